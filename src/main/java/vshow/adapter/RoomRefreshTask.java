/*
 * Runnable posted to the room controller's handler to apply the adapter's queued player events.
 */
package vshow.adapter;

final class RoomRefreshTask implements Runnable{
	private RoomListAdapter adapter;
	
	RoomRefreshTask(RoomListAdapter adapter){
		this.adapter = adapter;
	}
	
	public final void run() {
		adapter.processEvents();
	}
}
