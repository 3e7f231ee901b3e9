/*
 * Downloads a queue of images into saveDir and tells a Handler, by file name, as each one is
 * handled. loadImages takes URLs from the front of the list. It skips any whose MD5-named file
 * already exists and decodes, and otherwise fetches the bytes with downloadBytes, decodes them and
 * saves the bitmap. downloadBytes reads the response body through readStream, which keepAlive
 * slows down. Results reach the handler only through messages sent from the background thread; the
 * task's own result is always null.
 */
package vshow.task;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import vshow.util.AppUtil;
import vshow.util.BitmapFileUtils;

/**
 * 异步读取图片显示
 * 
 */
public final class LoadImageTask extends AsyncTask<Void, Void, Object> {
	private Handler handler;
	/**
	 * The list constructors keep the caller's list itself, and loadImages removes entries from it,
	 * so the list is emptied as the task runs.
	 */
	private List<String> urls;
	private String saveDir;
	private int what;
	/**
	 * When true, readStream pauses after every chunk it reads.
	 */
	private boolean keepAlive;

	public LoadImageTask(Handler handler, String url, String saveDir, int what) {
		this.handler = handler;
		this.urls = new ArrayList<String>();
		this.urls.add(url);
		this.saveDir = saveDir;
		this.what = what;
		this.keepAlive = false;
	}

	public LoadImageTask(Handler handler, List<String> urls, String saveDir,
			int what) {
		this.handler = handler;
		this.urls = urls;
		this.saveDir = saveDir;
		this.what = what;
		this.keepAlive = false;
	}

	public LoadImageTask(Handler handler, List<String> urls, String saveDir,
			int what, boolean keepAlive) {
		this.handler = handler;
		this.urls = urls;
		this.saveDir = saveDir;
		this.what = what;
		this.keepAlive = keepAlive;
	}

	private Object loadImages() {
		Bitmap bm = null;
		if (urls != null && urls.size() > 0)
			try {
				byte[] fileByte = null;
				// Any exception ends the whole loop silently; URLs not yet removed stay in the
				// list and get no message.
				while (urls.size() > 0) {
					String url = urls.remove(0);
					if (url != null && url.length() > 0) {
						String fileName = AppUtil.md5(url);// 根据url生成md5文件名
						// saveDir is joined to the name without a separator, so it must already
						// end with one.
						File file = new File(saveDir + fileName);
						// 判断存储路径下有无该image，直接读取
						if (file.exists()
								&& (bm = BitmapFileUtils.decodeFile(saveDir + fileName)) != null) {// 解析path下文件，得到bm
							// The existing file is decoded only to check that it is readable; the
							// bitmap is recycled at once and no download happens.
							bm.recycle();
							bm = null;
						} else {
							fileByte = downloadBytes(url);// 从网络下载图片二进制
							if (fileByte != null)
								bm = BitmapFactory.decodeByteArray(fileByte, 0,
										fileByte.length);// 实例化bm
							// 存储图片
							if (fileByte != null && bm != null) {
								BitmapFileUtils.saveBitmap(bm, saveDir
										+ fileName);
								bm.recycle();
							}
						}
						// Sent for every non-empty URL, including ones whose download or decode
						// failed, so the receiver must check that the file exists. Null or empty
						// URLs send nothing.
						handler.obtainMessage(what, fileName).sendToTarget();// 返回对应名称图片文件
					}
				}
			} catch (Exception e) {
			}
		return null;
	}

	private static byte[] readStream(InputStream is, boolean keepAlive)
			throws IOException, InterruptedException {
		// Copies the stream in 1024-byte chunks until read returns -1. With keepAlive, a
		// 10240-byte body needs at least 10 reads, which adds at least 1000 ms.
		ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = -1;
		// 读取图片
		while ((len = is.read(buffer)) != -1) { // 未读完 返回写入字节数
			outSteam.write(buffer, 0, len);
			if (keepAlive) {
				Thread.sleep(100);
			}
		}
		// 关闭输出流
		outSteam.close();
		// 关闭输入流
		is.close();
		// 把读出的数据赋值给文件
		return outSteam.toByteArray();
	}

	@SuppressLint("NewApi")
	private byte[] downloadBytes(String url) throws InterruptedException {
		byte[] returnByte = null;
		// A new client is created for every URL and closed in the finally block, so no connection
		// is shared between images.
		AndroidHttpClient httpClient = AndroidHttpClient
				.newInstance("Android");

		HttpParams params = httpClient.getParams();
		HttpConnectionParams.setConnectionTimeout(params, 3000);// 设置连接超时和
																// Socket 缓冲区大小
		HttpConnectionParams.setSocketBufferSize(params, 3000);
		HttpGet request = null;
		try {
			if (url != null && url != "" && url.length() > 0) {
				Pattern p = Pattern.compile("\\s*|\t|\r|\n");
				Matcher m = p.matcher(url);
				url = m.replaceAll("");
			}

			request = new HttpGet(url);
			HttpResponse response = httpClient.execute(request);
			// A status other than 200 returns null without reading the body; the finally block
			// still closes the client.
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				return returnByte;
			}
			final HttpEntity entity = response.getEntity();
			if (entity != null) {
				InputStream is = null;
				try {
					is = entity.getContent();
					returnByte = readStream(is, keepAlive);
				} finally {
					if (is != null) {
						is.close();
					}
					// Runs whether or not readStream succeeded. The stream is closed a second time
					// here after readStream's own close, and the entity is consumed.
					entity.consumeContent();
				}
			}
		} catch (ClientProtocolException e) {
			// The request is aborted and the method falls through to return null.
			request.abort();
			e.printStackTrace();
		} catch (IOException e) {
			request.abort();
			e.printStackTrace();
		} finally {
			httpClient.close();
		}
		return returnByte;
	}

	@Override
	protected final Object doInBackground(Void... params) {
		return loadImages();
	}
}
