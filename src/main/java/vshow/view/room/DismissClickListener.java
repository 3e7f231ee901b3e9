/*
 * Hides its ShareDialogView with GONE when clicked, so the dialog also stops taking layout space.
 */
package vshow.view.room;

import android.view.View;

final class DismissClickListener
implements View.OnClickListener
{
	private ShareDialogView dialog;

	DismissClickListener(ShareDialogView shareDialogView)
	{
		this.dialog = shareDialogView;
	}

	public final void onClick(View view)
	{
		this.dialog.setVisibility(View.GONE);
	}
}
