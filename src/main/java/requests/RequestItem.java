package requests;

public class RequestItem {

    public final int id;

    public RequestItem(int id) {
        this.id = id;
    }
}
