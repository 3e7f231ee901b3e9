/*
 * Static helpers used across the app: storage checks, device identity, byte-aware string length
 * and truncation, MD5 hex digests, date and loose number parsing, soft keyboard control and the
 * installed version name. The methods share no state and can be called in any order. Most catch
 * their failures and return a fallback (null, 0, an empty result or a built-in default) instead of
 * throwing.
 */
package vshow.util;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Executors;

public final class AppUtil {
    static {
        Executors.newSingleThreadExecutor();
    }

    /**
     * True when BitmapFileUtils.getSdCardFreeMb reports at least 10.
     */
    public static boolean isSdkAtLeast10() {
        return 10 <= BitmapFileUtils.getSdCardFreeMb();
    }

    public static String getDeviceId2(Context context) {
        try {
            // "phone" is the telephony service name; a SecurityException from getDeviceId falls
            // through to the ANDROID_ID lookup below.
            return ((TelephonyManager) context.getSystemService("phone")).getDeviceId();
        } catch (SecurityException e) { // API 29+ gives the IMEI to privileged apps only
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
    }

    // Cuts the string after about 10 counted bytes of its UTF-16 form (skipping the 2-byte BOM)
    public static String truncateUnicode(String content) {
        String str = "";
        try {
            // The "Unicode" charset gives big-endian UTF-16 with a 2-byte byte-order mark, so each
            // char is a high byte at an even index followed by a low byte at an odd index.
            byte[] temps = content.getBytes("Unicode");
            int i = 2;
            int n = 0;
            while (i < temps.length && n < 10) {
                // Low bytes always count and high bytes count only when non-zero, so a Latin-1
                // char counts 1 and a CJK char counts 2; "abcdefghijkl" stops at i = 22 with n =
                // 10, keeping the mark plus "abcdefghij".
                if (i % 2 == 1) {
                    n++;
                } else if (temps[i] != 0) {
                    n++;
                }
                i++;
            }
            // Stopping right after a counted high byte leaves i odd; one more step keeps that
            // char's low byte so no char is split, e.g. nine ASCII letters then 中 stop at i = 21
            // and grow to 22.
            if (i % 2 == 1) {
                i++;
            }
            return new String(temps, 0, i, "Unicode");
        } catch (Exception e) {
            return str;
        }
    }

    public static int getByteLength(String content) {
        // Every char outside 0x00–0xFF becomes two asterisks and so counts twice: "ab中" gives 4.
        return content.replaceAll("[^\\x00-\\xff]", "**").length();
    }

    public static DisplayMetrics getDisplayMetrics(Activity activity) {
        DisplayMetrics display = new DisplayMetrics();
        // A missing activity, window manager or display leaves the metrics zeroed, so the result
        // is never null.
        if (!(activity == null || activity.getWindowManager() == null || activity.getWindowManager().getDefaultDisplay() == null)) {
            activity.getWindowManager().getDefaultDisplay().getMetrics(display);
        }
        return display;
    }

    public static String md5(String msg) {
        try {
            StringBuffer md5Msg = new StringBuffer();
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so digests of non-ASCII text depend on
            // it.
            md5.update(msg.getBytes());
            byte[] result = md5.digest();
            for (byte by : result) {
                // Adding 256 to negative bytes and padding values below 16 give two lowercase hex
                // digits per byte, 32 chars in all; byte -1 becomes 255 and "ff", and 10 becomes
                // "0a".
                int value = by;
                if (value < 0) {
                    value += 256;
                }
                if (value < 16) {
                    md5Msg.append("0");
                }
                md5Msg.append(Integer.toHexString(value));
            }
            return md5Msg.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Date parseDate(String os, String formatString) {
        // Locale.ENGLISH keeps month and day names parsed in English whatever the device locale.
        SimpleDateFormat formatter = new SimpleDateFormat(formatString, Locale.ENGLISH);
        Date date = null;
        try {
            synchronized (formatter) {
                date = formatter.parse(os);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Null when the text does not match the pattern.
        return date;
    }

    public static void hideSoftKeyboard(Activity activity) {
        if (activity != null) {
            try {
                InputMethodManager inputManager = (InputMethodManager) activity.getSystemService("input_method");
                // The focused view supplies the window token, so without a focus the call is
                // skipped.
                if (inputManager != null && activity != null && inputManager.isActive() && activity.getCurrentFocus() != null) {
                    inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean isKeyboardActive(Activity activity, View editText) {
        // No null checks here: a null activity or input method manager throws.
        return ((InputMethodManager) activity.getSystemService("input_method")).isActive(editText);
    }

    public static void showSoftKeyboard(Activity activity) {
        // Flag 1 is SHOW_IMPLICIT; a null activity ends in the catch with only a stack trace.
        try {
            ((InputMethodManager) activity.getSystemService("input_method")).showSoftInput(activity.getCurrentFocus(), 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getVersionName(Context context) {
        String appVersionCode = "0.5.01";
        try {
            // Falls back to the built-in version string when the package lookup fails.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return appVersionCode;
        }
    }

    public static float parseNumber(String str) {
        if (str != null) {
            String temp = "";
            boolean hasDot = false;
            // Keeps every digit and only the first dot, so "v1.2.3" becomes "1.23" and parses to
            // 1.23; text with no digits, or only a dot, fails to parse and yields 0.
            for (int i = 0; i < str.length(); i++) {
                char c = str.charAt(i);
                if (c >= '0' && c <= '9') {
                    temp = new StringBuilder(String.valueOf(temp)).append(c).toString();
                } else if (!hasDot && c == '.') {
                    hasDot = true;
                    temp = new StringBuilder(String.valueOf(temp)).append(c).toString();
                }
            }
            try {
                return Float.parseFloat(temp);
            } catch (Exception e) {
            }
        }
        return 0.0f;
    }
}
