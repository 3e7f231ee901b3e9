/*
 * Pages through a list of banner pictures, giving each position one PictureItem that owns its view
 * and loads its full-size image in the background. getView only creates and caches items.
 * onPositionChanged starts loading the item now shown and drops the bitmap of the item two steps
 * behind the direction of travel. Loading runs on two thread pools held here, and items read this
 * adapter's fields for the decode size, the loading text and the cache directory.
 */
package vshow.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import vshow.entity.BannerInfo;
import vshow.util.AppUtil;
import vshow.util.BitmapFileUtils;

public final class BigPictureAdapter extends BaseAdapter {
	/**
	 * Longer side of the screen in pixels, used as both the width and the height bound when
	 * decoding.
	 */
	int imageSize;
	String loadingText = "加载相片...";
	Context context = null;
	ExecutorService cacheExecutor;
	ExecutorService downloadExecutor;
	String bigPicturePath = null;
	private DisplayMetrics displayMetrics = null;
	List<BannerInfo> pictures = null;
	/**
	 * Holds one item per position, created on the first getView and never removed; recycle only
	 * swaps the image back.
	 */
	private SparseArray<PictureItem> holders = new SparseArray<PictureItem>();

	@SuppressWarnings("deprecation")
	public BigPictureAdapter(Context _context, List<BannerInfo> _pictures) {
		context = _context;
		pictures = _pictures;
		if (context != null) {
			// 创建本地目录准备缓存大图
			bigPicturePath = BitmapFileUtils.createAppDir(context, "/picture/big/");
		}
		
		// Both pools have a fixed thread count and an unbounded queue. PictureItem.load submits
		// the local-cache read to downloadExecutor (one thread), and PictureCacheTask sends
		// downloads to cacheExecutor (three threads).
		this.cacheExecutor = newIdleTimeoutPool(3);
		this.downloadExecutor = newIdleTimeoutPool(1);
		
		displayMetrics = AppUtil.getDisplayMetrics((Activity) context);
		// Takes the larger dimension, so a 720x1280 screen gives 1280.
		imageSize = displayMetrics.widthPixels < displayMetrics.heightPixels ? displayMetrics.heightPixels : displayMetrics.widthPixels;
	}
	
	/**
	 * Core threads may time out after 60 idle seconds, so an idle pool holds no threads; tasks
	 * queue without limit while all threads are busy.
	 */
	private static ExecutorService newIdleTimeoutPool(int threads) {
		ThreadPoolExecutor executor = new ThreadPoolExecutor(threads, threads, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
		executor.allowCoreThreadTimeOut(true);
		return executor;
	}
	
	/**
	 * 切换为当前页面，加载当前页面的资源，同时卸载已经远离当前活动页面的资源
	 * @param previous,current
	 */
	public void onPositionChanged(int previous,int current){
		// Positions past the end are ignored, and holders that getView has not created yet are
		// skipped below.
		if(current >= getCount()) return;
		
		/*有远离currentPosition的索引值*/
		int position = -1;
		// Picks the item two steps behind the direction of travel: moving from 5 to 4 recycles 6,
		// and moving from 3 to 4 recycles 2. An unchanged position gives -1, so nothing is
		// recycled.
		if(previous > current){
			position = current + 2;
		} else if(previous < current){
			position = current - 2;
		}
		
		if(position>=0 && position<getCount()){
			PictureItem remotePictureHolder = holders.get(position);
			/*如果不存在则说明未曾请求加载数据*/
			if(remotePictureHolder != null) remotePictureHolder.recycle();
		}
		
		// load does nothing unless the item is unloaded, so revisiting a loaded or failed page
		// starts no new work.
		PictureItem current2pictureHolder = holders.get(current);
		if(current2pictureHolder != null) current2pictureHolder.load();
	}
	
	@Override
	public int getCount() {
		return (context == null || pictures == null) ? 0 : pictures.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the PictureItem, or null if getView has not yet been called for this position.
		return holders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored; each position keeps its own view, so a loading item is never
		// rebound to another picture.
		PictureItem item = holders.get(position);
		if(item == null){
			item = new PictureItem(this,position);
			holders.put(position, item);
		}
		return item.getView();
	}
}
