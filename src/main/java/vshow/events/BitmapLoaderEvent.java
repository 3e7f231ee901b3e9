/*
 * Reports a loaded bitmap by key and file path; GiftRankItemView matches the key and decodes the
 * path.
 */
package vshow.events;

public class BitmapLoaderEvent extends BaseEvent 
{
	public static String GET_BITMAP_DATA = "GET_BITMAPDATA";
	
	public String key = null;
	
	public String filePath = null;
	
	public BitmapLoaderEvent(Object source,String type,String key,String filePath)
	{
		super(source,type);
		this.key = key;
		this.filePath = filePath;
	}
}
