/*
 * Handles the confirm button of the password dialog. It reads the new password from the dialog
 * window and shows a warning toast when the trimmed text is shorter than five characters.
 * Otherwise it starts a background PasswordModifyTask, shows a progress dialog and closes the
 * password dialog.
 */
package vshow.rooms;

import android.view.View;
import android.widget.EditText;

import com.zalveren.vshow.R;

import vshow.util.UiUtil;

final class ExitPasswordClickListener implements View.OnClickListener {
	// 0：修改密码，1：点击退出按钮跳转到
	private final int userId;

	/**
	 * 设置页面
	 **/
	SettingsFragment settings;

	/**
	 * 判断所输入的新密码是否符合条件
	 * @param type 0：修改密码，1：点击退出按钮跳转到
	 * */

	ExitPasswordClickListener(SettingsFragment settingsFragment, int type) {
		this.settings = settingsFragment;
		this.userId = type;
	}

	@Override
	public final void onClick(View v) {
		// The field is found in the window that showAutoRegDialog stored, so this only works while
		// that dialog's content is in place.
		EditText titleET = (EditText) settings.exitDialogWindow
				.findViewById(R.id.auto_reg_exitpassword);
		// 判断密码输入框内容是不是为空，为空时给出提示
		if (titleET.getText().toString() == "") {
			UiUtil.showToast(settings.home, R.string.password_warn);

		} else {
			String mytitle = titleET.getText().toString().trim();
			if (mytitle.length() < 5) {
				UiUtil.showToast(settings.home, R.string.password_warn);
				return;
			}
			// 联网提交新密码
			// 建立一个新的线程，用于异步操作
			new Thread(new PasswordModifyTask(this, mytitle, userId)).start();
			// The progress dialog stays open until PasswordHandler dismisses titleBar once the
			// server reply arrives.
			settings.showProgress("正在修改...");
			settings.exitDialog.dismiss();

		}
	}
}
