/*
 * Closes the room by finishing the activity of the owning RoomView's controller when the close
 * button is tapped.
 */
package vshow.view.room;

import android.view.View;

/**
 * Close Button Listener
 *
 */
final class CloseClickListener implements View.OnClickListener
{
    private RoomView owner;
    CloseClickListener(RoomView owner)
    {  
        this.owner = owner;
    }
    @Override
    public final void onClick(View v)
    {
       owner.controller.activity.finish();
    }

}
