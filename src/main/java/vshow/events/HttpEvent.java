/*
 * Reports an HTTP fetch result or failure together with the related HttpRequest, which recycle
 * clears before the base recycle.
 */
package vshow.events;

import vshow.account.HttpRequest;

public class HttpEvent extends BaseEvent 
{
	// Http 获取数据
	public static final String HTTP_GET_DATA = "HTTP_GET_DATA";
	public static String HTTP_GET_FAILED = "HTTP_GET_FAILD";
	
	public HttpRequest request = null;
	//---------------------------------------------------------
	public HttpEvent(Object source,String type,HttpRequest request) 
	{
		super(source,type);
		
		this.request = request;
	}
	
	@Override
	public final void recycle()
	{
		this.request = null;
		super.recycle();
	}
}
