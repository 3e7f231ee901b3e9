/*
 * Carries a chat or system message between room players. For the three chat types the text passes
 * through SensitiveWordFilter with the sender's sex, while system types keep the text unchanged.
 */
package vshow.events;

import vshow.entity.room.RoomPlayer;
import vshow.entity.room.SensitiveWordFilter;

public class ChatEvent extends BaseEvent 
{
	// 全房间聊天
	public static String CHAT_TO_ALL = "CHAT_TO_ALL";
	// 全房间系统消息
	public static String SYSTEM_MSG_PUBLIC = "SYSTEM_MSG_PUBLIC";
	// 单个用户系统广播
	public static String SYSTEM_MSG_PRIVATE = "SYSTEM_MSG_PRIVATE";
	// 用户登录
	public static String SYSTEM_MSG_USERLOGIN = "SYSTEM_MSG_USERLOGIN";
	// 公开广播
	public static String CHAT_TO_ONE_PUBLIC = "CHAT_TO_ONE_PUBLIC";
	// 私密广播
	public static String CHAT_TO_ONE_PRIVATE = "CHAT_TO_ONE_PRIVATE";
	//-------------------------

	public RoomPlayer from = null;
	public RoomPlayer to = null;
	public String content = null;
	public int mode;
	//---------------------------------------------------------
	public ChatEvent(Object source,String type,RoomPlayer from,RoomPlayer to,String content,int mode) 
	{
		super(source,type);
		
		this.from = from;
		this.to = to;
		// 广播过滤
		if(type ==  CHAT_TO_ALL || type == CHAT_TO_ONE_PUBLIC || type == CHAT_TO_ONE_PRIVATE)
		{
			if(this.from!=null)
				this.content = SensitiveWordFilter.filter(content,this.from.sex);
			
			if(this.content==null)
				this.content = "";
		}
		else
		{
			this.content = content;
		}
		
		this.mode = mode;
	}
	
	@Override
	public final void recycle()
	{
		this.from = null;
		this.to = null;
		this.content = null;
		super.recycle();
	}
}
