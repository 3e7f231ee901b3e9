/*
 * Decompresses a whole byte array through InflateStream into a growing buffer and returns a new
 * array that holds exactly the decompressed bytes. An empty result gives a zero-length array.
 */
package vshow.util;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import com.zip.inflate.InflateStream;

public final class InflateUtil {
    // Deflate length/distance code tables; not used by inflate() itself
    private static final int[] extraLengthBits = { 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2, 3, 3, 3, 3, 4, 4, 4, 4, 5, 5, 5, 5, 0, 99, 99 };
    private static final int[] lengthBase = { 3, 4, 5, 6, 7, 8, 9, 10, 11, 13, 15, 17, 19, 23, 27, 31, 35, 43, 51, 59, 67, 83, 99, 115, 131, 163, 195, 227, 258, 0, 0 };
    private static final int[] extraDistBits = { 0, 0, 0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6, 7, 7, 8, 8, 9, 9, 10, 10, 11, 11, 12, 12, 13, 13 };
    private static final int[] distBase = { 1, 2, 3, 4, 5, 7, 9, 13, 17, 25, 33, 49, 65, 97, 129, 193, 257, 385, 513, 769, 1025, 1537, 2049, 3073, 4097, 6145, 8193, 12289, 16385, 24577 };
    private static final int[] bitOrder = { 16, 17, 18, 0, 8, 7, 9, 6, 10, 5, 11, 4, 12, 3, 13, 2, 14, 1, 15 };

    public static byte[] inflate(final byte[] gzip) throws IOException {
        // Starts at 100 KiB and doubles whenever fewer than 1024 bytes are free. For example, at
        // totalLength 101,400 only 1,000 bytes are free, so the buffer grows to 204,800 before the
        // next read.
        byte[] unzipBuff = new byte[102400];
        int totalLength = 0;
        try {
            ByteArrayInputStream baais = new ByteArrayInputStream(gzip);
            InflateStream esis = new InflateStream(baais);
            DataInputStream dis = new DataInputStream(esis);

            while (true) {
                int tmp = 1024;
                int readbLen = 0;
                if (tmp > unzipBuff.length - totalLength) {
                    byte[] larger = new byte[unzipBuff.length * 2];
                    System.arraycopy(unzipBuff, 0, larger, 0, totalLength);
                    unzipBuff = larger;
                }
                // A read may return fewer than 1024 bytes. The loop ends only on -1, the end of
                // the decompressed stream.
                readbLen = dis.read(unzipBuff, totalLength, tmp);
                if (readbLen == -1) {
                    break;
                }
                totalLength += readbLen;
            }

            // Copies only the filled prefix, so the caller never sees the unused capacity.
            byte[] newbuf = new byte[totalLength];
            System.arraycopy(unzipBuff, 0, newbuf, 0, totalLength);

            dis.close();
            esis.close();
            baais.close();
            return newbuf;
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
    }
}
