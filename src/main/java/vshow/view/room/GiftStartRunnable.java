/*
 * Shows the next lucky-gift entry. It reads the front of the popup's queue, writes its multiplier
 * and money text, and removes it. It then makes the popup and its views visible, starts fadeIn and
 * queues the picture load.
 */
package vshow.view.room;

import android.view.View;

import vshow.entity.room.RoomCounters;

final class GiftStartRunnable implements Runnable {
    final LuckyGiftPopup panel;

    GiftStartRunnable(LuckyGiftPopup panel) {
        this.panel = panel;
    }

    @Override
    public final void run() {
        // Expects at least one queued entry.
        RoomCounters gift = (RoomCounters)this.panel.queue.getFirst();
        // Coins take precedence, then score; only when both are zero do count and level appear,
        // together on one line with count first and two spaces after it.
        if(gift.coins > 0) {
            this.panel.numberText.setText("1000倍*" + gift.coins);
        } else if(gift.score > 0) {
            this.panel.numberText.setText("500倍*" + gift.score);
        } else {
            String text = "";
            if(gift.count > 0) {
                text = "50倍*" + gift.count + "  ";
            }

            if(gift.level > 0) {
                text = text + "10倍*" + gift.level;
            }

            this.panel.numberText.setText(text);
        }

        this.panel.moneyText.setText(gift.status + "");
        this.panel.queue.remove(gift);
        this.panel.setVisible(0);
        this.panel.infoLayout.setVisibility(View.VISIBLE);
        this.panel.giftImage.setVisibility(View.VISIBLE);
        this.panel.animateViews(this.panel.fadeIn);
        // The picture URL comes from the entry's rankIndex and is read by GiftImageLoader.
        this.panel.imageUrl = "http://img.example/images/giftjs/50-50/" + gift.rankIndex + ".jpg";
        this.panel.giftImage.post(new GiftImageLoader(this));
    }
}
