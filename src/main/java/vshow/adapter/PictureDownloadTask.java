/*
 * Runs the second stage of loading a picture. It fetches the large image URL, reports progress
 * through a DownloadProgressListener, decodes the bytes and saves them as JPEG under the item's
 * local path, where PictureCacheTask looks next time. It then hands the bitmap to the item. Every
 * item update is posted to the item's view rather than made on the worker thread.
 */
package vshow.adapter;

import android.graphics.Bitmap;

import vshow.exception.NetworkException;
import vshow.account.http.ByteArrayResponse;
import vshow.util.BitmapFileUtils;
import vshow.util.BitmapLoaderType;
import vshow.util.UiUtil;

final class PictureDownloadTask implements Runnable {
	private BigPictureAdapter adapter;
	PictureItem item;

	public PictureDownloadTask(BigPictureAdapter _adapter,PictureItem _item) {
		this.adapter = _adapter;
		this.item = _item;
	}

	/**
	 * 下载大图
	 */
	private Bitmap download() {
		try {
			DownloadProgressListener progressLisenter = new DownloadProgressListener(this);
			ByteArrayResponse res = new ByteArrayResponse();
			res.setListener(progressLisenter);
			res.fetch(item.getPicture().largePicUrl);
			byte[] buff = res.getBytes();
			if(buff!=null){
				Bitmap bitmap = UiUtil.createBitmapLoader(
						BitmapLoaderType.MIN_BITMAPLOADER,adapter.imageSize, adapter.imageSize).loadFromBytes(buff);
				item.setProgress(100);
				return bitmap;
			}
		} catch (NetworkException e) {
			// A network failure posts ShowErrorTask, which marks the item failed, so only a retry
			// reloads it.
			item.getView().post(new ShowErrorTask(item, e.getMessage()));
		} catch (OutOfMemoryError error) {
			error.printStackTrace();
		}
		return null;
	}

	@Override
	public void run() {
		item.setMessage(adapter.loadingText);
		Bitmap bitmap = download();
		// When download returns null, nothing is saved or set here; the network-error path has
		// already posted its own display.
		if (bitmap != null) {
			if (bitmap != null)
				BitmapFileUtils.saveBitmapAs(bitmap, item.getLocalPath(),
						Bitmap.CompressFormat.JPEG);
			item.setBitmap(bitmap);
		}
	}
}
