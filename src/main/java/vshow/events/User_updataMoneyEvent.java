/*
 * Carries the user's updated money value under the USER_UPDATE_MONEY type.
 */
package vshow.events;

public class User_updataMoneyEvent extends BaseEvent 
{
	
	public static String USER_UPDATE_MONEY = "USER_UPDATAMONEY";
	
	public int money = 0;
	//---------------------------------------------------------
	public User_updataMoneyEvent(Object source,String type,int money) 
	{
		super(source,type);
		
		this.money = money;
	}

}
