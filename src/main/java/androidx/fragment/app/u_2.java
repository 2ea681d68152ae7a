package androidx.fragment.app;

// Which font type a style lookup reads: 0 font.FontFile, else fontres.FontEntry.
public class u_2 {

    public final int a;

    public u_2(int a) {
        this.a = a;
    }
}
