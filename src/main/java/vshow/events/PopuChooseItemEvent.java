package vshow.events;

/**
 * Event carrying an int count; COUNT_TYPE and USER_TYPE are the two type strings defined for it.
 */
public class PopuChooseItemEvent extends BaseEvent {

	public static String COUNT_TYPE = "POPU_CHOOSE_COUNT";
	public static String USER_TYPE = "POPU_CHOOSE_USER";
	public int count;

	public PopuChooseItemEvent(Object target, String type, int count) {
		super(target, type);
		this.count = count;
	}
	
	/**
	 * Final so that no subclass can change how this event recycles; it only defers to
	 * BaseEvent.
	 */
	@Override
	public final void recycle() {
		super.recycle();
	}
}
