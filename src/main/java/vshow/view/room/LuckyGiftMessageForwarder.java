package vshow.view.room;

import android.os.Handler;
import android.os.Message;

/**
 * Lets a Handler forward every message to LuckyGiftPopup.handleMessage. Returning the popup's
 * false lets the Handler also run its own handleMessage.
 */
final class LuckyGiftMessageForwarder implements Handler.Callback {

	 private LuckyGiftPopup popup;

	 LuckyGiftMessageForwarder(LuckyGiftPopup luckyGiftPopup) {
		 popup = luckyGiftPopup;
	 }

	 @Override
	 public final boolean handleMessage(Message msg) {
		 return popup.handleMessage(msg);
	 }
}
