/*
 * Finds drawable bitmaps by generated name. getVBitmap and getZBitmap put v or z before the number
 * and look up the matching R.drawable field in a reflection table built on first use, returning
 * null when none matches. getPresetBitmap decodes one of five fixed resource ids.
 */
package vshow.global;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zalveren.vshow.R;

import java.lang.reflect.Field;
import java.util.Dictionary;
import java.util.Hashtable;

public final class DrawableLoader {
	private static Dictionary<String, Field> drawableFields;
	private static boolean loaded = false;

	@SuppressWarnings("static-access")
	public static Bitmap getVBitmap(Resources res, int variableName) {
		return DrawableLoader.loadBitmap(res, "v" + variableName);
	}

	@SuppressWarnings("static-access")
	private static Bitmap loadBitmap(Resources res, String varName) {
		if (!loaded) {
			drawableFields = new Hashtable<String, Field>();
			Field fields[] = R.drawable.class.getDeclaredFields();
			for (Field f : fields) {
				// Names containing z or v anywhere qualify, not only as a prefix, and the table is
				// filled once, on the first call.
				if (f.getName().contains("z") || f.getName().contains("v")) {
					drawableFields.put(f.getName(), f);
				}
			}
			loaded = true;
		}

		Bitmap bitmap = null;
		int imageId;
		try {
			// Reflection access errors and a name absent from the table return null here.
			Field field = drawableFields.get(varName);
			if (field == null) {
				return bitmap;
			}
			// The object argument is ignored for a static field, so getInt returns the resource id
			// stored in the field.
			imageId = field.getInt(R.drawable.class);
		} catch (IllegalArgumentException e) {
			return bitmap;
		} catch (IllegalAccessException e) {
			return bitmap;
		}
		bitmap = BitmapFactory.decodeResource(res, imageId);
		return bitmap;
	}

	@SuppressWarnings("static-access")
	public static Bitmap getZBitmap(Resources res, int variableName) {
		return DrawableLoader.loadBitmap(res, "z" + variableName);
	}

	// 按序号获取预设图片，序号无效时返回null
	public static Bitmap getPresetBitmap(Resources res, int position) {

		Bitmap bitmap = null;
		int id = 0;

		// Only positions 1 to 5 set an id; any other position leaves id at 0, so decoding is
		// skipped.
		switch (position) {
		case 1:
			id = 2130837850;
			break;
		case 2:
			id = 2130837720;
			break;
		case 3:
			id = 2130837534;
			break;
		case 4:
			id = 2130837634;
			break;
		case 5:
			id = 2130837895;
			break;
		default:
			break;
		}
		if (id != 0) {
			bitmap = BitmapFactory.decodeResource(res, id);
		}
		return bitmap;
	}
}
