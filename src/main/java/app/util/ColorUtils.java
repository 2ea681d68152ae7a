/*
 * Paints the system status bar and the top bar in one colour; applyThemeColor calls
 * applyStatusBarColor and then colours the top bar view.
 */
package app.util;

import android.view.Window;
import android.view.WindowManager;

import app.browser.main.R;
import app.browser2.BrowserActivity;

/** Colours the activity's bars. */
public final class ColorUtils {

    public static void applyStatusBarColor(BrowserActivity activity, int color) {
        Window window = activity.getWindow();
        // setStatusBarColor only takes effect when the status bar isn't translucent and the window
        // draws the system bar backgrounds, so both flags are set first.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    /** Takes a page's colour for the status bar and the top bar. */
    public static void applyThemeColor(BrowserActivity activity, int color) {
        applyStatusBarColor(activity, color);
        activity.findViewById(R.id.e2).setBackgroundColor(color);
    }
}
