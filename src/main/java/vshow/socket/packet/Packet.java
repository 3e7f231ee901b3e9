/*
 * Builds packets whose header is five ints at offsets 0 to 16 (length, opcode, userId, status,
 * sessionId), with any body starting at offset 20.
 */
package vshow.socket.packet;

import vshow.util.MessagePacket;

public final class Packet extends MessagePacket {
	public Packet(int length) {
		super(length);
	}

	public Packet(int length, int opcode, int userId, int status, int sessionId) {
		super(length);
		/* 在0号位置，放置存储包的长度 */
		putIntAt(0, length);
		/* 在4号位置，放置操作码 */
		putIntAt(4, opcode);
		putIntAt(8, userId);
		putIntAt(12, status);
		/* 在16号位置，放置和userId相对应的sessionId */
		putIntAt(16, sessionId);
	}
}
