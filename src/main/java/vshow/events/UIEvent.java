/*
 * Source-and-type event for UI requests in the room: opening gift and chat pages, showing or
 * hiding the input method, emoticons, guide pages and player menus, refreshing the video image,
 * and click notices. It adds no fields, so handlers act on the type alone.
 */
package vshow.events;

public class UIEvent extends BaseEvent 
{
	// 显示礼物页面
	public static String SHOW_GIFT_VIEW = "SHOW_GIFT_VIEW";
	// 显示房间全聊天页面
	public static String SHOW_PUBLIC_CHAT_VIEW = "SHOW_PUBLIC_CHAT_VIEW";
	// 显示房间私聊天页面
	public static String SHOW_PRIVATE_CHAT_VIEW = "SHOW_PRIVATE_CHAT_VIEW";
	
	// 更新视频屏的图像
	public static String UPDATE_VIDEO_IMAGE = "UPDATA_VIDEO_IMAGE";
	
	// 显示输入法
	public static String SHOW_IME = "SHOW_IME";
	
	// 隐藏输入法
	public static String HIDE_IME = "HIDE_IME";
	
	// 显示表情框
	public static String SHOW_EMOT = "SHOW_EMOT";
	public static String HIDE_EMOT = "HIDE_EMOT";
	
	// 显示封面
	public static String SHOW_SIGN = "SHOW_SIGN";
	
	// 显示房间分享
	public static String SHOW_SHARE = "SHOW_SHARE";
	
	// 显示房间引导页
	public static String SHOW_ROOM_GUIDE = "SHOW_ROOM_GUIDE";
	public static String HIDE_ROOM_GUIDE = "HIDE_ROOM_GUIDE";
	public static String HIDE_ROOM_GUIDE_01 = "HIDE_ROOM_GUIDE_01";
	
	// 点击用户列表item打开点击界面
	public static String PLAYER_LIST_ITEM_OPEN = "PLAYER_LIST_ITEM_OPEN";
	// 关闭用户列表item的点击界面
	public static String HIDE_PLAYER_MENU = "HIDE_PLAYER_MENU";
	
	// 点击视频
	public static String VIDEO_CLICK = "VIDEO_CLICK";
	// tab展开收起
	public static String TAB_CLICK = "TAB_CLICK";
	
	// 点击聊天栏
	public static String CHAT_CLICK = "CHAT_CLICK";
	
	// 获取礼物列表信息
	public static String GET_GIFT_INFO = "GET_GIFT_INFO";
	
	// 任意点击时显示欢迎语
	public static String SHOW_ROOM_WELCOME_STRING = "SHOW_ROOM_WELCOMESTRING";
	//-------------------------------------------------------------------
	public UIEvent(Object source,String type) 
	{
		super(source,type);
	}
	
}
