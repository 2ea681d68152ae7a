/*
 * A builder whose setters store values in an AlertParams and return this for chaining. create()
 * reads those params once and sets up a new AppDialog from them. Fields without a setter here,
 * such as title, items or negativeText, are set directly through the public params.
 */
package app.data;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/** Makes an AppDialog from the params that its callers set. */
public final class AlertBuilder {

    public final AlertParams params;

    public AlertBuilder(Context context) {
        params = new AlertParams(context);
    }

    public AlertBuilder setPositiveListener(DialogInterface.OnClickListener listener) {
        params.positiveButtonListener = listener;
        return this;
    }

    public AlertBuilder setOnCancelListener(DialogInterface.OnCancelListener listener) {
        params.cancelListener = listener;
        return this;
    }

    public AppDialog create() {
        AlertParams p = params;
        AppDialog dialog = new AppDialog(p.context);
        if (p.title != null) {
            dialog.setTitle(p.title);
        }
        if (p.message != null) {
            dialog.setMessage(p.message);
        }
        // Items become a ListView with one simple text row each. A tap dismisses the dialog first,
        // then passes the row's position to itemListener as which.
        if (p.items != null) {
            ListView list = new ListView(p.context);
            list.setAdapter(new ArrayAdapter<>(p.context, android.R.layout.simple_list_item_1, p.items));
            list.setOnItemClickListener((parent, view, position, id) -> {
                dialog.dismiss();
                if (p.itemListener != null) {
                    p.itemListener.onClick(dialog, position);
                }
            });
            dialog.setView(list);
        }
        // The positive button appears when either its listener or its text is set; with a listener
        // but no text it uses the platform's OK label.
        if (p.positiveButtonListener != null || p.positiveButtonText != null) {
            CharSequence text = p.positiveButtonText != null ? p.positiveButtonText
                    : p.context.getText(android.R.string.ok);
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, text, p.positiveButtonListener);
        }
        if (p.negativeText != null) {
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, p.negativeText, p.negativeListener);
        }
        // Always called; a null cancelListener leaves no cancel callback on the dialog.
        dialog.setOnCancelListener(p.cancelListener);
        return dialog;
    }
}
