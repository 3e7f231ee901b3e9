/*
 * Click listener with an empty body; ChatInputBar sets it on the chat field.
 */
package vshow.view.room;

import android.view.View;

final class NoOpClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View v) {
    }
}
