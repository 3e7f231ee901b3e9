/*
 * Carries a RoomController for the room info and gift star types; both recycle and finalize clear
 * that reference.
 */
package vshow.events;

import vshow.entity.room.RoomController;

public class RoomEvent extends BaseEvent 
{
	// 获取房间信息
	public static String GET_ROOM_BASE_INFO = "GET_ROOM_BASE_INFO";
	
	// 播放礼物镭射效果
	public static String ROOM_HAS_GIFTSTAR = "ROOM_HAS_GIFTSTAR";
	
	/**
	 * This RoomController is the entity.room one, not the view class GiftRankItemView reads
	 * metrics from.
	 */
	public RoomController room = null;
	//---------------------------------------------------------
	public RoomEvent(Object source,String type,RoomController room) 
	{
		super(source,type);
		
		this.room = room;
	}
	
	@Override
	public final void recycle()
	{
		this.room = null;
		super.recycle();
	}
	
	@Override
	protected void finalize()
	{
		this.room = null;
	}
}
