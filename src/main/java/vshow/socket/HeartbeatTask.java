/*
 * Sends a 20-byte opcode-100 packet on each connected socket per timer run and closes upstream on
 * error once four runs pass unanswered.
 */
package vshow.socket;

import java.util.TimerTask;

import vshow.socket.packet.Packet;

final class HeartbeatTask extends TimerTask {
	private ProxyClient owner;

	HeartbeatTask(ProxyClient owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		Packet packet = new Packet(20, 100, 0, 0, 0);
		if (owner.upstreamSocket != null && owner.upstreamSocket.connected)
			owner.upstreamSocket.write(packet.getArray());
		if (owner.downstreamSocket != null && owner.downstreamSocket.connected)
			owner.downstreamSocket.write(packet.getArray());

		owner.heartbeatCount++;
		// ProxyClient zeroes the count on each upstream opcode-100 packet.
		if (owner.heartbeatCount > 3) {
			owner.heartbeatCount = 0;
			if ((owner.upstreamSocket != null))
				owner.upstreamSocket.closeOnError();
		}
	}
}
