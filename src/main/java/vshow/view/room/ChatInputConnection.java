/*
 * Wraps the chat field's input connection so that finishing composed text marks the owning bar's
 * keyboard as locked and leaves full-screen mode.
 */
package vshow.view.room;

import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

import vshow.util.AppUtil;

final class ChatInputConnection extends InputConnectionWrapper {
    private ChatEditText editText;

    public ChatInputConnection(ChatEditText editText, InputConnection connection) {
        super(connection, false);
        this.editText = editText;
    }

    @Override
    public final boolean finishComposingText() {
        boolean flag = super.finishComposingText();
        if (RoomController.instance != null
                && RoomController.instance.activity != null) {
            AppUtil.isKeyboardActive(RoomController.instance.activity, this.editText.chatInput.editText);
        }
        // With keyboardLocked set, ChatInputBar.onLayout resets its keyboard state once the bar's
        // top drops back.
        this.editText.chatInput.keyboardLocked = true;
        RoomController.fullScreen = false;
        return flag;
    }
}
