package app.browser2;

import android.os.Handler;
import android.os.Looper;

/** Main-thread facts and flags shared across the app; BrowserApp sets them at start. */
public final class AppState {

    public static Handler mainHandler = new Handler(Looper.getMainLooper());
    public static int mainThreadId;
    public static boolean initialized;
    public static boolean ready;
    /** Set while a page's custom view (fullscreen video) is shown, so that back leaves it. */
    public static boolean loaded;
}
