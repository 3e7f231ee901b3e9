/*
 * Part of the stand-in server for local runs: the server end of the app's password cipher. The
 * password-change calls send their passwords through EncryptTools.encrypt (libutil, whose C source
 * is src/main/jni/util.c: XTEA, 32 rounds, ECB, PKCS#5 padding, key folded into 128 bits, upper-case
 * hex); this reads them back. Signs stay opaque.
 */
package stubserver;

import java.nio.charset.StandardCharsets;

final class Cipher {

	private Cipher() {
	}

	/** The plain text of an encrypted field, or the field itself when it is no cipher text. */
	static String decode(String hex, String key) {
		if (hex.isEmpty() || hex.length() % 16 != 0 || !hex.matches("[0-9A-Fa-f]+")) {
			return hex;
		}
		byte[] data = new byte[hex.length() / 2];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		int[] k = foldKey(key.getBytes(StandardCharsets.UTF_8));
		for (int i = 0; i < data.length; i += 8) {
			decipher(data, i, k);
		}
		int pad = data[data.length - 1] & 0xff;
		if (pad < 1 || pad > 8) {
			return hex;
		}
		for (int i = data.length - pad; i < data.length; i++) {
			if ((data[i] & 0xff) != pad) {
				return hex;
			}
		}
		return new String(data, 0, data.length - pad, StandardCharsets.UTF_8);
	}

	private static int[] foldKey(byte[] key) {
		int[] b = new int[16];
		for (int i = 0; i < key.length; i++) {
			b[i % 16] = (b[i % 16] ^ (key[i] & 0xff)) & 0xff;
			b[(i * 7 + 3) % 16] = (b[(i * 7 + 3) % 16] + (key[i] & 0xff)) & 0xff;
		}
		int[] k = new int[4];
		for (int i = 0; i < 4; i++) {
			k[i] = b[4 * i] << 24 | b[4 * i + 1] << 16 | b[4 * i + 2] << 8 | b[4 * i + 3];
		}
		return k;
	}

	private static void decipher(byte[] p, int off, int[] k) {
		int v0 = word(p, off), v1 = word(p, off + 4);
		int delta = 0x9E3779B9, sum = delta * 32;
		for (int i = 0; i < 32; i++) {
			v1 -= (((v0 << 4) ^ (v0 >>> 5)) + v0) ^ (sum + k[(sum >>> 11) & 3]);
			sum -= delta;
			v0 -= (((v1 << 4) ^ (v1 >>> 5)) + v1) ^ (sum + k[sum & 3]);
		}
		for (int i = 0; i < 4; i++) {
			p[off + i] = (byte) (v0 >>> (24 - 8 * i));
			p[off + 4 + i] = (byte) (v1 >>> (24 - 8 * i));
		}
	}

	private static int word(byte[] p, int off) {
		return (p[off] & 0xff) << 24 | (p[off + 1] & 0xff) << 16 | (p[off + 2] & 0xff) << 8 | (p[off + 3] & 0xff);
	}
}
