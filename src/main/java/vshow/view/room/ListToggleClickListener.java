/*
 * Toggles the rank banner when the menu button is tapped. The first tap builds it from the room
 * name and gift stars and adds it to the room view; later taps flip it between visible and
 * invisible.
 */
package vshow.view.room;

import android.view.View;
import android.widget.RelativeLayout;

/**
 * ToggleBottomListener
 *
 */
final class ListToggleClickListener implements View.OnClickListener
{
    private RoomView owner;
    ListToggleClickListener(RoomView owner)
    {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v)
    {
        if (RoomController.instance != null)
        {
            if (owner.userListView == null)
            {
                owner.userListView = new RankBanner(owner.getContext(),
                                                              RoomController.instance.room.roomName,
                                                              RoomController.instance.room.roomGiftStars);
                // This relies on RankBanner having set RelativeLayout params on itself; the cast
                // fails for any other params type.
                RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) owner.userListView.getLayoutParams();
                rl.addRule(RelativeLayout.CENTER_HORIZONTAL);
                // Centers the banner vertically in the 4:3 video area, whose height is screen
                // width × 3/4. For example, width 720 gives 540, and a banner height of 140 gives
                // topMargin (540 - 140) / 2 = 200.
                rl.topMargin = (RoomController.getScreenWidth() * 3 / 4 -
                                owner.userListView.getHeight()) / 2;
                owner.userListView.setLayoutParams(rl);
                owner.addView(owner.userListView);
            }
            else
            {
                if (owner.userListView.getVisibility() == View.VISIBLE)
                {
                    owner.userListView.setVisibility(View.INVISIBLE);
                }
                else
                {
                    owner.userListView.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
