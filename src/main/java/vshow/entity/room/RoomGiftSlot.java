/*
 * Plain holder for one gift slot's gift data, icon and two RoomPlayer references; a new slot
 * starts with giftId -1 and a default unit.
 */
package vshow.entity.room;

import android.graphics.Bitmap;

public final class RoomGiftSlot {

	public int giftId;
	public int index;
	public int quantity;
	public String unit;
	public int width;
	public int height;
	
	public String name;
	public Bitmap icon;
	public RoomPlayer topSlot;
	public RoomPlayer bottomSlot;

	public RoomGiftSlot() {
		giftId = -1;
		unit = "次"; // 默认是次
	}

}
