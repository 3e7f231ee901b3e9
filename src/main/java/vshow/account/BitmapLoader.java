/*
 * Serves images cached on disk and downloads missing ones one at a time. getBitmap looks for a
 * file named by the MD5 of the URL; on a miss it queues a DownloadTask and returns null. onDone is
 * the Callback method this singleton registers for with the idle TickDispatcher. It takes the
 * oldest task, downloads and saves the image if it is still absent, and sends a GET_BITMAP_DATA
 * event carrying the URL and file path.
 */
package vshow.account;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.http.AndroidHttpClient;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import vshow.callback.Callback;
import vshow.events.BitmapLoaderEvent;
import vshow.events.EventDispatcher;
import vshow.login.TickDispatcher;
import vshow.util.AppUtil;
import vshow.util.BitmapFileUtils;
import vshow.view.room.RoomController;

@SuppressLint("NewApi")
public final class BitmapLoader extends EventDispatcher implements Callback {
	private static BitmapLoader instance = null;
	/**
	 * Pending downloads in request order: getBitmap appends and onDone removes index 0. A URL
	 * requested twice before it is served is queued twice, and the second run finds the saved file
	 * and only sends the event again.
	 */
	private Vector<DownloadTask> queue;

	private BitmapLoader() {
		TickDispatcher.getIdleInstance().addListener(this);
		queue = new Vector<DownloadTask>();
	}

	/**
	 * Copies the stream in 1024-byte chunks until read returns -1, then closes both streams. For
	 * example, a 2500-byte body takes reads of 1024, 1024 and 452.
	 */
	private static byte[] readAll(InputStream input)
			throws IOException {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		while (true) {
			int read = input.read(buffer);
			if (read == -1) {
				break;
			}
			output.write(buffer, 0, read);
		}
		output.close();
		input.close();
		return output.toByteArray();
	}

	/**
	 * 根据url下载数据
	 * */
	private static byte[] download(String url) {
		// Non-200 responses and IO errors give null, and the finally block closes the client on
		// every path, including the early return.
		byte[] data = null;
		AndroidHttpClient client = AndroidHttpClient.newInstance("Android");
		HttpParams params = client.getParams();
		HttpConnectionParams.setConnectionTimeout(params, 3000);
		HttpConnectionParams.setSocketBufferSize(params, 3000);

		HttpGet request = null;
		try {
			request = new HttpGet(url);
			HttpResponse response = client.execute(request);
			if (response.getStatusLine().getStatusCode() != 200) {
				return null;
			}
			HttpEntity entity = response.getEntity();

			if (entity != null) {
				InputStream content = null;
				try {
					content = entity.getContent();
					data = readAll(content);
				} finally {
					if (content != null) {
						content.close();
					}
					entity.consumeContent();
				}
			}
		} catch (ClientProtocolException e) {
			request.abort();
			e.printStackTrace();
		} catch (IOException e) {
			request.abort();
			e.printStackTrace();
		} finally {
			client.close();
		}
		return data;
	}

	/**
	 * 取得loader实例
	 * 
	 * @Return BitmapLoader实例
	 * */
	public static BitmapLoader getInstance() {
		if (instance == null) {
			instance = new BitmapLoader();
		}
		return instance;
	}

	/**
	 * 获得图片，本地没有缓存时加入下载队列
	 * 
	 * @param url
	 *            图片的url
	 * 
	 * @Return 请求的Bitmap对象
	 */
	public final Bitmap getBitmap(Context context, String url, String folder) {
		if (url != null) {
			String path = BitmapFileUtils.createAppDir(context, folder);
			// The file name is the MD5 of the URL inside the folder's app directory, so the same
			// URL under different folders is cached separately.
			String index = AppUtil.md5(url);
			Bitmap bitmap = null;
			if (TextUtils.isEmpty(url)
					|| !new File(path + index).exists()) {
				bitmap = null;
			} else {
				bitmap = BitmapFileUtils.decodeFile(path + index);
			}
			// On a miss or an undecodable file the request is queued and null is returned, and the
			// image arrives later through the GET_BITMAP_DATA event. A null URL returns null
			// without queuing anything.
			if (bitmap != null) {
				return bitmap;
			} else {
				DownloadTask task = new DownloadTask();
				task.context = context;
				task.url = url;
				task.folder = folder;
				queue.add(task);
			}
		}
		return null;
	}

	@Override
	public final void onDone() {
		String path = null, index = null;
		DownloadTask task = null;
		if (queue != null && queue.size() > 0) {
			task = queue.remove(0);
			try {
				path = BitmapFileUtils
						.createAppDir(task.context, task.folder);
				index = AppUtil.md5(task.url);
				try {
					// If the file already exists, for example from a duplicate task, the event
					// goes out through RoomController.instance rather than this loader.
					if (new File(path + index).exists()) {
						RoomController.instance.dispatchEvent(new BitmapLoaderEvent(this,
								BitmapLoaderEvent.GET_BITMAP_DATA,
								task.url.toString(), (path + index)));
					} else {
						byte[] data = download(task.url);
						Bitmap bmp = null;
						if (data != null) {
							bmp = BitmapFactory.decodeByteArray(data, 0,
									data.length);
						}
						// The event below is sent even when the download or decode failed, in
						// which case no file exists at the path.
						if (data != null && bmp != null) {
							BitmapFileUtils.saveBitmap(bmp, path + index);
							bmp.recycle();
						}
						if (RoomController.instance != null) {
							dispatchEvent(new BitmapLoaderEvent(this,
									BitmapLoaderEvent.GET_BITMAP_DATA,
									task.url.toString(), (path + index)));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
			}
			// Clearing the fields drops the task's Context reference. Exceptions above are caught,
			// so this also runs when saving fails.
			task.context = null;
			task.url = null;
			task.folder = null;
		}
	}
}
