/*
 * Decodes image files at a reduced sample size, writes bitmaps to disk and builds the app's
 * storage directories. Decoding reads the file twice: a bounds-only pass feeds
 * calculateInSampleSize, then the real decode uses its factor. Both save methods crop face paths
 * to a rounded 58×58 square through cropToSquare and copyRegion. Then, when external storage is
 * mounted, they prune through cleanOldFiles and skip writing under 10 MB free.
 */
package vshow.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

import vshow.global.MyApplication;

public final class BitmapFileUtils {

	/**
	 * Assigned only in getInstance, on its first call.
	 */
	private static BitmapFileUtils instance;

	// Free space of the app's own storage (its external files dir lies on the same partition)
	public static int getSdCardFreeMb() {
		// The cast truncates, so 10.9 MB free reports 10; callers compare the result against 10.
		return (int) (MyApplication.getInstance().getFilesDir().getUsableSpace() / 1024d / 1024d);
	}

	/**
	 * Turns a pixel budget into a sample factor: ceil(sqrt(w*h/limitSize)), rounded up to a power
	 * of two when at most 8, or to a multiple of 8 above that. Example: 4000×3000 with 102400
	 * gives ceil(10.83)=11, then (11+7)/8<<3 = 16. A limitSize of -1 yields 1.
	 */
	private static int calculateInSampleSize(BitmapFactory.Options options, int limitSize) {
		double w = options.outWidth;
		double h = options.outHeight;
		int size = (limitSize == -1) ? 1 : (int) Math.ceil(Math.sqrt((w * h) / limitSize));
		size = (128 < size && limitSize == -1) ? 1 : size;

		// The loop doubles i until it reaches size, so 3 becomes 4 and 5 becomes 8; 0 or 1 stays
		// 1.
		if (size <= 8) {
			int i = 1;
			for (i = 1; i < size; i <<= 1) {
				;
			}
			size = i;
		} else {
			size = (size + 7) / 8 << 3;
		}

		return size;
	}


	/**
	 * Centre-crops to the shorter side, scales that square to 58×58 and masks it to rounded
	 * corners of radius 5. Example: 300×200 gives x 50 and the source rect (50,0)-(250,200).
	 */
	private static Bitmap cropToSquare(Bitmap b) {
		int w = b.getWidth();
		int h = b.getHeight();
		int x = 0;
		int y = 0;
		int len = 0;

		if (w < h) {
			len = w;
			y = (h - w) / 2;
			h = len;
		} else if (w > h) {
			len = h;
			x = (w - h) / 2;
			w = len;
		} else {
			len = h;
			int tmp = h;
			h = w;
			w = tmp;
		}

		Bitmap ttbmp = BitmapFileUtils.copyRegion(b, new Rect(x, y, h + x, w + y), new Rect(0, 0, 58, 58), Bitmap.Config.ARGB_8888);
		Bitmap output = Bitmap.createBitmap(58, 58, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, ttbmp.getWidth(), ttbmp.getHeight());
		final RectF rectF = new RectF(0, 0, 58, 58);
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);

		final float roundPx = 5f;

		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		// SRC_IN keeps image pixels only where the rounded rectangle was drawn, which clears the
		// corners.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

		Rect from = new Rect();
		// The offsets are 0 for a 58×58 ttbmp; they only matter when copyRegion returned the
		// original bitmap.
		from.left = (int) (rectF.width() - ttbmp.getWidth()) / 2;
		from.right = from.left + ttbmp.getWidth();
		from.top = (int) (rectF.height() - ttbmp.getHeight()) / 2;
		from.bottom = from.top + ttbmp.getHeight();

		canvas.drawBitmap(ttbmp, rect, from, paint);

