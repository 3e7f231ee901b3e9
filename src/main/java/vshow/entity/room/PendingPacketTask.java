/*
 * Runnable that drains pendingRoomPackets from the front, passing each packet to
 * RoomController.handleRoomOperation, until the size check finds the list empty.
 */
package vshow.entity.room;

import vshow.socket.packet.Packet;

final class PendingPacketTask implements Runnable {
  private RoomController room;

  PendingPacketTask(RoomController room) {
    this.room = room;
  }

  @Override
  public final void run() {
    while (room.pendingRoomPackets.size() > 0) {
      RoomController.handleRoomOperation(room, (Packet) room.pendingRoomPackets.remove(0));
    }
  }

}
