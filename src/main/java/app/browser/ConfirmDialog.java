/*
 * Collects a two-button dialog's texts and listeners in public fields, which callers set before
 * show(). Each call to show() builds and shows a new platform AlertDialog from the current values;
 * fields left unset are passed as null.
 */
package app.browser;

import android.app.AlertDialog;

import app.browser2.BrowserActivity;

/** A yes/no dialog, such as the one that confirms leaving the app. */
public final class ConfirmDialog {

    public final BrowserActivity activity;
    public String title;
    public String message;
    public String confirmText;
    public DialogActionListener confirmListener;
    public String cancelText;
    public DialogActionListener cancelListener;

    public ConfirmDialog(BrowserActivity activity) {
        this.activity = activity;
    }

    public void show() {
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setPositiveButton(confirmText, confirmListener)
                .setNegativeButton(cancelText, cancelListener).show();
    }
}
