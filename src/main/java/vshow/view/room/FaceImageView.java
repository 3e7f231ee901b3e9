/*
 * Shows one room player's face picture and fetches it on demand. bind records the user id and
 * picks a background by role. requestFace either loads a known face URL or asks the user-info
 * service for it, tagging the request with the user id. exEvent handles two replies: the HTTP
 * reply stores the URL in the player and calls loadFace, and the bitmap loader's notice posts
 * FaceImageRunnable. faceUrl is shared with that runnable, and unregister drops both listener
 * registrations.
 */
package vshow.view.room;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import org.json.JSONException;
import org.json.JSONObject;

import vshow.entity.room.RoomPlayer;
import vshow.events.BaseEvent;
import vshow.events.BitmapLoaderEvent;
import vshow.events.EventHandler;
import vshow.events.HttpEvent;
import vshow.account.BitmapLoader;
import vshow.account.HttpRequest;
import vshow.account.RequestQueue;

public final class FaceImageView extends ImageView implements EventHandler {
    /**
     * One runnable instance is reused for every post, so it reads faceUrl as it stands when it
     * runs.
     */
    private Runnable loadRunnable = new FaceImageRunnable(this);
    private int userId;
    /**
     * Null means no face URL is known; a bitmap event only counts when its key contains this
     * value.
     */
    String faceUrl = null;

    public FaceImageView(Context context, RoomPlayer player) {
        super(context);
        this.bind(player);
    }

    /**
     * Returns true when the loader already has the bitmap and RoomController's handler exists; the
     * bitmap fetched here is recycled and FaceImageRunnable asks the loader again on the handler.
     * Otherwise the view waits for a GET_BITMAP_DATA event, handled in exEvent.
     */
    private boolean loadFace(String url) {
        boolean loaded = false;
        this.faceUrl = url;
        Bitmap bitmap = BitmapLoader.getInstance().getBitmap(this.getContext(), url, "/face/");
        if(bitmap != null && RoomController.instance != null && RoomController.instance.handler != null) {
            loaded = true;
            bitmap.recycle();
            RoomController.instance.handler.post(this.loadRunnable);
        } else {
            BitmapLoader.getInstance().addListener(BitmapLoaderEvent.GET_BITMAP_DATA, this);
        }

        return loaded;
    }

    public final void requestFace() {
        // Needs a live RoomController with a room; only players that can enter and are flagged
        // with a face go further.
        RoomPlayer player = RoomController.instance.room.userManager.getUser(this.userId);
        if(player != null && player.canEnter() && player.hasFace) {
            if(player.face == null) {
                // Every FaceImageView listens to the same HTTP event, so the per-user tag below is
                // what lets exEvent pick out its own reply; user 42 gives the tag
                // getPlayerFace_42.
                RequestQueue.getInstance().addListener(HttpEvent.HTTP_GET_DATA, this);
                HttpRequest request = new HttpRequest();
                request.url = "http://api.example/userinfo/get.ashx?i=" + player.userId;
                request.tag = "getPlayerFace_" + player.userId;
                RequestQueue.getInstance().enqueue(request);
            } else {
                this.loadFace(player.face);
            }
        }

    }

    public final void bind(RoomPlayer player) {
        if(player != null) {
            // Clearing faceUrl stops bitmap events for the previous player's URL from matching in
            // exEvent.
            this.faceUrl = null;
            this.userId = player.userId;
            // Role 1 gets one background resource, any other role the other.
            if(player.role == 1) {
                this.setBackgroundResource(2130837594);
            } else {
                this.setBackgroundResource(2130837592);
            }

        }
    }

    public final void unregister() {
        BitmapLoader.getInstance().removeListener(BitmapLoaderEvent.GET_BITMAP_DATA, this);
        RequestQueue.getInstance().removeListener(HttpEvent.HTTP_GET_DATA, this);
    }

    @Override
    public final void exEvent(BaseEvent event) {
        if(RoomController.instance != null && RoomController.instance.room != null && RoomController.instance.room.userManager != null) {
            if(event.type == HttpEvent.HTTP_GET_DATA) {
                HttpEvent httpEvent = (HttpEvent)event;
                // Replies carrying other users' tags are ignored and leave this view registered.
                if(httpEvent.request.tag.equals("getPlayerFace_" + this.userId)) {
                    try {
                        JSONObject json = new JSONObject(httpEvent.request.body);
                        // The body must be JSON with a string field p; a bad body or missing field
                        // ends in the catch, leaving player.face null so a later requestFace asks
                        // again.
                        this.faceUrl = json.getString("p");
                        RoomPlayer player = RoomController.instance.room.userManager.getUser(this.userId);
                        // An empty p means the player has no face: hasFace is cleared so
                        // requestFace stops asking.
                        if(!"".equals(this.faceUrl)) {
                            if(RoomController.instance != null && RoomController.instance.room != null && RoomController.instance.room.userManager != null) {
                                if(player != null) {
                                    player.face = this.faceUrl;
                                    this.loadFace(this.faceUrl);
                                }
                            }
                        } else {
                            this.faceUrl = null;
                            if(player != null) {
                                player.hasFace = false;
                            }
                        }
                    } catch (JSONException e) {
                        this.faceUrl = null;
                    }

                    // The listener is removed after the view's own reply, whatever its outcome.
                    RequestQueue.getInstance().removeListener(HttpEvent.HTTP_GET_DATA, this);
                }
            }

            if(event.type == BitmapLoaderEvent.GET_BITMAP_DATA) {
                String key = ((BitmapLoaderEvent)event).key;
                // Matching is by containment: the loader's key only has to include the URL.
                if(this.faceUrl != null && key.indexOf(this.faceUrl) >= 0) {
                    BitmapLoader.getInstance().removeListener(BitmapLoaderEvent.GET_BITMAP_DATA, this);
                    // The runnable is posted one second later rather than at once.
                    RoomController.instance.handler.postDelayed(this.loadRunnable, 1000L);
                }
            }

        }
    }
}
