/*
 * Field names, spellings included, must match the reply's keys, or those values stay unset.
 */
package vshow.entity;

/**
 * One row of getroomfans.ashx, filled by field name.
 */
public final class RoomFansRank {
	public long idx;
	public String screename;
	public String picurl;
	public int userlevel;
	public long sumdounum;
}
