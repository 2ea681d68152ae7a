package app.webview2;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

/** The notice dialog's close button: a notice that may not be dismissed closes the app instead. */
public final class NegativeListener implements DialogInterface.OnClickListener {

    public final boolean cancelable;

    public NegativeListener(boolean cancelable) {
        this.cancelable = cancelable;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Activity owner = ((Dialog) dialog).getOwnerActivity();
        if (!cancelable && owner != null) {
            owner.finish();
        }
    }
}
