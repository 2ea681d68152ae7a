/*
 * Sets the mode on the given attributes only; the caller must apply them to the window, and the
 * constant needs API 28.
 */
package app.compat;

import android.view.WindowManager;

/** Lets a full-screen window draw into the display cutout (API 28+). */
public final class CutoutHelper {

    public static void apply(WindowManager.LayoutParams attributes) {
        attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
    }
}
