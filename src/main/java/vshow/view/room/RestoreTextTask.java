/*
 * Puts the room's welcome text into the chat field once, only if the bar's constructor marked the
 * field as waiting for it, then clears that mark.
 */
package vshow.view.room;

final class RestoreTextTask implements Runnable {
    private ChatInputBar chatInput;

    RestoreTextTask(ChatInputBar chatInput) {
        this.chatInput = chatInput;
    }

    @Override
    public final void run() {
        if (chatInput.pendingPlaceholder) {
            chatInput.editText
                    .setText(RoomController.instance.room.welcomeText);
            chatInput.pendingPlaceholder = false;
        }
    }
}
