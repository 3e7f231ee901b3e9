/*
 * Drives two SocketConnections: an upstream one to the host given to connect, and a downstream one
 * opened to a relay address learned from upstream packets. Every socket and packet event from both
 * arrives in exEvent, which routes by source. Upstream control packets (address redirect, relay
 * address, the one that sets userId and sessionId, and heartbeat reply) are consumed here, and all
 * other packets are re-dispatched to this object's listeners. The downstream link opens only once
 * both the relay address is known and loggedIn is set, in either order. clear2 detaches listeners,
 * closes both sockets and stops the heartbeat timer.
 */
package vshow.socket;

import android.util.Log;

import java.util.Timer;

import vshow.events.BaseEvent;
import vshow.events.EventDispatcher;
import vshow.events.PacketEvent;
import vshow.events.SocketEvent;
import vshow.socket.packet.Packet;

/**
 * 处理利用代理服务器连接中心服务器
 * 客户端先连接代理服务器，再利用请求获得中心服务器地址
 */
public final class ProxyClient extends EventDispatcher {
	SocketConnection upstreamSocket = null;   // 上层socket
	SocketConnection downstreamSocket = null; // 下层socket
	
	/**
	 * Set only by an upstream opcode-90000 packet; the 9100 case needs relayHost non-null and
	 * relayPort non-zero before it calls connectDownstream.
	 */
	private String relayHost = null;
	private int relayPort = 0;
	/**
	 * Created once on the first upstream connect; later reconnects find it non-null and do not
	 * schedule a second task.
	 */
	private Timer heartbeatTimer;
	public int userId;
	public int sessionId;
	/**
	 * Becomes true on the first opcode-9100 packet and is never reset here, so any later 90000
	 * packet opens the downstream link at once.
	 */
	private boolean loggedIn;
	/**
	 * Incremented by HeartbeatTask on the timer's thread and zeroed by an upstream opcode-100
	 * packet; above 3 the task closes upstream.
	 */
	int heartbeatCount = 0;

	public ProxyClient() {
	}

	@Override
	public final void clear2() {
		// Listeners are removed before shutdown because shutdown dispatches
		// SOCKET_ON_CLOSE_BY_CLIENT, which would otherwise reach exEvent and call reconnect on an
		// upstream socket being torn down.
		if (downstreamSocket != null) {
			downstreamSocket.removeListener(SocketEvent.SOCKET_ON_CONNECT, this);
			downstreamSocket.removeListener(SocketEvent.SOCKET_ON_CLOSE_BY_SERVER, this);
			downstreamSocket.removeListener(SocketEvent.SOCKET_ON_CLOSE_BY_ERROR, this);
			downstreamSocket.removeListener(SocketEvent.SOCKET_ON_CLOSE_BY_CLIENT, this);
			downstreamSocket.removeListener("GET_SOCKET_PACKET", this);
			downstreamSocket.removeListener(SocketEvent.SOCKET_RECONNECT, this);
		}
		if (upstreamSocket != null) {
			upstreamSocket.removeListener(SocketEvent.SOCKET_ON_CONNECT, this);
			upstreamSocket.removeListener(SocketEvent.SOCKET_ON_CLOSE_BY_SERVER, this);
			upstreamSocket.removeListener(SocketEvent.SOCKET_ON_CLOSE_BY_ERROR, this);
			upstreamSocket.removeListener(SocketEvent.SOCKET_ON_CLOSE_BY_CLIENT, this);
			upstreamSocket.removeListener("GET_SOCKET_PACKET", this);
			upstreamSocket.removeListener(SocketEvent.SOCKET_RECONNECT, this);
		}
		if (downstreamSocket != null) {
			downstreamSocket.shutdown();
			downstreamSocket = null;
		}
		if (upstreamSocket != null) {
			upstreamSocket.shutdown();
			upstreamSocket = null;
		}
		if (heartbeatTimer != null) {
			heartbeatTimer.cancel();
			heartbeatTimer = null;
		}
		super.clear2();
	}

	private void stopDownstream() {
		// Only a connected downstream socket is shut down and dropped; an unconnected one stays,
		// so connectDownstream reuses it with its listeners already attached.
		if (downstreamSocket != null && downstreamSocket.connected) {
			downstreamSocket.shutdown();
			downstreamSocket = null;
		}
	}

