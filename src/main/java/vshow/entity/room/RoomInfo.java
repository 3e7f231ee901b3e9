/*
 * Plain data holder for room fields with no behaviour of its own.
 */
package vshow.entity.room;

/**
 * 房间信息实体类
 */
public final class RoomInfo {
  public String description;
  public int count;
  public String name;
  public String text;
  public String extra;
  public String url;
}
