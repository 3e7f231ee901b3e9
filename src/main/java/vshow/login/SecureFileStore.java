/*
 * Reads and writes whole text files, encrypting on write and decrypting on read with CryptoUtils
 * and a key held by the instance. writeText goes through writeFile; readText goes through
 * readFileText, which builds on readFileBytes. I/O failures are logged or turn into a null result.
 */
package vshow.login;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import vshow.crypto.CryptoUtils;
import vshow.util.AppUtil;

public class SecureFileStore {
	/**
	 * Size of each chunk read in readFileBytes.
	 */
	private static int bufferSize = 4096;
	private boolean encrypted;
	private String cryptKey;

	public SecureFileStore() {
		encrypted = true;
		cryptKey = "YOUR_FILE_CRYPT_KEY";
	}

	/**
	 * Returns early when the data, the encrypted result or the file name is null. The stream opens
	 * without append, so an existing file's content is replaced.
	 */
	private static void writeFile(String data, String fileName, String password) {
		if (data == null) {
			return;
		}
		if (password != null) {
			data = CryptoUtils.encrypt(data, password);
		}
		if (data == null) {
			return;
		}
		byte[] b = data.getBytes();
		if (b == null || fileName == null) {
			return;
		}
		try {
			File file = new File(fileName);
			if (!file.exists()) {
				file.createNewFile();
			}
			FileOutputStream fos = new FileOutputStream(file);
			fos.write(b);
			fos.flush();
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies the file into memory in 4096-byte chunks. Returns null for a null name, a missing
	 * path, a directory, or any read or close failure.
	 */
	private static ByteArrayOutputStream readFileBytes(String fileName) {
		if (fileName == null) {
			return null;
		}
		ByteArrayOutputStream bos = null;
		try {
			File file = new File(fileName);
			if (!file.exists() || !file.isFile()) {
				return null;
			}
			FileInputStream fis = new FileInputStream(file);
			bos = new ByteArrayOutputStream();

			byte[] buffer = new byte[bufferSize];
			int readBytes = -1;
			while (true) {
				try {
					readBytes = fis.read(buffer);
					if (readBytes == -1) {
						fis.close();
						break;
					}
					bos.write(buffer, 0, readBytes);
				} catch (Exception e) {
					// a failed read or close yields no data
					return null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			bos = null;
		}
		return bos;
	}

	/**
	 * Decodes the bytes as UTF-8 and, when a password is given, decrypts that text. A missing or
	 * unreadable file yields null.
	 */
	private static String readFileText(String fileName, String password) {
		String result = null;
		ByteArrayOutputStream bos = readFileBytes(fileName);
		if (bos != null) {
			try {
				result = new String(bos.toByteArray(), "UTF-8");
				if (password != null) {
					result = CryptoUtils.decrypt(result, password);
				}
			} catch (UnsupportedEncodingException e) {
				result = null;
				e.printStackTrace();
			}
		}
		return result;
	}

	public final String readText(String fileName) {
		String result = null;
		if (encrypted) {
			result = readFileText(fileName, cryptKey);
		} else {
			result = readFileText(fileName, null);
		}
		return result;
	}

	/**
	 * Writes only when AppUtil.isSdkAtLeast10 returns true; otherwise the data is dropped without
	 * notice.
	 */
	public final void writeText(String data, String fileName) {
		if (AppUtil.isSdkAtLeast10()) {
			if (encrypted) {
				writeFile(data, fileName, cryptKey);
			} else {
				writeFile(data, fileName, null);
			}
		}
	}
}
