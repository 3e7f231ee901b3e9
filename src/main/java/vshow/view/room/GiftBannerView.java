/*
 * Scrolls gift announcements right to left across a translucent strip at the top of the room. Each
 * ROOM_SHOW_PAODAO event queues its slot and has showGift render it into an icon bitmap: an
 * optional gift picture followed by one line of text. On each tick of TickDispatcher's high
 * instance, onDone makes the front slot current if none is, moves it 20 px left and redraws the
 * strip. Once the slot has left the screen it is recycled and the next taken, or the strip
 * cleared. An uncached picture is downloaded and the slot re-rendered through GiftBannerHandler.
 */
package vshow.view.room;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import com.api.util.ApiUtils;
import vshow.callback.Callback;
import vshow.entity.room.RoomGiftSlot;
import vshow.events.BaseEvent;
import vshow.events.EventHandler;
import vshow.events.PaodaoEvent;
import vshow.events.StageEvent;
import vshow.task.LoadImageTask;
import vshow.login.TickDispatcher;
import vshow.util.AppUtil;
import vshow.util.BitmapFileUtils;

public final class GiftBannerView extends SurfaceView implements SurfaceHolder.Callback, Callback, EventHandler {
    private RoomController host;
    /**
     * Slots waiting to scroll: filled by exEvent, drained from the front by onDone, and scanned by
     * GiftBannerHandler.
     */
    Vector<RoomGiftSlot> queue;
    /**
     * The slot now scrolling, or null between slots; its height field holds the icon's x position,
     * not a height.
     */
    RoomGiftSlot currentGift;
    /**
     * Only this top strip, screen width by 100 px, is locked and redrawn each tick.
     */
    private Rect clipRect;
    private LoadImageTask downloadTask = null;
    private int frameSkip = 2;
    private String goldColor = "#ffe55b";
    private String highlightColor = "#ffe55b";
    private String textColor = "#e6e6e6";
    private SurfaceHolder holder;
    /**
     * Next giftId to hand out, so each download gets a distinct id that GiftBannerHandler can
     * match to its slot.
     */
    private int requestCounter = 0;
    private Handler handler = new GiftBannerHandler(this);
    /**
     * Set by release; onDone does nothing once it is true, so no tick touches the nulled holder.
     */
    private boolean stopped = false;

    public GiftBannerView(Context context, RoomController host) {
        super(context);
        this.host = host;
        this.queue = new Vector<RoomGiftSlot>();
        host.addListener(PaodaoEvent.ROOM_SHOW_PAODAO, this);
        host.addListener(StageEvent.DESTROY_STAGE, this);
        this.holder = this.getHolder();
        this.holder.addCallback(this);
        this.clipRect = new Rect(0, 0, RoomController.getScreenWidth(), 100);
        this.setZOrderOnTop(true);
        // Cleared pixels show the views below.
        this.holder.setFormat(PixelFormat.TRANSLUCENT);
        TickDispatcher.getHighInstance().addListener(this);
    }

    @Override
    public final void surfaceCreated(SurfaceHolder surfaceHolder) {
    }