	/**
	 * connectTo only records the address; the actual connect happens on a later dispatcher tick.
	 */
	private void connectDownstream() {
		if (downstreamSocket == null) {
			downstreamSocket = new SocketConnection(true);
			downstreamSocket.addListener(SocketEvent.SOCKET_ON_CONNECT, this);
			downstreamSocket.addListener(SocketEvent.SOCKET_ON_CLOSE_BY_SERVER, this);
			downstreamSocket.addListener(SocketEvent.SOCKET_ON_CLOSE_BY_ERROR, this);
			downstreamSocket.addListener(SocketEvent.SOCKET_ON_CLOSE_BY_CLIENT, this);
			downstreamSocket.addListener("GET_SOCKET_PACKET", this);
			downstreamSocket.addListener(SocketEvent.SOCKET_RECONNECT, this);
		}
		downstreamSocket.connectTo(relayHost, relayPort);
	}

	/**
	 * Also reached from the opcode-10000 handler, which re-targets the same upstream socket;
	 * listeners are added only when the socket is first created.
	 */
	public final void connect(String host, int port) {
		Log.d("socket", "connect host:" + host + " port:" + port);
		if (upstreamSocket == null) {
			upstreamSocket = new SocketConnection(false);
			upstreamSocket.addListener(SocketEvent.SOCKET_ON_CONNECT, this);
			upstreamSocket.addListener(SocketEvent.SOCKET_ON_CLOSE_BY_SERVER, this);
			upstreamSocket.addListener(SocketEvent.SOCKET_ON_CLOSE_BY_ERROR, this);
			upstreamSocket.addListener(SocketEvent.SOCKET_ON_CLOSE_BY_CLIENT, this);
			upstreamSocket.addListener("GET_SOCKET_PACKET", this);
			upstreamSocket.addListener(SocketEvent.SOCKET_RECONNECT, this);
		}
		this.upstreamSocket.connectTo(host, port);
	}

	/**
	 * Returns write's result (1 on success, -1 on failure), or -1 when not connected;
	 * sendDownstream silently drops data in that case.
	 */
	public final int sendUpstream(byte[] data) {
		if (upstreamSocket != null && upstreamSocket.connected)
			return upstreamSocket.write(data);
		else
			return -1;
	}

	public final void sendDownstream(byte[] data) {
		if (downstreamSocket != null && downstreamSocket.connected)
			downstreamSocket.write(data);
	}

