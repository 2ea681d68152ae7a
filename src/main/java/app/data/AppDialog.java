/*
 * An AlertDialog subclass whose close() is simply another name for dismiss().
 */
package app.data;

import android.app.AlertDialog;
import android.content.Context;

/** The dialog an AlertBuilder makes. */
public class AppDialog extends AlertDialog {

    public AppDialog(Context context) {
        super(context);
    }

    public void close() {
        dismiss();
    }
}
