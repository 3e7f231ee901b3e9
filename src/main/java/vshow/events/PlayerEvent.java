/*
 * Carries one RoomPlayer for player-list work: loading the list over HTTP, adding and removing
 * players, menu actions on a chosen player, and enter or leave animations.
 */
package vshow.events;

import vshow.entity.room.RoomPlayer;

public class PlayerEvent extends BaseEvent 
{
	// 获取玩家列表HTTP数据
	public static String GET_PLAYER_FROM_HTTP = "GET_PLAYER_FROMHTTP";
	// 添加用户
	public static String PLAYER_ADD = "PLAYER_ADD";
	// 删除用户
	public static String PLAYER_DEL = "PLAYER_DEL";
	// 用户选项 --回家
	public static String PLAYER_SELECT_GO_HOME = "PLAYER_SELECT_GOHOME";
	// 用户选项 --送礼
	public static String PLAYER_SELECT_GIFT = "PLAYER_SELECT_GIFT";
	// 用户选项 -- 私聊
	public static String PLAYER_SELECT_CHAT = "PLAYER_SELECT_CHAT";
	// 用户选项 -- 踢出
	public static String PLAYER_SELECT_OUT = "PLAYER_SELECT_OUT";
	// 用户选项 -- 禁言
	public static String PLAYER_SELECT_UNCHAT = "PLAYER_SELECT_UNCHAT";
	// 用户选项 -- 补权限
	public static String PLAYER_SELECT_RECHAT = "PLAYER_SELECT_RECHAT";
	// 显示玩家动画 -- 进入
	public static String PLAYER_ENTER = "PLAYER_ENTER";
	// 显示玩家动画 -- 离开
	public static String PLAYER_LEAVE = "PLAYER_LEAVE";
	
	/**
	 * Cleared by recycle, so handlers must read it before the event is recycled.
	 */
	public RoomPlayer player = null;
	//---------------------------------------------------------
	public PlayerEvent(Object source,String type,RoomPlayer player) 
	{
		super(source,type);
		
		this.player = player;
	}
	
	@Override
	public final void recycle()
	{
		this.player = null;
		super.recycle();
	}
}
