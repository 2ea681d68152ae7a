/*
 * When a dialog is cancelled by back or a tap outside it, this listener dismisses the activity's
 * menu popup, so the popup doesn't stay open.
 */
package app.browser;

import android.content.DialogInterface;

import app.browser2.BrowserActivity;

/** A cancelled options dialog also closes the menu popup. */
public final class DialogCancelListener implements DialogInterface.OnCancelListener {

    public final BrowserActivity activity;

    public DialogCancelListener(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.menuPopup.dismiss();
    }
}
