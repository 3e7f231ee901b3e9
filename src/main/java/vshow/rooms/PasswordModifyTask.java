/*
 * Background job that makes the blocking password request and hands the raw reply, or null on
 * failure, back to the settings page's handler. The reply goes as message 291, with the operation
 * type in arg1.
 */
package vshow.rooms;

import android.os.Message;

final class PasswordModifyTask implements Runnable {
	/**
	 * 新密码
	 * */
	private final String newPassword;

	/**
	 * 操作类型，0：修改密码，1：退出登录
	 * */
	private final int userIdValue;

	/**
	 * 监听类
	 * */
	private ExitPasswordClickListener clickListener;
	
	PasswordModifyTask(ExitPasswordClickListener exitPasswordClickListener,
			String mytitle, int type) {
		this.clickListener = exitPasswordClickListener;
		this.newPassword = mytitle;
		this.userIdValue = type;
	}

	@Override
	public final void run() {
		String str;
		Message message = new Message();
		str = SettingsFragment.modifyPassword(newPassword);
		message.obj = str;
		message.what = 291;
		message.arg1 = userIdValue;
		// sendMessage moves the result onto the handler's thread, because views cannot be touched
		// from this worker thread.
		clickListener.settings.handler3.sendMessage(message);
	}
}
