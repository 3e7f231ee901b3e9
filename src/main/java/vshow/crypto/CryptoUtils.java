/*
 * encrypt and decrypt share deriveKey and the IV-first layout, so a change to either must be
 * mirrored in the other. Both catch every exception, print it and return null instead of throwing.
 */
package vshow.crypto;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Symmetric cipher for the app's local files: AES/CBC with a key derived from the key string,
 * output as Base64 text (random IV first, then the cipher text).
 */
public final class CryptoUtils {
	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
	private static final int IV_LENGTH = 16;

	private static SecretKeySpec deriveKey(String key) throws Exception {
		// The key is the first 16 bytes of the SHA-256 of the key string's UTF-8 bytes, which
		// gives AES-128; the same string always gives the same key.
		byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8"));
		return new SecretKeySpec(digest, 0, 16, "AES");
	}

	/**
	 * Returns the Base64 text of the encrypted UTF-8 bytes, or null on failure.
	 */
	public static String encrypt(String text, String key) {
		try {
			byte[] iv = new byte[IV_LENGTH];
			// A fresh random IV per call makes the same text encrypt to different output each
			// time.
			new SecureRandom().nextBytes(iv);
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, deriveKey(key), new IvParameterSpec(iv));
			byte[] body = cipher.doFinal(text.getBytes("UTF-8"));
			// Layout is 16 IV bytes and then the cipher text; PKCS5 padding rounds the cipher text
			// up to a multiple of 16, so a 5-byte text gives 16 + 16 = 32 bytes, or 44 Base64
			// characters.
			byte[] out = new byte[IV_LENGTH + body.length];
			System.arraycopy(iv, 0, out, 0, IV_LENGTH);
			System.arraycopy(body, 0, out, IV_LENGTH, body.length);
			return Base64.encodeToString(out, Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Reverses encrypt; null when the text is not such output or the key does not match.
	 */
	public static String decrypt(String text, String key) {
		try {
			byte[] in = Base64.decode(text, Base64.NO_WRAP);
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			// The first 16 decoded bytes are taken as the IV; input shorter than 16 bytes makes
			// this throw, so null is returned.
			cipher.init(Cipher.DECRYPT_MODE, deriveKey(key), new IvParameterSpec(in, 0, IV_LENGTH));
			// The bytes after the IV are the cipher text; a length that is not a multiple of 16
			// makes doFinal throw, so null is returned.
			return new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
