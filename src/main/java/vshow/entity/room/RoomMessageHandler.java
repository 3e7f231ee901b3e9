/*
 * Android Handler that, on message code 1, drains the room's pendingPackets in order through
 * RoomController.dispatchPacket; other codes only reach the base handler.
 */
package vshow.entity.room;

import android.os.Handler;
import android.os.Message;

import vshow.socket.packet.Packet;

/**
 * 房间消息处理器
 */
final class RoomMessageHandler extends Handler {
  private RoomController room;

  RoomMessageHandler(RoomController room) {
    // The no-argument Handler constructor binds to the constructing thread's Looper, so packet
    // dispatch runs on that thread.
    super();
    this.room = room;
  }

  @Override
  public final void handleMessage(Message msg) {
    switch (msg.what) {
    case 1: {
      while (room.pendingPackets.size() > 0) {
        RoomController.dispatchPacket(room, (Packet) room.pendingPackets.remove(0));
      }
    }
      break;
    }

    super.handleMessage(msg);
  }

}
