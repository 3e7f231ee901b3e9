/*
 * Runnable posted by GiftRankItemView that calls its refreshPic once the delay expires.
 */
package vshow.events;

final class ImageRefreshTask implements Runnable 
{
	private GiftRankItemView view;
	// 构造
	ImageRefreshTask(GiftRankItemView gritemview)
	{
		view = gritemview;
	}
	
	@Override
	public final void run() 
	{
		// 刷新图片
		view.refreshPic();
	}
}
