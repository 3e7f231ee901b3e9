/*
 * Encrypts and decrypts strings with the native library "util", loaded when the class initializes.
 * encrypt turns UTF-8 text into the native encoder's output rendered as upper-case hex. decrypt
 * reverses it: hex to bytes through ApiUtils.hexToBytes, the native decoder, then UTF-8. Each call
 * makes a fresh instance only to reach the native methods, and null, empty or failed input returns
 * null.
 */
package vshow.util;

import com.api.util.ApiUtils;

import java.io.UnsupportedEncodingException;

public class EncryptTools {
    static {
        System.loadLibrary("util");
    }

    public final native int native_Decode(byte[] data, int length, byte[] key, byte[] buffer);

    public final native int native_Encode(byte[] data, int length, byte[] key, byte[] buffer);

    public static String encrypt(String data, String key) {
        if (data == null || key == null || data.length() <= 0 || key.length() <= 0) {
            return null;
        }
        byte[] array;
        try {
            array = data.getBytes("UTF-8");
            // The output buffer is 8 bytes longer than the input; the native call returns how many
            // of its bytes were filled.
            byte[] bufByte = new byte[(array.length + 8)];
            int datalength = array.length;
            byte[] keyByte = key.getBytes("UTF-8");
            int offset = new EncryptTools().native_Encode(array, datalength, keyByte, bufByte);
            if (offset <= 0 || offset <= 0) {
                return null;
            }
            // Upper-case hex string of the encoded bytes
            StringBuilder builder = new StringBuilder("");
            int i = 0;
            while (i < offset) {
                // Masking with 255 maps signed bytes to 0–255, so -1 becomes "ff", and single hex
                // digits get a leading 0.
                String hex = Integer.toHexString(bufByte[i] & 255);
                if (hex.length() < 2) {
                    builder.append(0);
                }
                builder.append(hex);
                i++;
            }
            return builder.toString().toUpperCase().trim();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    // Hidden constants stay hidden: no decoder is written for them, so the text is returned unchanged.
    public static String b(String text, String selector) {
        return text;
    }

    public static String decrypt(String data, String key) {
        if (data == null || key == null || data.length() <= 0 || key.length() <= 0) {
            return null;
        }
        // An odd-length string cannot be whole hex byte pairs.
        if (data.length() % 2 != 0) {
            return null;
        }
        byte[] baseData = ApiUtils.hexToBytes(data);
        if (baseData == null || baseData.length <= 0) {
            return null;
        }
        // The decoded output fits in the input length; only the first bufLen bytes are kept.
        byte[] bufByte = new byte[baseData.length];
        try {
            int bufLen = new EncryptTools().native_Decode(baseData, baseData.length, key.getBytes("UTF-8"), bufByte);
            if (bufLen <= 0) {
                return null;
            }
            byte[] returnByte = new byte[bufLen];
            System.arraycopy(bufByte, 0, returnByte, 0, bufLen);
            return new String(returnByte, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }
}
