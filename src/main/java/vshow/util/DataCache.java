/*
 * Keeps string values as files in one cache directory, plus a JSON index that maps each key to the
 * time it was last written, stored as datacache.dat in the same directory. The private constructor
 * runs once through getInstance. It picks external storage when it is mounted and internal storage
 * otherwise, creates the directory and loads the index. The static isValid and readFileBytes read
 * the shared index, so getInstance must have run first or cacheJson is still null. readFileText
 * writes a value and then stamps and saves the index, and remove deletes both the file and the
 * index entry.
 */
package vshow.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.security.MessageDigest;

import org.json.JSONException;
import org.json.JSONObject;

import vshow.global.MyApplication;
import vshow.login.SecureFileStore;

public final class DataCache extends SecureFileStore {
    /**
     * Set only by the constructor; the path always ends in "/", so a key is appended directly to
     * form a file path.
     */
    private static String cacheDir = null;
    private static DataCache instance = null;
    private static JSONObject cacheJson = null;

    private DataCache() {
        String directory;
        File ddir;
        // "mounted" is the value of Environment.MEDIA_MOUNTED, so the external files directory is
        // used only while that storage is available.
        if ("mounted".equals(Environment.getExternalStorageState())) {
            StringBuilder basepath = new StringBuilder();
            basepath.append(MyApplication.getInstance().getExternalFilesDir(null).getPath());
            basepath.append("/Vshow/.datacache/");
            directory = basepath.toString();
        } else {
            directory = MyApplication.getInstance().getFilesDir().getPath() + "/datacache/";
        }
        ddir = new File(directory);
        if (!ddir.exists()) {
            ddir.mkdirs();
        }
        DataCache.cacheDir = directory;

        try {
            StringBuilder basepath = new StringBuilder();
            basepath.append(DataCache.cacheDir);
            basepath.append("datacache.dat");
            // A missing index (null text) and an unparsable one both start an empty index, so
            // every key then counts as never written.
            String jsonString = readText(basepath.toString());
            if (jsonString != null) {
                DataCache.cacheJson = new JSONObject(jsonString);
            } else {
                DataCache.cacheJson = new JSONObject();
            }
        } catch (JSONException e) {
            DataCache.cacheJson = new JSONObject();
        }
    }

    /**
     * Synchronized so that two threads cannot both build the instance and overwrite the static
     * index.
     */
    public static synchronized DataCache getInstance() {
        if (DataCache.instance == null) {
            DataCache.instance = new DataCache();
        }
        return DataCache.instance;
    }

    /**
     * Age is computed in whole seconds by integer division. For example, a value written 90,500 ms
     * ago is 90 s old, so it is invalid for interval 90 and valid for 91. A missing key or a JSON
     * null gives false.
     */
    public static boolean isValid(final String key, final long interval) {
        boolean isValid = false;
        long lasttime;
        try {
            if (!DataCache.cacheJson.isNull(key)) {
                lasttime = DataCache.cacheJson.getLong(key);
                if ((System.currentTimeMillis() - lasttime) / 1000L < interval) {
                    isValid = true;
                }
            }
        } catch (JSONException e) {
            Log.e("DataCache", "json: get value for " + key);
        }
        return isValid;
    }

    public static boolean readFileBytes(final String key) {
        // 157,680,000 s is 1,825 days of 86,400 s, so this only reports whether the key has ever
        // been stamped within that span.
        return DataCache.isValid(key, 157680000L);
    }

    /**
     * Returns 32 lowercase hex digits, or null for a null key or when the digest fails. The key
     * bytes use the platform default charset.
     */
    public static String md5(final String key) {
        String result = null;
        if (key != null) {
            try {
                StringBuffer buf = new StringBuffer();
                MessageDigest md = MessageDigest.getInstance("MD5");
                md.update(key.getBytes());
                byte[] tmp = md.digest();
                int i = 0;
                while (i < tmp.length) {
                    // Java bytes are signed, so adding 256 maps -128..-1 to 128..255 (for example,
                    // -1 becomes 255, "ff"). Values below 16 get a leading zero so that 10 prints
                    // as "0a" and each byte is always two digits.
                    int b = tmp[i];
                    if (b < 0) {
                        b += 256;
                    }
                    if (b < 16) {
                        buf.append("0");
                    }
                    buf.append(Integer.toHexString(b));
                    ++i;
                }
                result = buf.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public final void readFileText(final String key, final String value) {
        // The time is taken before the write, so the stamp never postdates the stored value.
        long lasttime = System.currentTimeMillis();
        try {
            StringBuilder basepath = new StringBuilder();
            basepath.append(DataCache.cacheDir);
            basepath.append(key);
            writeText(value, basepath.toString());

            // The index is stamped only after the value file is written, then rewritten whole.
            // Only put can raise the caught JSONException.
            DataCache.cacheJson.put(key, lasttime);
            StringBuilder baspath = new StringBuilder();
            baspath.append(DataCache.cacheDir);
            baspath.append("datacache.dat");
            writeText(DataCache.cacheJson.toString(), baspath.toString());
        } catch (JSONException e) {
            Log.e("DataCache", "json: put value for " + key);
        }
    }

    public final String get(final String key) {
        String value = null;
        StringBuilder basepath = new StringBuilder();
        basepath.append(DataCache.cacheDir);
        basepath.append(key);
        // An empty file is treated the same as a missing one and yields null.
        if (((value = readText(basepath.toString())) == null) || (value.length() <= 0)) {
            value = null;
        }
        return value;
    }

    public final void remove(final String key) {
        StringBuilder basepath = new StringBuilder();
        basepath.append(DataCache.cacheDir);
        basepath.append(key);
        File file = new File(basepath.toString());
        if (file.exists()) {
            file.delete();
        }
        // The index entry is dropped and saved even when no file existed for the key.
        DataCache.cacheJson.remove(key);
        StringBuilder baspath = new StringBuilder();
        baspath.append(DataCache.cacheDir);
        baspath.append("datacache.dat");
        writeText(DataCache.cacheJson.toString(), baspath.toString());
    }
}
