/*
 * Turns the results of the task screen's background requests into UI updates, choosing the branch
 * by msg.what. Codes 24849, 24850 and 24851 parse msg.obj as JSON with result and msg fields,
 * where result 1 means success. Code 24850 fills task.payTaskStatus, taskStatus and
 * bindingTaskStatus by qid, then calls Task.updateTaskViews. Codes 24852 and 24853 come from
 * TaskLoadThread. Code 24852 uses task.pendingCount, set by TaskRewardClickListener, to pick the
 * pay or binding row.
 */
package vshow.activity;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.api.util.ApiUtils;
import com.zalveren.vshow.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import vshow.entity.TaskStatus;
import vshow.entity.User;
import vshow.login.UserSession;

final class TaskStatusHandler extends Handler {

    /**
     * Package-visible because TaskErrorDialogListener finishes the activity through this field.
     */
    Task task;

    TaskStatusHandler(Task task) {
        this.task = task;
    }

    @Override
    public final void handleMessage(Message msg) {
        // String.valueOf turns a null obj into the text "null". JSONObject rejects that text, so a
        // missing result ends up in the catch branches below.
        String resultJsonData = String.valueOf(msg.obj);
        switch (msg.what) {
            case 24849:
                task.dismissProgress();
                try {
                    JSONObject jsonObject = new JSONObject(resultJsonData);
                    // A missing or null result leaves code at 0, which counts as failure. A
                    // missing msg leaves the empty string.
                    int code = 0;
                    if (!jsonObject.isNull("result")) {
                        code = jsonObject.getInt("result");
                    }
                    String msgJson = "";
                    if (!jsonObject.isNull("msg")) {
                        msgJson = jsonObject.getString("msg");
                    }
                    if (code == 1) {

                        User user = UserSession.getInstance().getUser();
                        // A successful claim adds 200 to the locally held ownerBill, then saves
                        // the user again. This branch does not fetch the server's value.
                        user.ownerBill = user.ownerBill + 200;
                        UserSession.getInstance().saveUser(user);
                        ApiUtils.showAlertDialog(task, "提示", "领取成功");
                        task.stateText.setText("已完成");
                        // Clearing the listener and hiding the button keep the same row from being
                        // claimed a second time.
                        task.registerButton.setOnClickListener(null);
                        task.registerButton.setVisibility(View.INVISIBLE);
                    } else {
                        // 领取失败
                        ApiUtils.showAlertDialog(task, "提示", "领取失败:" + msgJson);
                    }
                } catch (JSONException ex) {
                    ApiUtils.showAlertDialog(task, "提示", "领取异常");
                }
                break;
            case 24850:
                try {
                    task.dismissProgress();
                    List<TaskStatus> taskStatusList = new ArrayList<TaskStatus>();
                    JSONObject jsonObject = new JSONObject(resultJsonData);
                    int i = 0;
                    int resultCode = 0;
                    if (!jsonObject.isNull("result")) {
                        resultCode = jsonObject.getInt("result");
                    }
                    String msgJson = "";
                    if (!jsonObject.isNull("msg")) {
                        msgJson = jsonObject.getString("msg");
                    }
                    // Status entries are parsed only when msg held text, and they are applied only
                    // if result is also 1.
                    if (msgJson != "") {
                        taskStatusList = ApiUtils.parseList(msgJson,
                                TaskStatus.class);
                    }
                    if (resultCode == 1) {
                        if (taskStatusList != null && taskStatusList.size() > 0) {
                            for (i = 0; i < taskStatusList.size(); i++) {
                                TaskStatus taskStatus = taskStatusList.get(i);
                                // qid picks the field: 0 for pay, 8 for taskStatus, 11 for
                                // binding. Other ids are dropped, and a later entry with the same
                                // qid replaces an earlier one.
                                if (taskStatus.qid == 0) {
                                    task.payTaskStatus = taskStatus;
                                } else if (taskStatus.qid == 8) {
                                    task.taskStatus = taskStatus;
                                } else if (taskStatus.qid == 11) {
                                    task.bindingTaskStatus = taskStatus;
                                }
                            }
                            Task.updateTaskViews(task);
                        }
                    }
                } catch (Exception ex) {
                    // Any exception here, not only a JSON error, hides the task layout and shows a
                    // dialog whose button finishes Task.
                    task.taskLayout.setVisibility(View.INVISIBLE);
                    new AlertDialog.Builder(task)
                            .setTitle("连接失败")
                            .setMessage("网络异常，请稍后再试")
                            .setPositiveButton(R.string.ok,
                                    new TaskErrorDialogListener(this)).show();
                }
                break;
            case 24851:
                try {
                    JSONObject jsonObject = new JSONObject(resultJsonData);
                    int code = 0;
                    if (!jsonObject.isNull("result")) {
                        code = jsonObject.getInt("result");
                    }
                    String msgJson = "";
                    if (!jsonObject.isNull("msg")) {
                        msgJson = jsonObject.getString("msg");
                    }
                    if (code == 1) {
                        // 领取成功
                        task.dismissProgress();
                        Task.showAlert(task, task, "提示", "领取成功");
                    } else {
                        // 领取失败
                        task.dismissProgress();
                        ApiUtils.showAlertDialog(task, "提示", "领取失败:" + msgJson);
                    }
                } catch (JSONException ex) {
                    task.dismissProgress();
                    ApiUtils.showAlertDialog(task, "提示", "抱歉！领取异常");
                }
                break;
            // Asks the activity to refresh its state. msg.obj is not used for this code.
            case 100006:
                task.refreshState();
                break;
            case 24852:
                task.dismissProgress();
                // pendingCount decides which row turns done: 0 marks the pay task and 11 the
                // binding task. Any other value only closes the progress dialog.
                if (task.pendingCount == 0) {
                    task.payStateText.setText("已完成");
                    task.payTaskButton.setOnClickListener(null);
                    task.payTaskButton.setVisibility(View.INVISIBLE);
                } else if (task.pendingCount == 11) {
                    task.bindingStateText.setText("已完成");
                    task.bindingTaskButton.setOnClickListener(null);
                    task.bindingTaskButton.setVisibility(View.INVISIBLE);
                }
                break;
            case 24853:
                task.dismissProgress();
                ApiUtils.showAlertDialog(task, "提示", "用户信息更新失败！请重新登录");
                break;
        }
    }
}