    @Override
    public final void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder surfaceHolder) {
    }

    /**
     * Bounds are relative to the baseline, so top is negative for text drawn above it.
     */
    private static Rect measureText(Paint paint, String text) {
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        return bounds;
    }

    /**
     * Renders the slot's text line into gift.icon. It needs a live room and both top and bottom
     * slots; otherwise the slot keeps a null icon. onDone draws nothing for a null icon and drops a
     * slot that lacks either.
     */
    public final void showGift(RoomGiftSlot gift) {
        if(RoomController.instance != null && RoomController.instance.room != null && gift != null && gift.topSlot != null && gift.bottomSlot != null) {
            Bitmap banner = null;
            Canvas canvas = null;

            try {
                // A fixed 2000 x 100 scratch bitmap holds the whole line; an OutOfMemoryError
                // leaves canvas null and the slot unrendered.
                banner = Bitmap.createBitmap(2000, 100, Bitmap.Config.ARGB_8888);
                if(!banner.isRecycled()) {
                    canvas = new Canvas(banner);
                }
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }

            if(canvas != null) {
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setColor(Color.parseColor("#000000"));
                paint.setAlpha(125);
                canvas.drawRect(new Rect(0, 0, 2000, 100), paint);
                paint.setAlpha(255);
                paint.setColor(Color.parseColor(this.goldColor));
                // Text size follows density: 48 px at density 2, 36 px at 1.5.
                paint.setTextSize((float)Math.round(24.0F * RoomController.density));
                int offset = 0;
                if(RoomController.instance != null && RoomController.instance.room != null && gift != null && gift.topSlot != null && gift.bottomSlot != null) {
                    String sender;
                    String receiver;
                    // The room's clientVersion string decides whether each name is followed by the
                    // user id or by the ranking in parentheses.
                    if(RoomController.instance.room.clientVersion.contains("3.1.2")) {
                        sender = gift.topSlot.name + "(" + gift.topSlot.userId + ")";
                        receiver = gift.bottomSlot.name + "(" + gift.bottomSlot.userId + ")";
                    } else {
                        sender = gift.topSlot.name + "(" + gift.topSlot.ranking + ")";
                        receiver = gift.bottomSlot.name + "(" + gift.bottomSlot.ranking + ")";
                    }

                    Rect senderRect = measureText(paint, sender);
                    String action = ApiUtils.formatTime(gift.index) + "赠送给";
                    Rect actionRect = measureText(paint, action);
                    Rect receiverRect = measureText(paint, receiver);
                    String giftText = String.valueOf(gift.quantity) + gift.unit + gift.name;
                    Rect giftRect = measureText(paint, giftText);
                    // The action text's height sets the line height: the picture is scaled to it
                    // and the finished bitmap is cropped to it.
                    int height = actionRect.height();
                    Bitmap icon = null;
                    String dir = BitmapFileUtils.createAppDir(this.getContext(), "/gift/");
                    // The picture URL is built from the slot's width field; the cached file is
                    // named by the MD5 of that URL inside the app's gift directory.
                    String url = "http://img.example/images/giftjs/50-50/" + gift.width + ".jpg";
                    String fileName = AppUtil.md5(url);
                    if(!TextUtils.isEmpty(url) && (new File(dir + fileName)).exists()) {
                        icon = BitmapFileUtils.decodeFile(dir + fileName);
                    }

                    if(icon != null) {
                        // Width is scaled in integer arithmetic, keeping the aspect ratio: a 50 x
                        // 50 picture with a 22 px line becomes 22 x 22 and pushes the text 22 px
                        // right.
                        Bitmap scaled = Bitmap.createScaledBitmap(icon, icon.getWidth() * height / icon.getHeight(), height, true);
                        canvas.drawBitmap(scaled, 0.0F, 0.0F, paint);
                        offset = scaled.getWidth() + 0;
                        icon.recycle();
                        scaled.recycle();
                    } else {
                        // icon not cached yet: download it and redraw when the handler is notified
                        gift.giftId = this.requestCounter;
                        List<String> urls = new ArrayList<String>();
                        urls.add(url);
                        // The task gets this view's handler and the slot's id, which
                        // GiftBannerHandler matches against message.what to re-render this slot;
                        // meanwhile the text is still drawn, starting at x 0.
                        this.downloadTask = new LoadImageTask(this.handler, urls, dir, gift.giftId);
                        this.downloadTask.execute(new Void[0]);
                        ++this.requestCounter;
                    }

                    // Drawing every part at baseline -actionRect.top puts the text's top at y 0,
                    // so a top of -22 gives baseline 22; parts sit end to end, x advancing by each
                    // measured width.
                    canvas.drawText(sender, (float)offset, (float)(0 - actionRect.top), paint);
                    paint.setColor(Color.parseColor(this.textColor));
                    int x = offset + senderRect.width();
                    canvas.drawText(action, (float)x, (float)(0 - actionRect.top), paint);
                    paint.setColor(Color.parseColor(this.highlightColor));
                    x += actionRect.width();
                    canvas.drawText(receiver, (float)x, (float)(0 - actionRect.top), paint);
                    x += receiverRect.width();
                    paint.setColor(Color.parseColor(this.textColor));
                    canvas.drawText(giftText, (float)x, (float)(0 - actionRect.top), paint);
                    x += giftRect.width();
                    if(banner != null) {
                        x = Math.min(x + 2, banner.getWidth());
                        // The cropped line, two pixels past the text and never wider than 2000,
                        // becomes the icon onDone scrolls; the scratch bitmap is then recycled.
                        gift.icon = Bitmap.createBitmap(banner, 0, 0, x, height);
                        if(!banner.isRecycled()) {
                            banner.recycle();
                        }
                    }
                }
            }

        }
    }

    /**
     * Undoes the constructor's registrations, cancels any running download, clears each queued
     * slot's references and detaches from the surface. holder is null afterwards, which is why
     * onDone checks stopped first.
     */
    public final void release() {
        TickDispatcher.getHighInstance().removeListener(this);
        this.host.removeListener(PaodaoEvent.ROOM_SHOW_PAODAO, this);
        this.host.removeListener(StageEvent.DESTROY_STAGE, this);
        this.stopped = true;
        if(this.downloadTask != null) {
            this.downloadTask.cancel(true);
        }

        for(int i = 0; i < this.queue.size(); ++i) {
            RoomGiftSlot slot = this.queue.get(i);
            slot.topSlot = null;
            slot.bottomSlot = null;
            slot.icon = null;
        }

        this.queue.clear();
        this.currentGift = null;
        if(this.holder != null) {
            this.holder.removeCallback(this);
        }

        this.holder = null;
    }

    @Override
    public final void onDone() {
        if(!this.stopped && 0 % this.frameSkip == 0 && RoomController.instance != null) {
            if(this.currentGift == null) {
                if(this.queue.size() <= 0) {
                    return;
                }

                // A new slot starts at x equal to the screen width, just past the right edge.
                this.currentGift = this.queue.remove(0);
                this.currentGift.height = RoomController.getScreenWidth();
            }

            // A slot with no icon but both top and bottom slots stays current and undrawn until
            // GiftBannerHandler's re-render fills its icon.
            if(this.currentGift.icon != null) {
                // The icon has fully left once x is below minus its width: with a 720 px screen
                // and a 400 px icon, x steps 700, 680, … down to -420, drawn 57 times, before the
                // slot goes.
                if(this.currentGift.height < -this.currentGift.icon.getWidth()) {
                    if(this.queue.size() <= 0) {
                        this.currentGift.icon.recycle();
                        this.currentGift.icon = null;
                        this.currentGift = null;
                        // Nothing is queued, so the strip is wiped to transparent and the banner
                        // vanishes until the next event.
                        Canvas canvas = this.holder.lockCanvas(this.clipRect);
                        if(canvas != null) {
                            Paint paint = new Paint();
                            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                            canvas.drawPaint(paint);
                            this.holder.unlockCanvasAndPost(canvas);
                        }

                        return;
                    }

                    if(this.currentGift != null) {
                        this.currentGift.icon.recycle();
                        this.currentGift.icon = null;
                        this.currentGift = null;
                    }

                    // With more slots waiting, the next one starts this tick at the screen width
                    // without moving.
                    this.currentGift = this.queue.remove(0);
                    this.currentGift.height = RoomController.getScreenWidth();
                } else {
                    this.currentGift.height -= 20;
                }

                if(this.currentGift.icon != null) {
                    // Each frame first clears the strip, then uses SRC to draw a full-width
                    // backdrop as tall as the icon, then the icon at its x position.
                    Canvas canvas = this.holder.lockCanvas(this.clipRect);
                    if(canvas != null) {
                        Paint paint = new Paint();
                        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                        canvas.drawPaint(paint);
                        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
                        paint.setColor(Color.parseColor("#000000"));
                        paint.setAlpha(125);
                        canvas.drawRect(new Rect(0, 0, RoomController.getScreenWidth(), this.currentGift.icon.getHeight()), paint);
                        paint.setAlpha(255);
                        canvas.drawBitmap(this.currentGift.icon, (float)this.currentGift.height, 0.0F, paint);
                        this.holder.unlockCanvasAndPost(canvas);
                    }
                }
            } else if(this.currentGift.topSlot == null || this.currentGift.bottomSlot == null) {
                // A slot that showGift can never render is dropped so the queue moves on.
                this.currentGift = null;
            }

        }
    }

    @Override
    public final void exEvent(BaseEvent event) {
        // The slot is queued before it is rendered, so it scrolls even when its icon arrives later
        // from a download.
        if(event.type == PaodaoEvent.ROOM_SHOW_PAODAO) {
            RoomGiftSlot slot = ((PaodaoEvent)event).paodaoInfo;
            this.queue.add(slot);
            this.showGift(slot);
        }

        if(event.type == StageEvent.DESTROY_STAGE) {
            this.release();
        }

    }
}
