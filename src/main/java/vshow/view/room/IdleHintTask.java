/*
 * Delayed task that asks the room to show its guide; it does nothing if the controller is gone by
 * then.
 */
package vshow.view.room;

import vshow.events.UIEvent;

final class IdleHintTask implements Runnable {
    @Override
    public final void run() {
        if (RoomController.instance != null) {
            RoomController.instance.dispatchEvent(new UIEvent(this,
                    UIEvent.SHOW_ROOM_GUIDE));
        }
    }
}
