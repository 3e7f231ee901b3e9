/*
 * Hides the share panel and any rank banner when a finger first touches the room view. It returns
 * false for every action, so the touch is never consumed. A view that does not take ACTION_DOWN
 * receives no further events of that gesture.
 */
package vshow.view.room;

import android.view.MotionEvent;
import android.view.View;

final class TouchHideListener implements View.OnTouchListener
{
    private RoomView owner;
    TouchHideListener(RoomView owner)
    {
        this.owner = owner;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event)
    {
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                // 如果开着设置界面
                if (owner.settingsPanel != null &&
                    owner.settingsPanel.getVisibility() == View.VISIBLE)
                {
                    owner.settingsPanel.setVisibility(View.INVISIBLE);
                }

                if (owner.userListView != null)
                {
                    owner.userListView.setVisibility(View.INVISIBLE);
                }
                break;

            case MotionEvent.ACTION_UP:
                break;
        }
        return false;
    }
}
