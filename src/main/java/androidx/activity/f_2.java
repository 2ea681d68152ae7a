package androidx.activity;

public class f_2 {

    // Hands its argument back; it may be null.
    public static Object f(Object o) {
        return o;
    }
}
