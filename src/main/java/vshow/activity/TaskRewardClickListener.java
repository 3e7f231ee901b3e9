/*
 * Handles the claim button of a task reward dialog. rewardType 1 is the pay task; any other value
 * is the binding task. An unfinished task dismisses the dialog, opens the pay or BindingTel screen
 * and finishes Task. A finished one shows a progress dialog, sets task.pendingCount and starts a
 * fetch thread.
 */
package vshow.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.api.util.ApiUtils;

final class TaskRewardClickListener implements View.OnClickListener {

    /**
     * Not private, because RewardZeroFetchThread and RewardElevenFetchThread read it as
     * parent.task.
     */
    Task task;

    private final int rewardType;

    private final Dialog dialog;

    TaskRewardClickListener(Task task, int rewardType, Dialog dialog) {
        this.task = task;
        this.rewardType = rewardType;
        this.dialog = dialog;
    }

    /**
     * 完成领取。
     */
    @Override
    public final void onClick(View v) {
        if (rewardType == 1) {
            if (task.payTaskStatus.completed == 0) {
                Intent intent = new Intent();
                intent.setClass(task, Room_Pay_Xiaomi.class);
                intent.putExtra("paysourcetype", 1);
                intent.putExtra("completed", task.payTaskStatus.completed);
                dialog.dismiss();
                task.startActivity(intent);
                task.finish();
            } else {
                dialog.dismiss();
                task.progressDialog = ApiUtils.showProgressDialog(task, "正在领取,请稍等...");
                // pendingCount tells the 24852 branch of TaskStatusHandler which row to mark done:
                // 0 for the pay task, 11 for the binding task.
                task.pendingCount = 0;

                new RewardZeroFetchThread(this).start();
            }
        } else {
            if (task.bindingTaskStatus != null
                    && task.bindingTaskStatus.completed != 0) {
                // 处理完成领取
                dialog.dismiss();
                task.progressDialog = ApiUtils.showProgressDialog(task, "正在领取,请稍等...");
                task.pendingCount = 11;
                new RewardElevenFetchThread(this).start();
            } else {
                Intent intent = new Intent();
                intent.setClass(task, BindingTel.class);
                dialog.dismiss();
                task.startActivity(intent);
                task.finish();
            }
        }
    }
}
