/*
 * Holds the DESTROY_STAGE type constant; its protected constructor passes a null source and type.
 */
package vshow.events;

public class StageEvent extends BaseEvent 
{
	public static String DESTROY_STAGE = "DESTROY_STAGE";
	
	protected StageEvent()
	{
		super(null,null);
	}
}
