/*
 * Wraps a native live-stream player. Native code reports stream events through postEvent, which
 * sizes the frame and audio buffers, feeds audio to an AudioTrack and forwards frame and error
 * codes to the UI Handler. play starts a PlayerStartThread that opens the URL, and event 309
 * starts a PlayerDecodeThread that decodes into frameData and audioData. The stopped flag is
 * shared by these threads: once stop sets it, postEvent drops events and the start thread skips
 * its error report. The decoding flag lets the start thread wait for the decoder before it
 * releases native state.
 */
package vshow.media;

import android.graphics.Bitmap;
import android.media.AudioTrack;
import android.os.Handler;

import java.nio.ByteBuffer;

import vshow.entity.MediaData;
import vshow.entity.MediaInfo;

public class LivePlayer {

	static String TAG;

	Bitmap frameBitmap;
	byte[] frameData, audioData;
	private ByteBuffer frameBuffer;
	private MediaInfo mediaInfo;
	private int audioBufferSize;
	private AudioTrack audioTrack;
	private Thread playThread, decodeThread;
	/**
	 * Native context handle; stop and finalize only call into native code while it is non-zero.
	 */
	private int m_nativeContext;
	private Handler handler;
	int eventCount;
	boolean stopped;
	volatile boolean decoding;
	private int frameSize, renderMode;

	public LivePlayer(Handler handler) {
		audioBufferSize = 8224;
		audioTrack = null;
		frameBitmap = null;
		frameData = null;
		audioData = null;
		frameBuffer = null;
		mediaInfo = null;
		playThread = null;
		decodeThread = null;
		m_nativeContext = 0;
		this.handler = null;
		stopped = false;
		decoding = false;
		eventCount = 0;
		// Bytes per frame at two bytes per pixel: 320 * 240 * 2 = 153600, matching the default
		// video size set below.
		frameSize = 153600;
		renderMode = 102;
		this.handler = handler;
		mediaInfo = new MediaInfo();
		mediaInfo.AudioChannels = 12;
		mediaInfo.AudioRate = 44100;
		mediaInfo.AudioFormat = 2;
		mediaInfo.VideoWidth = 320;
		mediaInfo.VideoHeight = 240;
		// The final mode is 103, so video is drawn by native_Render and event 308 creates no
		// frameBitmap.
		renderMode = 103;
		native_Create(renderMode);
	}

	/**
	 * With a null handler this does nothing.
	 */
	void sendMessage(int msg, Object param) {
		if (handler != null)
			handler.obtainMessage(msg, param).sendToTarget();
	}

	private static void clearBuffer(byte[] buff) {
		for (int i = 0; i < buff.length; i++)
			buff[i] = 0;
	}

