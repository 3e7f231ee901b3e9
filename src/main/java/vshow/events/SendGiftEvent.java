/*
 * Carries a gift sent in this room, with sender, receiver, gift id, price and count, for the send
 * animation. Recycle clears the two player references but keeps the numbers.
 */
package vshow.events;

import vshow.entity.room.RoomPlayer;

public class SendGiftEvent extends BaseEvent 
{
	// 本房间内送礼动画
	public static String SEND_GIFT_SHOW = "SEND_GIFT_SHOW";
	
	public RoomPlayer sender = null;
	public RoomPlayer receiver = null;
	public int giftId = 0;
	public int giftPrice = 0;
	public int giftCount = 0;
	//---------------------------------------------------------
	public SendGiftEvent(Object source,String type,RoomPlayer sender,RoomPlayer receiver,int giftId,int price,int count)
	{
		super(source,type);
		
		this.sender = sender;
		this.receiver = receiver;
		this.giftId = giftId;
		this.giftPrice = price;
		this.giftCount = count;
	}
	
	@Override
	public final void recycle()
	{
		this.sender = null;
		this.receiver = null;
		
		super.recycle();
	}
}