		return output;
	}

	// 复制区域到新图；无法创建新图时返回原图
	private static Bitmap copyRegion(Bitmap src, Rect srcRect, Rect dstRegion, Bitmap.Config config) {
		Bitmap dstImage = null;

		// Scales srcRect into a new bitmap sized by dstRegion, with filtering; a null src stays
		// null.
		if (null != src) {
			try {
				dstImage = Bitmap.createBitmap(dstRegion.width(), dstRegion.height(), config);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
			if (dstImage != null) {
				Canvas cv = new Canvas(dstImage);
				cv.drawBitmap(src, srcRect, dstRegion, new Paint(Paint.FILTER_BITMAP_FLAG));
				src = dstImage;
			}
		}

		return src;
	}

	/**
	 * The budget is 100×1024 pixels, not bytes, so a 4000×3000 file decodes at sample 16 to
	 * roughly 250×187. Empty or missing paths, exceptions and out-of-memory errors all give null.
	 */
	public static Bitmap decodeFile(String path) {
		Bitmap resultBitmap = null;
		if (!TextUtils.isEmpty(path) && new File(path).exists()) {
			try {
				BitmapFactory.Options o = new BitmapFactory.Options();
				o.inJustDecodeBounds = true;

				// This stays in the shared Options, so the real decode also uses RGB_565.
				o.inPreferredConfig = Bitmap.Config.RGB_565;
				// Each pass opens a fresh stream because the bounds pass consumes the first one.
				try (FileInputStream in = new FileInputStream(path)) {
					BitmapFactory.decodeStream(in, null, o);
				}

				// The new size we want to scale to
				final int REQUIRED_SIZE = 100 * 1024; // 压缩后图片的大小
				int scale = BitmapFileUtils.calculateInSampleSize(o, REQUIRED_SIZE);
				// Decode with inSampleSize
				o.inSampleSize = scale;
				o.inJustDecodeBounds = false;
				try (FileInputStream in = new FileInputStream(path)) {
					resultBitmap = BitmapFactory.decodeStream(in, null, o);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
		}

		return resultBitmap;
	}

	/**
	 * Uses the same two passes with a budget of 2×1024×1024 pixels: 4000×3000 gives ceil(2.39)=3,
	 * which rounds to sample 4. A null path throws inside the try and also ends as null.
	 */
	public static Bitmap decodeFileWithConfig(String path, Bitmap.Config config) {
		File f;
		Bitmap b = null;
		try {

			f = new File(path);
			if (!f.exists()) {
				return null;
			}
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			try (FileInputStream in = new FileInputStream(path)) {
				BitmapFactory.decodeStream(in, null, o);
			}

			// The new size we want to scale to
			final int REQUIRED_SIZE = 2 * 1024 * 1024;
			int scale = BitmapFileUtils.calculateInSampleSize(o, REQUIRED_SIZE);
			// Decode with inSampleSize
			o.inSampleSize = scale;
			o.inJustDecodeBounds = false;
			o.inPreferredConfig = config;
			try (FileInputStream in = new FileInputStream(path)) {
				b = BitmapFactory.decodeStream(in, null, o);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}

		return b;
	}

	/** 获取SD卡路径 return path. */
	public static String getStoragePath(Context context, String path) {
		// Builds the path without creating anything; only the external branch inserts "/Vshow".
		String fixPath = null;
		if (android.os.Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			fixPath = context.getExternalFilesDir(null).getPath();
			StringBuffer sb = new StringBuffer();
			sb.append(fixPath).append("/Vshow" + path);
			fixPath = sb.toString();
		} else {
			fixPath = context.getFilesDir().getAbsolutePath() + path;
		}

		return fixPath;
	}

	public static void saveBitmap(Bitmap bm, String fullPath) {
		if (bm == null || fullPath == null) {
			return;
		}

		// /如果是头像文件进行裁剪
		if (fullPath.contains("/face/")) {
			// Only "/face/" paths are cropped, and bm becomes the new 58×58 bitmap.
			bm = BitmapFileUtils.cropToSquare(bm);
		}

		try {
			if (android.os.Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				BitmapFileUtils.getInstance();
				// cleanOldFiles acts only when fullPath is an existing directory, because
				// listFiles returns null otherwise.
				BitmapFileUtils.cleanOldFiles(fullPath);
				int sdCardFreeSize = BitmapFileUtils.getSdCardFreeMb();
				if (10 > sdCardFreeSize) {
					return;
				}
			}
			File f = new File(fullPath);
			try {
				FileOutputStream fos = new FileOutputStream(f);

				// The stream is flushed and closed only when compress reports success.
				if (bm.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
					fos.flush();
					fos.close();
				}

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Makes one mkdir per level: root "/r" with "Vshow/img" creates /r, then /r/Vshow, then
	 * /r/Vshow/img.
	 */
	public static void makeDirs(String rootPath, String filePath) {
		String[] dirArray = filePath.split("/");

		File file = new File(rootPath);
		for (int i = 0; i < dirArray.length; i++) {
			if (!file.exists()) {
				file.mkdir();
			}
			file = new File(file + File.separator + dirArray[i]);
			if (!file.exists()) {
				file.mkdir();
			}
		}
	}

	/**
	 * Returns true only when compress succeeded and the stream was closed.
	 */
	public static boolean saveBitmapAs(Bitmap bm, String fullPath, Bitmap.CompressFormat format) {
		if (bm == null || fullPath == null) {
			return false;
		}

		// /如果是头像文件进行裁剪
		if (fullPath.contains("face")) {
			// Here any "face" substring triggers the crop, a wider test than saveBitmap's
			// "/face/".
			bm = BitmapFileUtils.cropToSquare(bm);
		}

		try {
			if (android.os.Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				BitmapFileUtils.getInstance();
				BitmapFileUtils.cleanOldFiles(fullPath);
				int sdCardFreeSize = BitmapFileUtils.getSdCardFreeMb();
				if (10 > sdCardFreeSize) {
					return false;
				}
			}
			File f = new File(fullPath);
			try {
				FileOutputStream fos = new FileOutputStream(f);
				if (bm.compress(format, 100, fos)) {
					fos.flush();
					fos.close();
					return true;
				}

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Returns null when context or its files dir is null. With appDir "/", external storage gives
	 * <external files dir>/Vshow/ and internal storage gives <files dir>/. buildApkPath relies on
	 * that trailing separator.
	 */
	public static String createAppDir(Context context, String appDir) {

		String fullPath = null;
		if (null != context && null != context.getFilesDir()) {
			String innerPath = "/Vshow" + appDir;
			fullPath = context.getFilesDir().getAbsolutePath() + appDir;
			if (TextUtils.isEmpty(innerPath) || TextUtils.isEmpty(fullPath)) {
				return null;
			}
			if (android.os.Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				File sdcardDir = context.getExternalFilesDir(null);
				StringBuffer sb = new StringBuffer();
				sb.append(sdcardDir.getPath()).append(innerPath);
				File path = new File(sb.toString());
				if (!path.exists()) {
					String rootPath = sdcardDir.getPath();
					// Strips the leading slash and the last character, so "/Vshow/" becomes
					// "Vshow"; appDir is expected to end with "/".
					String filePath = innerPath.substring(1, innerPath.length() - 1);
					BitmapFileUtils.makeDirs(rootPath, filePath);
					path.mkdir();
				}
				fullPath = sb.toString();
				BitmapFileUtils.getInstance();
				BitmapFileUtils.cleanOldFiles(fullPath);
			} else {
				File path = new File(fullPath);
				if (!path.exists()) {
					path.mkdirs();
				}
			}
		}
		return fullPath;
	}

	private static BitmapFileUtils getInstance() {
		if (instance == null) {
			instance = new BitmapFileUtils();
		}
		return instance;
	}

	/**
	 * Prunes when the direct entries total more than 8388608 bytes (8 MiB) or free space is under
	 * 10 MB. It deletes the oldest (int)(0.4n+1) entries, so 10 entries lose 5. An empty directory
	 * gives 1 > 0, so nothing is deleted.
	 */
	private static void cleanOldFiles(String path) {
		File[] fileList = new File(path).listFiles();
		int fileSizeSum = 0;
		if (fileList != null) {
			for (int i = 0; i < fileList.length; i++) {
				fileSizeSum += fileList[i].length();
			}
		} else {
			return;
		}

		if (8388608 < fileSizeSum || 10 > BitmapFileUtils.getSdCardFreeMb()) // 空间不足
		{
			int delFileNum = (int) (0.4 * fileList.length + 1);
			// Ascending lastModified order puts the oldest entries first.
			Arrays.sort(fileList, new FileTimeComparator());
			if (delFileNum <= fileList.length) {
				for (int i = 0; i < delFileNum; i++) {
					fileList[i].delete();
				}
			}
		}
	}
}
