package vshow.entity.room;

/**
 * 房间系统消息(喇叭等)实体类
 */
public final class RoomMessage {
	/** 发送者昵称 */
	public String nickname;
	/** 消息内容 */
	public String content;
	/** 文字颜色 */
	public String color;
	/** 点击链接 */
	public String link;
	/** 附加标记 */
	public String tag;
}
