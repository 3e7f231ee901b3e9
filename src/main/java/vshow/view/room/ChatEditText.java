/*
 * Edit field for the chat bar that wraps each input connection it opens in ChatInputConnection,
 * keeping a link back to its owning ChatInputBar.
 */
package vshow.view.room;

import android.content.Context;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

final class ChatEditText extends EditText {
    ChatInputBar chatInput;

    ChatEditText(ChatInputBar chatInput, Context context) {
        super(context);
        this.chatInput = chatInput;
    }

    @Override
    public final InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        return new ChatInputConnection(this, super.onCreateInputConnection(outAttrs));
    }
}
