/*
 * Public field names match the reply's keys since rows are filled by name; renaming a field leaves
 * its value unset.
 */
package vshow.entity;

/**
 * One row of rank.ashx / rankgiftstar.ashx, filled by field name.
 */
public final class Rank {
	public long sidx; // 送礼用户idx
	public long toidx; // 收礼用户idx
	public long cno;
	public String nickname;
	public String pic_url;
	public int singerGrade;
	public int gift_id;
	public int num;
}
