/*
 * Click handler for the close icon of the settings password dialog: it dismisses the dialog the
 * settings page holds in exitDialog.
 */
package vshow.rooms;

import android.view.View;

/**
 * 关闭输入密码对话框.
 */
final class ExitDialogCancelListener implements View.OnClickListener {
	ExitDialogCancelListener(SettingsFragment settings) {
		super();
		this.settings = settings;
	}

	private SettingsFragment settings;

	@Override
	public final void onClick(View v) {
		settings.exitDialog.dismiss();
	}
}
