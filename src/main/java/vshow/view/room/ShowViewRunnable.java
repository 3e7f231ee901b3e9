/*
 * Makes the menu button visible; RoomView posts this on ROOM_HAS_GIFTSTAR so the change runs on
 * the UI thread.
 */
package vshow.view.room;

import android.view.View;

/**
 * Make the menu button visible.
 * 
 */
final class ShowViewRunnable implements Runnable
{
    private RoomView owner;
    ShowViewRunnable(RoomView owner)
    {
        this.owner = owner;
    }
    @Override
    public final void run()
    {
        owner.menuButton.setVisibility(View.VISIBLE);
    }

}
