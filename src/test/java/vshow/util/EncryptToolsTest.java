/*
 * Checks EncryptTools' round trip, the length of its output and its failure cases.
 */
package vshow.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EncryptToolsTest {
	@Test
	public void encryptGivesUpperHexOfAtMostEightMoreBytesAndDecryptReverses() {
		String sign = EncryptTools.encrypt("1234567", "SIGN_KEY_PLACEHOLDER");
		// Seven bytes give 16 hex characters (8 bytes) and eight give 32 (16 bytes), so the output
		// grows to the next multiple of eight, always by at least one byte.
		assertEquals(16, sign.length());
		assertTrue(sign.matches("[0-9A-F]+"));
		assertEquals(32, EncryptTools.encrypt("12345678", "SIGN_KEY_PLACEHOLDER").length());
		assertEquals("1234567", EncryptTools.decrypt(sign, "SIGN_KEY_PLACEHOLDER"));
		// Decrypting with a different key must not give back the plain text.
		assertNotEquals("1234567", EncryptTools.decrypt(sign, "KEY_HERE"));
		// Empty input and a hex string of odd length both give null rather than throwing.
		assertNull(EncryptTools.encrypt("", "KEY_HERE"));
		assertNull(EncryptTools.decrypt("ABC", "KEY_HERE"));
	}
}
