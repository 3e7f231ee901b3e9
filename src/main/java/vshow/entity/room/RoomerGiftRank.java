/*
 * Plain holder for one gift ranking row with no behaviour.
 */
package vshow.entity.room;

public class RoomerGiftRank {
	public int giftid;
	public String gift_name;
	public String pic_url;
	public int sumnum;
	public int ranknum;
	public int sidx;
}
