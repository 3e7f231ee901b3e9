/*
 * Packet with a fixed header over ByteBufferWrapper: ints are read or written at absolute offsets
 * without moving the running position. The payload is copied out from offset 20 using the length
 * stored at offset 12.
 */
package vshow.util;

public class MessagePacket extends ByteBufferWrapper {
    public MessagePacket(int size) {
        super(size);
    }

    public MessagePacket(byte[] data) {
        super(data);
        setPosition(0);
    }

    public final void putIntAt(int index, int value) {
        // Saving and restoring the position lets header fields be patched between sequential
        // writes.
        int pos = getPosition();
        setPosition(index);
        writeInt(value);
        setPosition(pos);
    }

    public final int getIntAt(int index) {
        int pos = getPosition();
        setPosition(index);
        int value = readInt();
        setPosition(pos);
        return value;
    }

    // Payload length is stored at offset 12, the payload itself starts at offset 20
    public final byte[] readPayload() {
        int length = getIntAt(12);
        byte[] array = getArray();
        // A 100-byte packet allows lengths 0 to 80; length 30 copies bytes 20 to 49, and any other
        // length throws.
        if (length < 0 || array.length < 20 || length > array.length - 20) {
            throw new IndexOutOfBoundsException("payload length " + length + " exceeds packet size " + array.length);
        }
        byte[] reply = new byte[length];
        System.arraycopy(array, 20, reply, 0, length);
        return reply;
    }
}
