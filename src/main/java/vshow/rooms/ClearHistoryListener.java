/*
 * Click handler that asks for confirmation before clearing viewed rooms, passing itself to
 * ClearConfirmListener so that listener can reach the fragment's views.
 */
package vshow.rooms;

import android.app.AlertDialog;
import android.view.View;

/**
 * Listens to the clear history button.
 */
final class ClearHistoryListener implements View.OnClickListener {

    /**
     * Rooms fragment.
     */
    RoomsFragment fragment;

    /**
     * Creates the listener.
     *
     * @param fragment the roomsFragment
     */
    ClearHistoryListener(RoomsFragment fragment) {

        this.fragment = fragment;

    }

    @Override
    public void onClick(View v) {

        // fragment.home serves as the dialog's context; choosing no only cancels the dialog
        // through CancelDialogListener.
        AlertDialog.Builder alert = new AlertDialog.Builder(fragment.home);
        alert.setTitle("提示")
                .setIcon(2130837600)
                .setMessage("您确定要清空这些看过的主播吗？")
                .setPositiveButton("是", new ClearConfirmListener(this))
                .setNegativeButton("否", new CancelDialogListener()).create().show();

    }

}
