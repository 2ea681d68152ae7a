/*
 * Static state for the whole process: mainHandler is null and mainThreadId is 0 until
 * BrowserApp.onCreate sets them.
 */
package app.browser2;

import android.os.Handler;

/** Main-thread facts and flags shared across the app; BrowserApp sets them at start. */
public final class AppState {

    public static Handler mainHandler;
    public static int mainThreadId;
    /** Set while a page's custom view (fullscreen video) is shown, so that back leaves it. */
    public static boolean customViewShown;
}
