package vshow.activity;

/** 礼物打赏排行榜列表刷新 */
final class GiftRankRefreshRunnable implements Runnable {

    private Room_giftRank rank;

    GiftRankRefreshRunnable(Room_giftRank rank) {
        this.rank = rank;
    }

    /**
     * This only delegates to showGiftRanks on whatever thread it is posted to.
     */
    @Override
    public final void run() {
        Room_giftRank.showGiftRanks(rank);
    }
}
