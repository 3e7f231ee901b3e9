/*
 * Full-screen container that creates the room data controller for a room index and stores it in
 * the host. It then adds a RoomView and starts loading room info, and release() takes these apart
 * again.
 */
package vshow.view.room;

import android.content.Context;
import android.widget.RelativeLayout;

import vshow.entity.room.RoomController;

public final class RoomContainerView extends RelativeLayout
{
	public RoomView roomView = null;
	private vshow.view.room.RoomController host;
	private RoomController roomData;

	/**
	 * host.room is set before RoomView is built and before loadRoomInfo() runs.
	 */
	public RoomContainerView(Context context, int initialRoomIdx, vshow.view.room.RoomController appHolder)
	{
		super(context);
		this.host = appHolder;
		setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
		this.roomData = new RoomController(initialRoomIdx, this.host);
		if (this.roomData != null)
			this.host.room = this.roomData;
		this.roomView = new RoomView(context, this.host);
		addView(this.roomView);
		this.roomData.loadRoomInfo();
	}

	/**
	 * Clears the data and the view before dropping the references, then removes the children, so
	 * afterwards the instance holds no room.
	 */
	public final void release()
	{
		if (roomData != null)
			roomData.clear2();
		if (roomView != null)
			roomView.release();
		roomView = null;
		roomData = null;
		host = null;
		removeAllViews();
	}
}
