/*
 * On every touch of the chat field, empties it when its trimmed text is the fixed prompt or the
 * room's welcome text. It then returns false, so the field still handles the touch itself.
 */
package vshow.view.room;

import android.view.MotionEvent;
import android.view.View;

final class PlaceholderClearListener implements View.OnTouchListener {
    private ChatInputBar chatInput;

    PlaceholderClearListener(ChatInputBar chatInput) {
        this.chatInput = chatInput;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (chatInput.editText.getText().toString().trim().equals("发言与主播互动！")
                || chatInput.editText.getText().toString().trim()
                        .equals(RoomController.instance.room.welcomeText)) {
            chatInput.editText.setText("");
        }
        return false;
    }
}
