package vshow.entity.room;

/**
 * 礼物信息实体类, 由GiftInfoManager从getgift.ashx的data节点填充
 */
public final class GiftInfo {
	/** 礼物编号 */
	public int id;
	/** 简称(n) */
	public String shortName;
	/** 礼物名称 */
	public String name;
	/** 礼物类型 */
	public int type;
	/** 单价 */
	public int price;
	/** istx */
	public int isTx;
	/** islz */
	public int isLz;
	/** isyx */
	public int isYx;
	/** isworld */
	public int isWorld;
	/** 礼物版本 */
	public String version;
	/** 量词, 服务器不提供, 与未知礼物时显示的"个"相同 */
	public String unit = "个";
}
