/*
 * Runs on the popup's handler and starts the popup's fadeOut animation through animateViews.
 */
package vshow.view.room;

final class GiftAnimEndRunnable implements Runnable {
    private GiftAnimEndListener listener;

    GiftAnimEndRunnable(GiftAnimEndListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        this.listener.panel.animateViews(this.listener.panel.fadeOut);
    }
}
