/*
 * Slides the chat input bar in and out in response to room events. The constructor subscribes to
 * four event types on the given controller. exEvent maps tab changes and gift or public-chat
 * requests onto showAnimated or hideAnimated, then passes every event on to the base class. The
 * hiding flag and currentAnimation are shared with the end-of-animation listeners, and release
 * unregisters the same four types before the base class clears its views.
 */
package vshow.view.room;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

import vshow.events.BaseEvent;
import vshow.events.RoomTabEvent;
import vshow.events.UIEvent;

public final class AnimatedChatInputBar extends ChatInputBar {

    /**
     * When true, hideAnimated skips the animation and only sets the bar GONE;
     * SlideAnimationListener resets it to false.
     */
    boolean hiding = false;

    /**
     * The running show or hide set, kept so cancelAnimation can stop it before a new one starts;
     * SlideAnimationListener sets it back to null.
     */
    AnimationSet currentAnimation = null;

    public AnimatedChatInputBar(Context context, RoomController controller) {
        super(context, controller);
        this.setAnimationCacheEnabled(true);
        controller.addListener(RoomTabEvent.ROOM_TAB_CHANGE, this);
        controller.addListener(UIEvent.SHOW_GIFT_VIEW, this);
        controller.addListener(UIEvent.SHOW_PUBLIC_CHAT_VIEW, this);
        controller.addListener(UIEvent.UPDATE_VIDEO_IMAGE, this);
    }

    /**
     * Makes the bar visible at once through show(), then starts it 2 × height below its place and
     * slides it up over 200 ms; with a height of 70 it starts 140 px down.
     */
    private void showAnimated() {
        show();
        cancelAnimation();
        TranslateAnimation translateAnimation = new TranslateAnimation(0.0f,
                0.0f, this.height << 1, 0.0f);
        translateAnimation.setRepeatCount(0);
        translateAnimation.setDuration(200L);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(translateAnimation);
        animationSet.setAnimationListener(new SlideAnimationListener(this));
        setAnimation(animationSet);
        currentAnimation = animationSet;
    }

    /**
     * On the animated path, a 200 ms slide down by 2 × height runs together with a fade from
     * opaque to clear, and visibility is not changed here.
     */
    private void hideAnimated() {
        if (hiding) {
            if (getVisibility() == View.VISIBLE) {
                setVisibility(View.GONE);
            }
        } else {
            cancelAnimation();
            TranslateAnimation translateAnimation = new TranslateAnimation(
                    0.0f, 0.0f, 0.0f, this.height << 1);
            translateAnimation.setRepeatCount(0);
            translateAnimation.setDuration(200L);
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
            alphaAnimation.setRepeatCount(0);
            alphaAnimation.setDuration(200L);
            AnimationSet animationSet = new AnimationSet(true);
            animationSet.addAnimation(translateAnimation);
            animationSet.addAnimation(alphaAnimation);
            animationSet.setAnimationListener(new AnimationEndHandler(this));
            setAnimation(animationSet);
            currentAnimation = animationSet;
        }
    }

    @SuppressLint("NewApi")
    private void cancelAnimation() {
        if (currentAnimation != null) {
            currentAnimation.cancel();
        }
    }

    @Override
    public final void release() {
        // host is the controller given to the constructor and stored by the base class, so these
        // calls undo the four registrations made there.
        host.removeListener(RoomTabEvent.ROOM_TAB_CHANGE, this);
        host.removeListener(UIEvent.SHOW_GIFT_VIEW, this);
        host.removeListener(UIEvent.SHOW_PUBLIC_CHAT_VIEW, this);
        host.removeListener(UIEvent.UPDATE_VIDEO_IMAGE, this);
        super.release();
    }

    @Override
    public final void exEvent(BaseEvent e) {
        if (e.type == RoomTabEvent.ROOM_TAB_CHANGE) {
            RoomTabEvent evt = (RoomTabEvent) e;

            // Two tab names show the bar and two hide it; any other name leaves it as it is.
            if (evt.tabName.equals("公聊")) {
                showAnimated();
            }
            if (evt.tabName.equals("观众")) {
                hideAnimated();
            }
            if (evt.tabName.equals("更多")) {
                hideAnimated();
            }
            if (evt.tabName.equals("私聊")) {
                showAnimated();
            }
        }
        if (e.type == UIEvent.SHOW_GIFT_VIEW) {
            hideAnimated();
        }
        if (e.type == UIEvent.SHOW_PUBLIC_CHAT_VIEW) {
            showAnimated();
        }
        if (e.type == UIEvent.UPDATE_VIDEO_IMAGE) {
        }
        super.exEvent(e);
    }
}
