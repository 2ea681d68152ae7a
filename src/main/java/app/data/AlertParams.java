/*
 * Only context is fixed; every other field stays null until set, and AlertBuilder.create leaves a
 * null part out. The positive button still appears when only its listener is set.
 */
package app.data;

import android.content.Context;
import android.content.DialogInterface;

/** What an AlertBuilder makes its dialog from. */
public final class AlertParams {

    public final Context context;
    public CharSequence title;
    public CharSequence message;
    public CharSequence[] items;
    public DialogInterface.OnClickListener itemListener;
    public CharSequence positiveButtonText;
    public DialogInterface.OnClickListener positiveButtonListener;
    public CharSequence negativeText;
    public DialogInterface.OnClickListener negativeListener;
    public DialogInterface.OnCancelListener cancelListener;

    public AlertParams(Context context) {
        this.context = context;
    }
}
