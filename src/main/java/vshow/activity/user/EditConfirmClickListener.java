/*
 * Positive button handler that holds the edit item it was built for and ignores which dialog and
 * button fired.
 */
package vshow.activity.user;

import android.content.DialogInterface;

/**
 * Forwards the dialog's confirm button to the item's onConfirm, which subclasses override.
 */
final class EditConfirmClickListener implements DialogInterface.OnClickListener {
	private UserInfoEditItem owner;
	
	EditConfirmClickListener(UserInfoEditItem owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		owner.onConfirm();
	}
}
