/*
 * A player-list row: a RoomNameTagView header that is always shown, and a UserActionMenuView that
 * a single tap on the header creates the first time and then shows or hides. Header touches reach
 * this class's GestureDetector through ItemTouchListener. Opening the menu grows the row by the
 * menu's itemHeight and dispatches PLAYER_LIST_ITEM_OPEN so PlayerListView can scroll it into
 * view; collapse or a second tap shrinks it back. bind moves the row to another player, and load
 * starts the header's face request once per binding.
 */
package vshow.view.room;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import vshow.entity.room.RoomPlayer;
import vshow.events.UIEvent;

public final class PlayerItemView extends LinearLayout implements GestureDetector.OnGestureListener {
    /**
     * Stays 0 until a player is bound; a tap uses it to find the player and to skip the local
     * user's own row.
     */
    public int userId = 0;
    /**
     * The constructor and bind set it to whether the bound player is null; load does nothing for
     * such rows.
     */
    public boolean selected = false;
    /**
     * Guards against repeat face requests; bind resets it so a rebound row can request again.
     */
    private boolean loading = false;
    private RoomNameTagView headerView;
    private UserActionMenuView detailView;
    /**
     * Package-private so ItemTouchListener can feed it the header's touches.
     */
    GestureDetector gestureDetector;

    public PlayerItemView(Context context, RoomPlayer player) {
        super(context);
        // The menu stacks under the header.
        this.setOrientation(LinearLayout.VERTICAL);
        boolean empty;
        if(player == null) {
            empty = true;
        } else {
            empty = false;
        }

        this.selected = empty;
        this.loading = false;
        if(player != null) {
            this.userId = player.userId;
        }

        this.headerView = new RoomNameTagView(context, player);
        // AbsListView params because the row lives in a ListView; its height is the header's until
        // the menu opens.
        this.setLayoutParams(new AbsListView.LayoutParams(RoomController.getScreenWidth(), this.headerView.height));
        this.addView(this.headerView);
        this.gestureDetector = new GestureDetector(this);
        this.headerView.setOnTouchListener(new ItemTouchListener(this));
    }

    /**
     * Asks the header to fetch the face only for a bound player and only once per bind; further
     * calls before the next bind do nothing.
     */
    public final void load() {
        if(!this.selected && !this.loading) {
            this.loading = true;
            this.headerView.requestFace();
        }
    }

    public final void bind(RoomPlayer player) {
        boolean empty = false;
        this.loading = false;
        // The header and any existing menu are updated even when player is null.
        this.headerView.update(player);
        if(this.detailView != null) {
            this.detailView.applyRoom(player);
        }

        if(player == null) {
            empty = true;
        }

        this.selected = empty;
        if(player != null) {
            this.userId = player.userId;
        }

    }

    /**
     * Acts only once the menu exists; the menu is hidden, not removed, so a later tap reuses it.
     */
    public final void collapse() {
        if(this.detailView != null) {
            // The row shrinks back to the header height.
            this.detailView.setVisibility(View.GONE);
            this.headerView.setNormalIcon();
            this.setLayoutParams(new AbsListView.LayoutParams(RoomController.getScreenWidth(), this.headerView.height));
        }
    }

    /**
     * headerView is null afterwards, so load and bind must not be called on a released row.
     */
    public final void release() {
        if(this.headerView != null) {
            this.headerView.destroy();
        }

        if(this.detailView != null) {
            this.detailView.removeAllViews();
        }

        this.detailView = null;
        this.headerView = null;
        this.removeAllViews();
    }

    @Override
    public final boolean onDown(MotionEvent event) {
        // Returning true claims the gesture, which GestureDetector needs in order to report the
        // later single tap.
        return true;
    }

    @Override
    public final void onShowPress(MotionEvent event) {
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent event) {
        // Taps on the local user's own row do nothing.
        if(this.userId != RoomController.instance.room.userManager.selfUser.userId) {
            if(this.detailView == null) {
                // The menu is built once, for the player stored under userId at the first tap;
                // later taps only toggle it, and bind updates it through applyRoom.
                RoomPlayer player = RoomController.instance.room.userManager.getUser(this.userId);
                this.detailView = new UserActionMenuView(this.getContext(), player);
                this.addView(this.detailView);
                this.headerView.setDefaultIcon();
                RoomController.instance.dispatchEvent(new UIEvent(this, UIEvent.PLAYER_LIST_ITEM_OPEN));
                // Open height is header plus menu, so a 60 px header and a 120 px menu make a 180
                // px row.
                this.setLayoutParams(new AbsListView.LayoutParams(RoomController.getScreenWidth(), this.headerView.height + this.detailView.itemHeight));
            } else if(this.detailView.getVisibility() != 0) {
                this.detailView.setVisibility(View.VISIBLE);
                this.headerView.setDefaultIcon();
                RoomController.instance.dispatchEvent(new UIEvent(this, UIEvent.PLAYER_LIST_ITEM_OPEN));
                this.setLayoutParams(new AbsListView.LayoutParams(RoomController.getScreenWidth(), this.headerView.height + this.detailView.itemHeight));
            } else {
                this.detailView.setVisibility(View.GONE);
                this.headerView.setNormalIcon();
                this.setLayoutParams(new AbsListView.LayoutParams(RoomController.getScreenWidth(), this.headerView.height));
            }
        }

        return false;
    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public final void onLongPress(MotionEvent event) {
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }
}
