/*
 * Gift button in the chat bar's top row: a tap closes the soft keyboard if the bar marks it as up,
 * then dispatches SHOW_GIFT_VIEW, which AnimatedChatInputBar answers by hiding itself.
 */
package vshow.view.room;

import android.content.Context;
import android.view.MotionEvent;

import com.zalveren.vshow.R;

import vshow.events.UIEvent;
import vshow.util.AppUtil;

final class GiftButton extends IconTextItemView {
    private ChatInputBar chatInput;

    GiftButton(ChatInputBar chatInput, Context context, int width, int height,
            String colorHex, String text) {
        super(context, width, height, R.drawable.room_ic_gift, colorHex, text);
        this.chatInput = chatInput;
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent e) {
        if (chatInput.keyboardUp) {
            AppUtil.hideSoftKeyboard(RoomController.instance.activity);
        }
        RoomController.instance.dispatchEvent(new UIEvent(this,
                UIEvent.SHOW_GIFT_VIEW));
        // Returns false, leaving the tap unconsumed.
        return false;
    }
}
