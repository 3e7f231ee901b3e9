/*
 * Builds a query-style string of device facts, as key=value pairs joined by "&". The values come
 * from display metrics, build fields, the telephony device id, /proc/meminfo and
 * UiUtil.getCpuCount(). collect restarts the buffer on each call.
 */
package vshow.util;

import android.app.Activity;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public final class DeviceInfoCollector {
	private String keySeparator = "=";
	private String pairSeparator = "&";
	private StringBuffer buffer = null;

	private Activity activity = null;

	public DeviceInfoCollector(Activity activity) {
		this.activity = activity;
	}

	private void appendParam(final String key, final String value) {
		// Only the first pair has no leading separator.
		if (buffer.length() > 0) {
			buffer.append(pairSeparator);
		}
		buffer.append(key);
		buffer.append(keySeparator);
		buffer.append(value);
	}

	/**
	 * Example: a first line "MemTotal: 3891520 kB" splits into three tokens. Token 1 shifted left
	 * by 10 gives the size in bytes, which formatFileSize renders in readable form. An IOException
	 * leaves 0 to be formatted.
	 */
	private String readTotalMemory() {
		long totMemSize = 0;
		String load;

		try {
			FileReader fr = new FileReader("/proc/meminfo");
			BufferedReader br = new BufferedReader(fr, 8192);
			String str1 = br.readLine();
			String[] arrayOfString = str1.split("\\s+");
			for (String num : arrayOfString) {
				Log.i(str1, num + '\t');
				totMemSize = Long.valueOf(arrayOfString[1]).longValue() << 10;
				br.close();
			}
		} catch (IOException e) {

		}

		load = Formatter.formatFileSize(activity, totMemSize);
		return load;
	}

	public final String collect() {
		buffer = new StringBuffer();

		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Activity.TELEPHONY_SERVICE);

		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

		// The output begins like "display=1080x1920&model=...", and the values are appended
		// without encoding.
		appendParam("display", "" + dm.widthPixels + "x" + dm.heightPixels);
		appendParam("model", "" + android.os.Build.MODEL);
		appendParam("api level", "" + android.os.Build.VERSION.SDK);
		appendParam("version", "android " + android.os.Build.VERSION.RELEASE);
		appendParam("deviceid", "" + tm.getDeviceId());
		appendParam("memory", readTotalMemory());
		appendParam("cpu_abi", android.os.Build.CPU_ABI);
		appendParam("cpu_cores", "" + UiUtil.getCpuCount());

		return buffer.toString();
	}

}