	@Override
	public final void exEvent(BaseEvent event) {

		// 处理上层socket的事件
		if (event.getSource() == this.upstreamSocket) {
			if (event.getSimpleEventName().equals("SocketEvent")) {
				SocketEvent socketEvent = (SocketEvent) event;
				if (socketEvent.type == SocketEvent.SOCKET_ON_CONNECT) {
					Log.v("socket", "链接中心服务器成功");
					if (heartbeatTimer == null) {
						heartbeatTimer = new Timer();
						HeartbeatTask task = new HeartbeatTask(this);
						// First run after 1 s, then every 10 s, so the fourth run with no
						// opcode-100 reply in between closes upstream, about 30 to 40 s after the
						// last reply.
						heartbeatTimer.schedule(task, 1000L, 10000L);
					}
					dispatchEvent(new SocketEvent(this, SocketEvent.SOCKET_ON_CONNECT));
				} else if (socketEvent.type == SocketEvent.SOCKET_ON_CLOSE_BY_ERROR) {
					stopDownstream();
					// reconnect fires SOCKET_RECONNECT back into this handler, which forwards it
					// from this object; the new connect happens on the next tick.
					upstreamSocket.reconnect();
				} else if (socketEvent.type == SocketEvent.SOCKET_ON_CLOSE_BY_SERVER) {
					// A server close drops downstream but leaves upstream closed without a
					// reconnect.
					stopDownstream();
				} else if (socketEvent.type == SocketEvent.SOCKET_ON_CLOSE_BY_CLIENT) {
					stopDownstream();
					upstreamSocket.reconnect();
				} else if (socketEvent.type == SocketEvent.SOCKET_RECONNECT) {
					dispatchEvent(new SocketEvent(this,SocketEvent.SOCKET_RECONNECT));
				}
			}
			if (event.getSimpleEventName().equals("PacketEvent")) {
				PacketEvent packetEvent = (PacketEvent) event;
				try {

					// The opcode is the int at offset 4; bodies start at offset 20, after the
					// five-int header, so each case seeks there first.
					switch (packetEvent.packet.getIntAt(4)) {

					case 9100: {
						packetEvent.packet.setPosition(20);
						// The first body int is skipped; userId is the second body int, while
						// sessionId is taken from header offset 16.
						packetEvent.packet.readInt();
						int newUserId = packetEvent.packet.readInt();
						int newSessionId = packetEvent.packet.getIntAt(16);
						this.userId = newUserId;
						this.sessionId = newSessionId;
						this.loggedIn = true;
						// If the relay address arrived first, downstream opens now; otherwise the
						// 90000 case opens it once it arrives.
						if ((this.relayHost != null) && (this.relayPort != 0)) {
							connectDownstream();
						}
						break;
					}

					case 10000: { // 获得中心服务器的IP和TCP端口号
						packetEvent.packet.setPosition(20);
						packetEvent.packet.readInt();
						// Reads a 25-byte string split as host:port; a non-numeric port throws
						// NumberFormatException, an IllegalArgumentException, which the catch
						// below swallows.
						String[] hostAndPort = packetEvent.packet.readString(25, "utf-8").split(":");
						connect(hostAndPort[0], Integer.parseInt(hostAndPort[1]));
						break;
					}

					case 90000: { // 中转服务器的端口和地址
						packetEvent.packet.setPosition(20);
						this.relayPort = packetEvent.packet.readInt();
						// The relay host fills the rest of the body after the port int.
						this.relayHost = packetEvent.packet.readString(packetEvent.packet.remaining(), "utf-8");
						if (loggedIn)
							connectDownstream();
						break;
					}
					case 100: {
						// Heartbeat reply: restarting the counter keeps HeartbeatTask from closing
						// upstream.
						heartbeatCount = 0;
						break;
					}
					default: {
						// Every other opcode is passed on to this object's listeners.
						dispatchEvent(packetEvent);
						break;
					}

					}
				} catch (IllegalArgumentException ignored) {
				}
			}

		} else if (event.getSource() == this.downstreamSocket) {
			
			if (event.getSimpleEventName().equals("SocketEvent")) {
				SocketEvent socketEvent = (SocketEvent) event;
				
				if (socketEvent.type == SocketEvent.SOCKET_ON_CONNECT) {
					Log.d("socket", "链接中转服务器成功");
					// Downstream connect is announced as SOCKET_EDGE_ON_CONNECT so listeners can
					// tell it apart from the upstream SOCKET_ON_CONNECT.
					dispatchEvent(new SocketEvent(this,SocketEvent.SOCKET_EDGE_ON_CONNECT));
				} else if (socketEvent.type == SocketEvent.SOCKET_ON_CLOSE_BY_ERROR) {
					// closeOnError cleared connected before dispatching, so stopDownstream does
					// nothing here and the socket object is kept for the next connectDownstream.
					stopDownstream();
					// 将中转服务器的端口和地址发回上层socket
					Packet relayPacket = new Packet(152, 90000, 0, 132, 0);
					// The body mirrors the layout the upstream 90000 case reads: the port int at
					// offset 20, then the host string.
					relayPacket.setPosition(20);
					relayPacket.writeInt(this.relayPort);
					relayPacket.writeString(this.relayHost);
					upstreamSocket.write(relayPacket.getArray());
				} else if (socketEvent.type == SocketEvent.SOCKET_ON_CLOSE_BY_SERVER) {
				} else if (socketEvent.type == SocketEvent.SOCKET_ON_CLOSE_BY_CLIENT) {
				} else if (socketEvent.type == SocketEvent.SOCKET_RECONNECT) {
				}
			}
			if (event.getSimpleEventName().equals("PacketEvent")) {
				PacketEvent packetEvent = (PacketEvent) event;
				// Downstream packets go straight to this object's listeners without opcode
				// inspection.
				dispatchEvent(packetEvent);
			}
		}
	}
}
