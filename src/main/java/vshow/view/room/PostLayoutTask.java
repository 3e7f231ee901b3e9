/*
 * Dispatches HIDE_IME; ChatInputBar.onLayout posts it so the event fires after layout.
 */
package vshow.view.room;

import vshow.events.UIEvent;

final class PostLayoutTask implements Runnable {
    @Override
    public final void run() {
        RoomController.instance.dispatchEvent(new UIEvent(this,
                UIEvent.HIDE_IME));
    }
}
