/*
 * Ties one picture position to its inflated view and tracks its load state as documented on
 * loadState. load moves an unloaded item to loading and submits a PictureCacheTask. The background
 * tasks report back through setProgress, setMessage and setBitmap, which post Runnables to the
 * root view so the view changes run on the UI thread. recycle returns a loaded item to unloaded,
 * so the next load fetches it again.
 */
package vshow.adapter;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.zalveren.vshow.R;

import vshow.entity.BannerInfo;
import vshow.util.AppUtil;
import vshow.view.LoadMessageLayout;

/**
 * 绑定大图对象和其视图
 */
public final class PictureItem{
	
	BigPictureAdapter adapter;
	/** 图片加载状态：6144未加载，6145加载中，6146已加载，6147加载失败 */
	int loadState;
	/** 图片在列表中的位置 */
	private int position;
	private View rootView;
	ImageView imageView;
	LoadMessageLayout messageLayout;

	@SuppressLint("InflateParams")
	public PictureItem(BigPictureAdapter adapter, int position) {
		this.adapter = adapter;
		this.loadState = 6144;
		this.position = position;
		
		
		// Inflated with a null parent; the adapter returns this same view for the position on
		// every getView.
		this.rootView = LayoutInflater.from(adapter.context).inflate(R.layout.item_big_picture, null);
		this.imageView = (ImageView) rootView.findViewById(R.id.picture_img);
		this.messageLayout = (LoadMessageLayout) rootView.findViewById(R.id.load_messagelayout);
		this.messageLayout.setRetryCallback(new RetryListener(this));
		this.messageLayout.reset();
		this.loadState = 6144;
	}
	
	/**
	 * 大图本地文件路径：大图目录 + 图片url的md5值
	 */
	public final String getLocalPath() {
		// PictureCacheTask reads this path and PictureDownloadTask writes it, so both use the same
		// file for a given URL.
		return adapter.bigPicturePath + AppUtil.md5(getPicture().largePicUrl);
	}
	
	public final void setProgress(float percent) {
		rootView.post(new ShowProgressTask(this, percent));
	}

	public final void setBitmap(Bitmap bitmap) {
		rootView.post(new SetBitmapTask(this, bitmap));
	}

	public final void setMessage(String message) {
		rootView.post(new ShowMessageTask(this, message));
	}
	
	public final BannerInfo getPicture(){
		return adapter.pictures.get(position);
	}
	
	public final View getView(){
		return rootView;
	}
	
	/**
	 * 已加载的图片换回空白占位图，并重置为未加载状态
	 */
	public final void recycle(){
		// Items that are still loading or have failed are left as they are.
		if(loadState == 6146){
			imageView.setImageResource(R.drawable.big_emptytip);
			loadState = 6144;
		}
	}
	
	/**
	 * 加载图片 
	 */
	public void load(){
		// The state check makes repeated calls harmless; after a failure, only RetryListener
		// reloads, because it resets the state first.
		if(loadState == 6144){
			loadState = 6145;
			//转成加载信息
			messageLayout.showMessage(true,adapter.loadingText,false);
			//设置加载图
			imageView.setImageResource(R.drawable.big_emptytip);
			/**先尝试从本地缓存加载，没有缓存时再下载。*/
			adapter.downloadExecutor.submit(new PictureCacheTask(adapter, this));
		}
	}
}
