/*
 * Runnable whose run only calls loadRoomInfo on the given room.
 */
package vshow.entity.room;

final class RoomTask implements Runnable {
  private RoomController room;

  RoomTask(RoomController room) {
    this.room = room;
  }

  @Override
  public final void run() {
    room.loadRoomInfo();
  }
}
