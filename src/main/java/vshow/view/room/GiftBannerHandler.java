/*
 * Re-renders a gift banner slot when its icon download reports back. message.what is the giftId
 * that showGift gave the slot. The current slot is checked first, then the queue in order, and
 * only the first match is rendered; an id with no match is ignored.
 */
package vshow.view.room;

import android.os.Handler;
import android.os.Message;

final class GiftBannerHandler extends Handler {
    private GiftBannerView banner;

    GiftBannerHandler(GiftBannerView banner) {
        this.banner = banner;
    }

    @Override
    public final void handleMessage(Message message) {
        if(this.banner.currentGift != null && this.banner.currentGift.giftId == message.what) {
            this.banner.showGift(this.banner.currentGift);
        } else {
            for(int i = 0; i < this.banner.queue.size(); ++i) {
                if(this.banner.queue.get(i).giftId == message.what) {
                    this.banner.showGift(this.banner.queue.get(i));
                    break;
                }
            }
        }

    }
}
