/*
 * Carries an amount and a price under a caller-given type; it defines no type constants.
 */
package vshow.events;

public class KcGiftEvent extends BaseEvent 
{
	public int amount = 0;
	public int price = 0;
	//---------------------------------------------------
	public KcGiftEvent(Object source,String type,int amount,int price) 
	{
		super(source,type);
		
		this.amount = amount;
		this.price = price;
	}

}