	// called from native code
	private void postEvent(int what, Object obj) {
		boolean recreate;
		recreate = false;
		// After stop, native events are dropped, so no frames, audio or media changes reach a
		// stopped player.
		if (stopped)
			return;

		switch (what) {
		case 102:
			eventCount++;
			if (frameBitmap != null) {
				// The buffer wraps frameData, the array handed to native_DecodeData;
				// copyPixelsFromBuffer advances its position, so it is rewound before each copy.
				frameBuffer.rewind();
				frameBitmap.copyPixelsFromBuffer(frameBuffer);
				sendMessage(102, frameBitmap);
			}
			break;

		case 103:
			eventCount++;
			sendMessage(103, null);
			break;

		case 201:
			eventCount++;
			if (audioTrack != null) {
				MediaData mediaData;
				mediaData = (MediaData) obj;
				// Writes the first DataLen bytes of audioData, the audio array passed to
				// native_DecodeData.
				audioTrack.write(audioData, 0, mediaData.DataLen);
			}
			break;

		case 308:
			int channels;
			mediaInfo = (MediaInfo) obj;

			// A zero width or height falls back to 320x240 and marks that the renderer must be
			// refreshed.
			if (mediaInfo.VideoWidth == 0 || mediaInfo.VideoHeight == 0) {
				mediaInfo.VideoWidth = 320;
				mediaInfo.VideoHeight = 240;
				recreate = true;
			}

			// Two bytes per RGB_565 pixel, e.g. 640 * 480 * 2 = 614400 bytes.
			frameSize = mediaInfo.VideoWidth * mediaInfo.VideoHeight * 2;
			frameData = new byte[frameSize];
			clearBuffer(frameData);
			if (renderMode != 103) {
				try {
					frameBitmap = Bitmap.createBitmap(mediaInfo.VideoWidth,
							mediaInfo.VideoHeight, Bitmap.Config.RGB_565);
					if (frameBitmap != null && frameBitmap.isRecycled())
						frameBitmap = Bitmap.createBitmap(mediaInfo.VideoWidth, mediaInfo.VideoHeight, Bitmap.Config.RGB_565);
				} catch (OutOfMemoryError ex) {
					ex.printStackTrace();
				}
				frameBuffer = ByteBuffer.wrap(frameData);
				if (recreate && frameBitmap != null)
					sendMessage(101, frameBitmap);
			} else if (recreate) {
				sendMessage(103, null);
			}
			
			// Any zero audio parameter means no AudioTrack is created, so event 201 writes
			// nothing.
			if (mediaInfo.AudioChannels == 0 || mediaInfo.AudioRate == 0 || mediaInfo.AudioFormat == 0) {
				break;
			}
			// Rates below 44100 are raised, so a 22050 stream is played at 44100.
			if (44100 > mediaInfo.AudioRate)
				mediaInfo.AudioRate = 44100;
			audioBufferSize = AudioTrack.getMinBufferSize(mediaInfo.AudioRate,
					mediaInfo.AudioChannels, mediaInfo.AudioFormat);
			if (audioBufferSize == 9524) {
				audioBufferSize = 16384;
			}
			if (audioBufferSize == 7526) {
				audioBufferSize = 16384;
			}
			channels = 1024 * mediaInfo.AudioChannels;
			// Rounds the size up to a multiple of 1024 * AudioChannels; with AudioChannels 12 the
			// step is 12288, so 16384 becomes 12288 * 2 = 24576.
			if (audioBufferSize % channels != 0) {
				audioBufferSize = channels * ((audioBufferSize / channels) + 1);
			}
			// Never smaller than the constructor's default of 8224 bytes.
			if (audioBufferSize < 8224) {
				audioBufferSize = 8224;
			}
			audioData = new byte[audioBufferSize];
			clearBuffer(audioData);
			audioTrack = new AudioTrack(3, mediaInfo.AudioRate,
					mediaInfo.AudioChannels, mediaInfo.AudioFormat,
					audioBufferSize, 1);
			audioTrack.setStereoVolume(1.0F, 1.0F);
			audioTrack.play();
			break;

		case 309:
			// The decode thread is started only by this native event, not by play.
			runDecodeThread();
			break;
		}

	}

	static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	private void runDecodeThread() {
		decodeThread = new PlayerDecodeThread(this);
		// Set before the start, so the start thread's release waits for this decode.
		decoding = true;
		decodeThread.start();
	}

	public final void stop() {
		// Native stop runs at most once, only with a native context and a status other than 305;
		// stopped is set in every case.
		if (!stopped && m_nativeContext != 0 && native_Status() != 305) {
			if (audioTrack != null)
				audioTrack.stop();
			native_Stop();
		}
		stopped = true;
	}

	public final void render(int width, int height) {
		if (stopped)
			return;
		// Only mode 103 draws through native code; PlayerRenderer calls this on the GL thread.
		if (renderMode == 103)
			native_Render(width, height);
	}

	public final void play(String url, int start) {
		// A null or empty URL starts nothing; start is the retry count, which delays the attempt.
		if (url != null && url.length() > 0) {
			playThread = new PlayerStartThread(this, start, url);
			playThread.start();
		}
	}

	@Override
	protected void finalize() {
		// Drops the buffers, interrupts both threads and releases native state if a context
		// exists.
		frameData = null;
		audioData = null;
		frameBitmap = null;
		if (playThread != null) {
			playThread.interrupt();
			playThread = null;
		}
		if (decodeThread != null) {
			decodeThread.interrupt();
			decodeThread = null;
		}
		if (m_nativeContext != 0)
			native_Release();
	}

	final native int native_PlayUrl(String url, int start);

	final native void native_Release();

	public static final native void native_RenderBuffer(byte[] frame,
			int videoWidth, int videoHeight, int width, int height);

	private final native void native_Resume();

	private final native void native_Create(int mode);

	private final native int native_Status();

	private final native void native_Init(int width, int height);

	final native void native_DecodeData(byte[] frame, byte[] audio);

	final native int native_ReadData();

	private final native void native_Pause();

	private final native void native_Stop();

	private final native void native_Render(int width, int height);

	static {
		// The native library is loaded when the class is first used, before any native method
		// runs.
		System.loadLibrary("liveplayer");
		TAG = "LivePlayer";
		new Object();
	}
}
