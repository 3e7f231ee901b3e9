/*
 * Wraps one blocking TCP socket driven entirely by TickDispatcher ticks rather than its own
 * thread. connectTo and reconnect only set connectPending; the next onDone then opens the socket
 * with 20 s timeouts, and later ticks poll for available bytes. Received bytes are framed into
 * Packets by a little-endian length prefix and dispatched as GET_SOCKET_PACKET events. State
 * changes are reported as SocketEvents for error, server close, client shutdown and reconnect.
 * shutdown unregisters from the dispatcher and ends the object's use.
 */
package vshow.socket;

import android.util.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.UnknownHostException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import vshow.callback.Callback;
import vshow.events.EventDispatcher;
import vshow.events.PacketEvent;
import vshow.events.SocketEvent;
import vshow.login.TickDispatcher;
import vshow.socket.packet.Packet;

public final class SocketConnection extends EventDispatcher implements Callback {

	private Socket socket;
	private DataOutputStream output;
	private DataInputStream input;

	public boolean connected = false;

	private SocketAddress remoteAddress;

	/**
	 * Picks which TickDispatcher instance calls onDone; shutdown removes the listener from that
	 * same instance.
	 */
	private boolean serverMode = false;
	private boolean connectPending = false;

	/**
	 * Both buffers are replaced on every connect attempt, discarding unread bytes; shutdown nulls
	 * receiveBuffer, which processReceived checks to stop.
	 */
	private byte[] receiveBuffer = new byte[102400];
	private int bufferFill = 0;

	/**
	 * -1 while waiting for a length prefix; otherwise the total length of the packet being
	 * assembled, including its 4 prefix bytes.
	 */
	private int packetLength = -1;
	/**
	 * Wraps receiveBuffer; its position marks the first unconsumed byte, while bufferFill marks
	 * the end of valid data.
	 */
	private ByteBuffer readBuffer;

	public SocketConnection(boolean serverMode) {
		this.serverMode = serverMode;
		if (serverMode)
			TickDispatcher.getNormalInstance().addListener(this);
		else
			TickDispatcher.getBackgroundInstance().addListener(this);
	}

	private void processReceived(byte[] data) {
		if ((this.receiveBuffer != null) && (data != null) && (this.readBuffer != null)) {
			int offset = 0;
			while (true) {
				if (data == null) {
					return;
				}
				int lastChunk = 1;
				int chunkLength;
				// When incoming data exceeds the free space, only the free space is filled now;
				// the rest is copied on a later pass after compaction.
				if (data.length - offset > this.receiveBuffer.length - this.bufferFill) {
					chunkLength = this.receiveBuffer.length - this.bufferFill;
					lastChunk = 0;
				} else {
					chunkLength = data.length - offset;
				}
				System.arraycopy(data, offset, this.receiveBuffer, this.bufferFill, chunkLength);
				this.bufferFill += chunkLength;
				while (true) {
					if (this.packetLength < 0) {
						// The length is read only once more than four unread bytes are buffered;
						// getInt advances position past it.
						if (this.bufferFill - this.readBuffer.position() <= 4) {
							break;
						}
						this.packetLength = this.readBuffer.getInt();
						// Rejects lengths shorter than the prefix itself or whose body cannot fit
						// the 102400-byte buffer, and closes the connection on error.
						if (this.packetLength < 4 || this.packetLength - 4 > this.receiveBuffer.length) {
							Log.d("socket", "invalid packet length: " + this.packetLength);
							this.packetLength = -1;
							closeOnError();
							return;
						}
					}
					// 包长度包含长度字段本身的4字节
					if (this.bufferFill - this.readBuffer.position() < this.packetLength - 4) {
						break;
					}
					// Example: with 30 bytes buffered and a prefix of 24, position is 4 after the
					// prefix and 26 bytes remain, so the 20-byte body is copied, position moves to
					// 24, and the last 6 bytes begin the next packet.
					Packet packet = new Packet(this.packetLength);
					packet.writeBytes(this.receiveBuffer, this.readBuffer.position(), this.packetLength -4);
					packet.putIntAt(0, this.packetLength);
					((Buffer) this.readBuffer).position(this.readBuffer.position() + this.packetLength -4);
					this.dispatchEvent(new PacketEvent(this, "GET_SOCKET_PACKET", packet));
					this.packetLength = -1;
					// A refused join (1002) shuts this connection down while its packet is handled.
					if (this.receiveBuffer == null)
						return;
				}
				// 把未处理的数据移到缓冲区开头
				System.arraycopy(receiveBuffer, readBuffer.position(), receiveBuffer, 0, bufferFill - readBuffer.position());
				// After compaction, position is 0 and bufferFill counts only the leftover bytes, 6
				// in the example above.
				this.bufferFill -= this.readBuffer.position();
				((Buffer) this.readBuffer).position(0);
				if (lastChunk != 0)
					break;
				offset += chunkLength;
			}
		}
	}

	/**
	 * Runs when a read reports end of stream; it closes everything and reports
	 * SOCKET_ON_CLOSE_BY_SERVER.
	 */
	private void handleDisconnect() {
		try {
			if (output != null)
				output.close();
			if (input != null)
				input.close();
			if (socket != null)
				this.socket.close();
			output = null;
			input = null;
			socket = null;
		} catch (IOException e) {
			e.printStackTrace();
		}
		connected = false;
		dispatchEvent(new SocketEvent(this, SocketEvent.SOCKET_ON_CLOSE_BY_SERVER));
	}

