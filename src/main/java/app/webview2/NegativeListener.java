/*
 * Handles the notice dialog's negative button; when the notice is not cancelable, the dialog is
 * shown again after the click.
 */
package app.webview2;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

/** The notice dialog's close button: a notice that may not be dismissed shows again. */
public final class NegativeListener implements DialogInterface.OnClickListener {

    public final boolean cancelable;

    public NegativeListener(boolean cancelable) {
        this.cancelable = cancelable;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (!cancelable) {
            // Posted rather than called directly, so show() runs after the dismissal that follows
            // the button click.
            new Handler(Looper.getMainLooper()).post(((Dialog) dialog)::show);
        }
    }
}
