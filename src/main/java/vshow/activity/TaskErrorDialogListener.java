/*
 * Cancels the error dialog, then finishes the Task activity, which it reaches through the
 * TaskStatusHandler it was built with.
 */
package vshow.activity;

import android.content.DialogInterface;

final class TaskErrorDialogListener implements DialogInterface.OnClickListener {

    private TaskStatusHandler taskHandler;

    TaskErrorDialogListener(TaskStatusHandler taskHandler) {
        this.taskHandler = taskHandler;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        taskHandler.task.finish();
    }
}