	/**
	 * Blocks until flushed; returns 1 on success, and -1 when no stream exists or the write fails,
	 * which also closes the socket on error.
	 */
	public final int write(byte[] data) {
		if (this.output == null)
			return -1;

		try {
			output.write(data);
			output.flush();
			return 1;
		} catch (IOException e) {
			closeOnError();
			Log.d("socket", e.toString());
		}
		return -1;
	}

	public final void connectTo(String remote, int port) {

		// An open socket is closed without dispatching any event; the new address is connected on
		// the next tick.
		if (socket != null && socket.isConnected()) {
			connected = false;
			try {
				if (output != null)
					output.close();
				if (this.input != null)
					input.close();
				socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		this.remoteAddress = new InetSocketAddress(remote, port);
		connectPending = true;
	}

	/**
	 * Fires SOCKET_ON_CLOSE_BY_ERROR after clearing connected, so listeners that check connected
	 * already see the socket as down.
	 */
	public final void closeOnError() {
		try {
			if (output != null)
				output.close();
			if (input != null)
				input.close();
			if (socket != null)
				socket.close();
			output = null;
			input = null;
			socket = null;
		} catch (IOException e) {
			e.printStackTrace();
		}
		connected = false;
		dispatchEvent(new SocketEvent(this,SocketEvent.SOCKET_ON_CLOSE_BY_ERROR));
	}

	@Override
	public final void onDone() {

		long now = System.currentTimeMillis();
		if (connectPending) {
			Log.d("socket", "开始连接");
			// Little-endian order sets how processReceived decodes each 4-byte length prefix.
			receiveBuffer = new byte[102400];
			readBuffer = ByteBuffer.wrap(receiveBuffer);
			readBuffer.order(ByteOrder.LITTLE_ENDIAN);
			((Buffer) readBuffer).position(0);
			try {

				bufferFill = 0;
				packetLength = -1;

				socket = new Socket();
				socket.setSoTimeout(20000);
				// Blocks this tick for up to 20 s; the 20 s read timeout also stays on the socket
				// for later reads.
				socket.connect(remoteAddress, 20000);

				output = new DataOutputStream(socket.getOutputStream());
				input = new DataInputStream(socket.getInputStream());

				if (socket != null && output != null && input != null) {
					connected = true;
					Log.d("socket", "连接成功！");
					this.dispatchEvent(new SocketEvent(this, SocketEvent.SOCKET_ON_CONNECT));
				}

			} catch (UnknownHostException e) {
				System.out.print(e);
				Log.d("socket", e.toString());
				closeOnError();
			} catch (IOException e) {
				System.out.print(e);
				Log.d("socket", e.toString());
				closeOnError();
			}

			catch (StackOverflowError e) {
				closeOnError();
			}

			connectPending = false;

		}
		// 处理接受数据包
		else {
			if (connected) {
				try {
					// Only bytes already reported as available are read, so a tick does not wait
					// for incoming data.
					int available = input.available();

					if (available == -1) {
						handleDisconnect();
						Log.d("socket", "被服务器连接断开！");
						return;
					}

					if (available != 0) {
						byte[] bytes = new byte[available];
						if (input.read(bytes) == -1) {
							handleDisconnect();
							Log.d("socket", "被服务器连接断开！");
							return;
						}
						this.processReceived(bytes);
					}

				} catch (UnknownHostException e) {
					System.out.print(e);
					closeOnError();
					Log.d("socket", e.toString());
				} catch (IOException e) {
					System.out.print(e);
					closeOnError();
					Log.d("socket", e.toString());
				}
			}
		}
	}

	/**
	 * Unregisters from ticks first so onDone stops, then fires SOCKET_ON_CLOSE_BY_CLIENT while
	 * listeners are still attached, and clears them only afterwards.
	 */
	public final void shutdown() {
		if (serverMode)
			TickDispatcher.getNormalInstance().removeListener(this);
		else
			TickDispatcher.getBackgroundInstance().removeListener(this);
		connectPending = false;
		connected = false;
		try {
			if (output != null)
				output.close();
			if (input != null)
				input.close();
			if (socket != null)
				socket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		dispatchEvent(new SocketEvent(this, SocketEvent.SOCKET_ON_CLOSE_BY_CLIENT));
		super.clear2();
		// A null receiveBuffer makes processReceived return, ending a packet loop during which
		// this shutdown was triggered.
		if (receiveBuffer != null)
			receiveBuffer = null;
	}

	/**
	 * SOCKET_RECONNECT is dispatched before closing; the next tick reconnects to the last address
	 * given to connectTo.
	 */
	public final void reconnect() {
		dispatchEvent(new SocketEvent(this, SocketEvent.SOCKET_RECONNECT));
		try {
			if (output != null)
				output.close();
			if (input != null)
				input.close();
			if (socket != null)
				socket.close();
			output = null;
			input = null;
			socket = null;
		} catch (IOException e) {
			e.printStackTrace();
		}
		connectPending = true;
	}
}
