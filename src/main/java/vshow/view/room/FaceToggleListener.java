/*
 * Toggles the face panel under the chat bar from the emoji button. It works from the bar's
 * panelVisible flag rather than the panel's own visibility, and announces each change with
 * SHOW_EMOT or HIDE_EMOT.
 */
package vshow.view.room;

import android.view.View;

import vshow.events.UIEvent;
import vshow.util.AppUtil;

final class FaceToggleListener implements View.OnClickListener {
    private ChatInputBar chatInput;

    FaceToggleListener(ChatInputBar chatInput) {
        this.chatInput = chatInput;
    }

    @Override
    public final void onClick(View v) {
        if (chatInput.panelVisible) {
            chatInput.facePanel.setVisibility(View.GONE);
            chatInput.panelVisible = false;
            RoomController.instance.dispatchEvent(new UIEvent(this,
                    UIEvent.HIDE_EMOT));
    
        } else {
            // The soft keyboard is closed before opening the panel, but only when the bar has
            // marked it as up.
            if (chatInput.keyboardUp) {
                AppUtil.hideSoftKeyboard(RoomController.instance.activity);
            }
            chatInput.panelVisible = true;
            chatInput.facePanel.setVisibility(View.VISIBLE);
            RoomController.instance.dispatchEvent(new UIEvent(this,
                    UIEvent.SHOW_EMOT));
        }
    }
}
