/*
 * Send button listener that runs the whole send path in ChatInputBar.sendMessage.
 */
package vshow.view.room;

import android.view.View;

final class SendClickListener implements View.OnClickListener {
    private ChatInputBar chatInput;

    SendClickListener(ChatInputBar chatInput) {
        this.chatInput = chatInput;
    }

    @Override
    public final void onClick(View v) {
        chatInput.sendMessage();
    }
}
