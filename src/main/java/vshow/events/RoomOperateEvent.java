/*
 * Reports a room operation an operator player performed on a target player, with operation type
 * and result codes. It does not override recycle, so the player references stay set.
 */
package vshow.events;

import vshow.entity.room.RoomPlayer;

public class RoomOperateEvent extends BaseEvent 
{
	public static String ROOM_OPERATE_SUCCESS = "ROOM_OPERATE_SUCCESS";
	
	public RoomPlayer operator = null;
	public RoomPlayer target = null;
	public int operateType = 0;
	public int result = -1;
	//---------------------------------------------------------
	public RoomOperateEvent(Object source,String type,RoomPlayer operator,RoomPlayer target,int operateType,int operateResult)
	{
		super(source,type);
		
		this.operator = operator;
		this.target = target;
		this.operateType = operateType;
		this.result = operateResult;
	}

}
