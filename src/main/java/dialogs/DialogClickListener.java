package dialogs;

import android.content.DialogInterface;

import app.tasks.TaskRunnable;

/** The "image saved" dialog's listener: kind 1 its positive button, kind 0 its cancel; either closes it. */
public final class DialogClickListener implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {

    public final TaskRunnable task;
    public final int kind;

    public DialogClickListener(TaskRunnable task, int kind) {
        this.task = task;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        dialog.dismiss();
    }
}
