package vshow.rooms;

import android.content.DialogInterface;
import android.view.View;

import vshow.util.DataCache;

/**
 * Listens to clear history confirmations.
 */
final class ClearConfirmListener implements DialogInterface.OnClickListener {

    /**
     * Listener parent class.
     */
    private ClearHistoryListener listener;

    /**
     * Creates the listener.
     *
     * @param listener parent listener
     */
    ClearConfirmListener(ClearHistoryListener listener) {

        this.listener = listener;

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // Clear all list items
        listener.fragment.roomsList.setAdapter(null);
        // The list is hidden and the empty-state image and layout are shown in its place.
        listener.fragment.roomsList.setVisibility(View.GONE);
        listener.fragment.noLookedImg.setImageResource(2130837639);
        listener.fragment.noLookedRoomsView.setVisibility(View.VISIBLE);

        // Hide clear history layout
        listener.fragment.clearLookedView.setVisibility(View.GONE);

        // Clear cache
        String uuid = DataCache.md5("vshow.adapter.LobbyRoomsAdapter5.SetLookedRooms");
        // The key is the md5 of this fixed string, so it must match the key under which the viewed
        // rooms are stored.
        DataCache.getInstance().remove(uuid);

        // Hide confirmation dialog
        dialog.cancel();

    }

}
