package helpers;

public class MenuHelper {

    public final int kind;
    public final Object target;

    public MenuHelper(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
}
