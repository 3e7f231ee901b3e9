/*
 * Shows a room's live video in a GLSurfaceView driven by room events: play, stop, exit and app
 * background or foreground. Each start builds a new LivePlayer tied to a PlayerHandler, which
 * reports failures back to retryPlay, while PlayerRenderer draws the player's video or a
 * placeholder picture. streamKey remembers the current stream so a return from background can
 * restart it; released blocks further starts and drawing.
 */
package vshow.media;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.widget.RelativeLayout;

import java.util.Date;

import vshow.events.AppEvent;
import vshow.events.BaseEvent;
import vshow.events.EventHandler;
import vshow.events.RoomVideoEvent;
import vshow.util.UiUtil;
import vshow.view.room.RoomController;

public final class PlayerView extends GLSurfaceView implements EventHandler {

	private Handler handler;
	private String streamKey;
	LivePlayer player;
	boolean released;
	private RoomController room;
	int retryCount;
	private Date lastPlayTime;
	PlayerRenderer renderer;

	public PlayerView(Context context,RoomController room) {
		super(context);
		handler = null;
		streamKey = null;
		player = null;
		released = false;
		this.room = null;
		retryCount = 0;
		lastPlayTime = null;
		renderer = null;
		this.room = room;
		// Height is three quarters of the screen width, e.g. 720 wide gives 540.
		setLayoutParams(new RelativeLayout.LayoutParams(RoomController.getScreenWidth(), RoomController.getScreenWidth() * 3 / 4));
		
		renderer = new PlayerRenderer(this);
		setRenderer(renderer);
		handler = new PlayerHandler(this);
		setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		
		this.room.addListener(RoomVideoEvent.PLAY_LIVE_VIDEO, this);
		this.room.addListener(RoomVideoEvent.EXIT_STOP_LIVE_VIDEO, this);
		this.room.addListener(RoomVideoEvent.STOP_LIVE_VIDEO, this);
		this.room.addListener(AppEvent.AWAKE_BACKGROUND,this);
		this.room.addListener(AppEvent.ENTER_BACKGROUND,this);
	}

	final void retryPlay(boolean offline) {
		if (!released) {
			// Up to 20 retries run silently; from then on a dialog asks first unless the failed
			// attempt had received events, e.g. retryCount 20 with eventCount 0 shows the dialog.
			if (retryCount >= 20 && !offline) {
				UiUtil.showDialog(RoomController.instance.activity, "加载视频失败", "因网络不结力或本房间视频 不流畅，确认再次加载吗?", new RetryClickListener(this));
			} else {
				retryCount++;
				startPlayer();
			}
		}
	}

	private void startPlayer() {
		if (!released) {
			// A stopped LivePlayer stays stopped, so each attempt stops the old one and builds a
			// new player; retryCount also sets the start delay.
			if (player != null) {
				player.stop();
			}
			renderer.setMode(102);
			player = new LivePlayer(handler);
			player.play(streamKey, retryCount);
		}
	}

	private void stopPlayer() {
		if (player != null)
			player.stop();
		player = null;
	}

	public final void release() {
		this.room.removeListener(RoomVideoEvent.PLAY_LIVE_VIDEO, this);
		this.room.removeListener(RoomVideoEvent.EXIT_STOP_LIVE_VIDEO, this);
		this.room.removeListener(RoomVideoEvent.STOP_LIVE_VIDEO, this);
		this.room.removeListener(AppEvent.AWAKE_BACKGROUND,this);
		this.room.removeListener(AppEvent.ENTER_BACKGROUND,this);
		released = true;
		stopPlayer();
	}

	@Override
	public final void exEvent(BaseEvent event) {
		if(event.type == AppEvent.AWAKE_BACKGROUND)
		{
			// Resumes only if a stream is still wanted and ENTER_BACKGROUND had dropped the
			// player.
			if(streamKey == null)
				return;
			renderer.setMode(102);
			if(player==null)
				startPlayer();
		}
		
		if(event.type == AppEvent.ENTER_BACKGROUND)
		{
			stopPlayer();
		}
		
		if (event.type == RoomVideoEvent.PLAY_LIVE_VIDEO) {
			RoomVideoEvent pe = (RoomVideoEvent) event;
			String key = (new StringBuilder(String.valueOf(pe.videoUrl)))
					.append("/").append(pe.roomId).toString();
			Date now = new Date();

			// 999 puts a first request outside the 20-second window; lastPlayTime moves only when
			// a stream actually starts, so the same key 12 seconds later gives interval 12 and no
			// restart.
			long interval = 999;
			if (lastPlayTime != null)
				interval = (now.getTime() - lastPlayTime.getTime()) / 1000;

			// the same stream requested again within 20 seconds is not restarted
			if (key != null && streamKey != null && key.equals(streamKey) && lastPlayTime != null && interval < 20)
				streamKey = key;
			else {
				retryCount = 0;
				lastPlayTime = now;
				streamKey = key;
				startPlayer();
			}
		}

		if (event.type == RoomVideoEvent.STOP_LIVE_VIDEO) {
			// Clearing streamKey keeps a later return from background from restarting the stream.
			streamKey = null;
			stopPlayer();
			renderer.setMode(103);
		}

		if (event.type == RoomVideoEvent.EXIT_STOP_LIVE_VIDEO) {
			// Marks the view released, so pending retries and drawing stop.
			released = true;
			stopPlayer();
			event.recycle();
		}
	}

	@Override
	protected final void finalize() {
		stopPlayer();
	}
}
