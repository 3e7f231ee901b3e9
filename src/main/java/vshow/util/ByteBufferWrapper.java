/*
 * Wraps a little-endian ByteBuffer to read and write fixed-layout binary records: ints, shorts,
 * bytes and fixed-width zero-padded strings. Every read and write advances one shared position, so
 * calls must follow the record's field order, with setPosition and getPosition for jumps. When the
 * buffer is null, after release or from a negative size, writes do nothing and numeric reads
 * return 0.
 */
package vshow.util;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ByteBufferWrapper {
    private ByteBuffer buffer = null;

    public ByteBufferWrapper(int size) {
        // A negative size leaves the buffer null.
        if (size >= 0) {
            this.buffer = ByteBuffer.wrap(new byte[size]);
            this.buffer.order(ByteOrder.LITTLE_ENDIAN);
        }
    }

    public ByteBufferWrapper(byte[] data) {
        this.buffer = ByteBuffer.wrap(data);
        this.buffer.order(ByteOrder.LITTLE_ENDIAN);
    }

    // Copies the bytes before the first zero byte, at most length bytes
    private static byte[] copyUntilNull(byte[] raw, int length) {
        int i = 0;
        // Stops at the first zero, at length, or at the array end; bytes 41 42 00 43 give the 2
        // bytes of "AB".
        while (i < raw.length && i < length && raw[i] != 0) {
            i++;
        }
        byte[] rl3 = new byte[i];
        System.arraycopy(raw, 0, rl3, 0, i);
        return rl3;
    }

    public final String readString(int len, String charsetName) {
        String result = null;
        if (this.buffer != null) {
            byte[] temp = new byte[len];
            try {
                System.arraycopy(this.buffer.array(), this.buffer.position(), temp, 0, len);
            } catch (Exception e) {
            }
            // The position advances by len even when the copy above fails, so a fixed-width field
            // is always skipped whole.
            this.buffer.position(this.buffer.position() + len);
            try {
                result = new String(copyUntilNull(temp, len), charsetName);
            } catch (UnsupportedEncodingException e2) {
                e2.printStackTrace();
            }
            result = result.replaceAll("\0", "");
        }
        return result;
    }

    public final void release() {
        if (this.buffer != null) {
            this.buffer.clear();
        }
        this.buffer = null;
    }

    public final void writeString(String value) {
        if (this.buffer != null) {
            // Writes the default-charset bytes with no length prefix or terminator.
            this.buffer.put(value.getBytes());
        }
    }

    public final void writeByte(byte value) {
        if (this.buffer != null) {
            this.buffer.put(value);
        }
    }

    public final void writeInt(int value) {
        if (this.buffer != null) {
            this.buffer.putInt(value);
        }
    }

    // Writes the bytes starting at offset 4 of the buffer
    public final void writeBytes(byte[] value, int start, int length) {
        if (this.buffer != null) {
            // Any earlier position is discarded; with a null value the position is still left at
            // 4.
            this.buffer.position(4);
            if (value != null) {
                this.buffer.put(value, start, length);
            }
        }
    }

    public final int readInt() {
        return this.buffer != null ? this.buffer.getInt() : 0;
    }

    public final void setPosition(int newPosition) {
        if (this.buffer != null) {
            this.buffer.position(newPosition);
        }
    }

    public final short readShort() {
        return this.buffer != null ? this.buffer.getShort() : (short) 0;
    }

    public final byte readByte() {
        return this.buffer != null ? this.buffer.get() : (byte) 0;
    }

    public final byte[] getArray() {
        return this.buffer.array();
    }

    public final int remaining() {
        // Measured against the whole backing array, not the buffer's limit.
        return this.buffer != null ? this.buffer.array().length - this.buffer.position() : 0;
    }

    public final int getPosition() {
        return this.buffer != null ? this.buffer.position() : 0;
    }
}
