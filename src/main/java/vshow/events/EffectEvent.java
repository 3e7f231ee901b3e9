/*
 * Shows a system effect for a room player, with the effect id, name and duration; recycle clears
 * the object references but keeps the two ints.
 */
package vshow.events;

import vshow.entity.room.RoomPlayer;

public class EffectEvent extends BaseEvent 
{
	// 显示系统表情
	public static String SYS_EFFECT_SHOW = "SYS_EFFECT_SHOW";
	
	public RoomPlayer user = null;
	public int effectId = -1;
	public String effectName = null;
	public int duration = 0;
	//---------------------------------------------------------
	public EffectEvent(Object source,String type,RoomPlayer user,int id,String name,int duration) 
	{
		super(source,type);
		
		this.effectId = id;
		this.user = user;
		this.effectName = name;
		this.duration = duration;
	}
	
	@Override
	public final void recycle()
	{
		this.user = null;
		this.effectName = null;
		super.recycle();
	}
}
