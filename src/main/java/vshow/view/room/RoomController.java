/*
 * Holds the room screen's shared state as a singleton: the activity, display metrics, UI handler,
 * login manager and room. Creating a new controller first clears any previous instance under a
 * lock. It then computes a density against a 480 by 800 base, scales baseSize on the first
 * construction only, and stores the screen width and the height without the status bar in static
 * fields that the room views read. clear2 releases the room, finishes the activity and nulls the
 * fields, including the static instance.
 */
package vshow.view.room;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;

import java.lang.reflect.Field;

import vshow.activity.VideoRoom;
import vshow.events.AppEvent;
import vshow.events.EventDispatcher;
import vshow.events.MouseEvent;
import vshow.events.RoomVideoEvent;
import vshow.events.StageEvent;
import vshow.login.LoginManager;

public final class RoomController extends EventDispatcher{
	
	/** 屏幕缩放系数 */
	public static float density;
	
	/** 是否全屏 */
	public static boolean fullScreen = false;
	
	/** 是否暂停 */
	public static boolean paused = false;
	
	/** 礼物界面是否可见 */
	public static boolean giftViewVisible = false;
	
	/** 基准尺寸 */
	public static int baseSize = 22;
	
	/** 是否被缩放过了 */
	private static boolean sizeScaled = false;
	
	/** 同步锁 */
	private static Object lock = new Object();
	
	/** 屏幕宽度 */
	private static int screenWidth = 0;
	
	/** 屏幕高度 */
	private static int screenHeight = 0;
	
	/** 单例实例 */
	public static RoomController instance = null;
	
	/** 主界面实例 */
	public VideoRoom activity;
	
	/** 手机相关参数 */
	public DisplayMetrics metrics = new DisplayMetrics();
	
	/**  状态栏高度 */
	private int statusBarHeight;
	
	/** 房间对象 */
	public vshow.entity.room.RoomController room;
	
	/** 显示对象 */
	private Display display;
	
	/** UI消息处理器 */
	public Handler handler;
	
	/** 登陆管理器 */
	public LoginManager manager;

	/**
	 * 构造函数
	 * @param activity - 主界面实例
	 */
	public RoomController(VideoRoom activity) {
		// The old instance's clear2 finishes its activity and nulls instance before this one takes
		// its place.
		synchronized(lock) {
			if(instance != null) {
				instance.clear2();
				instance = null;
			}
			instance = this;
		}
		
		this.activity = activity;
	    display = this.activity.getWindowManager().getDefaultDisplay();
		this.activity.getWindowManager()
			.getDefaultDisplay().getMetrics(metrics);
		
		if(activity != null) {
			handler = activity.handler;
		}
		manager = new LoginManager(this.activity, handler);
		// The smaller ratio is taken so that scaled sizes fit both dimensions: 1080 by 1920 gives
		// min(2.25, 2.4) = 2.25.
		density = Math.min(metrics.widthPixels / 480.0f,//宽度为基准
	    		metrics.heightPixels / 800.0f);//高度为基准
		// baseSize is scaled only on the first construction. Later controllers keep that value
		// even if density differs, so 22 at 2.25 becomes 50 for good.
		if(!sizeScaled) {
			baseSize = Math.round(baseSize * density);
			sizeScaled = true;
		}
		statusBarHeight = getStatusBarHeight(this.activity);
	    screenWidth = display.getWidth();
	    // The stored height excludes the status bar: 1920 minus a 72-pixel bar stores 1848.
	    screenHeight = display.getHeight() - statusBarHeight;
	}
	
	/**
	 * 按屏幕缩放系数缩放数值
	 * @param number - 原始值
	 * @return 缩放后的数字
	 */
	public static int scale(int number) {
    	// Uses Math.round of the product: 10 at density 2.25 gives 22.5, which rounds to 23.
    	return Math.round(number * density);
    }
	
   /**
    * 获取系统状态栏高度
    * @param activity - 界面实例
    * @return 状态栏高度, 以像素为单位
    */
   private static int getStatusBarHeight(Activity activity) {
	 //可见区域的顶部即状态栏高度, 取不到时通过反射读取系统资源
       Rect rect = new Rect();
       activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
       int sbar = rect.top;
       // When rect.top is 0, the height is read from the platform's internal status_bar_height
       // dimension through reflection. Any failure leaves 0.
       if(sbar == 0) {
    	   try {
    		   Class<?> c = Class.forName("com.android.internal.R$dimen");
    		   Object o = c.newInstance();
    		   Field field = c.getField("status_bar_height");
    		   int x = Integer.parseInt(field.get(o).toString());
    		   sbar = activity.getResources().getDimensionPixelSize(x);
    	   } catch (ClassNotFoundException e) {
    		   e.printStackTrace();
    	   } catch (IllegalAccessException e) {
    		   e.printStackTrace();
    	   } catch (InstantiationException e1) {
    		   e1.printStackTrace();
    	   } catch (NumberFormatException e1) {
    		   e1.printStackTrace();
    	   } catch (IllegalArgumentException e1) {
    		   e1.printStackTrace();
    	   } catch (SecurityException e1) {
    		   e1.printStackTrace();
    	   } catch (NoSuchFieldException e1) {
    		   e1.printStackTrace();
    	   }
       }
       return sbar;
   }
   
   /**
    * 获取屏幕宽度
    * @return 屏幕宽度
    */
   public static int getScreenWidth() {
	 return screenWidth;
   }
   
   /**
    * 获取屏幕高度
    * @return 屏幕高度
    */
   public static int getScreenHeight() {
	 return screenHeight;
   }
   
   /**
    * 清除内部对象
    */
   @Override
   public final void clear2() {
	 // The dispatcher's own clear runs first, then the room is cleared before the references are
	 // dropped.
	 super.clear2();
	   
	 if(room != null) {
		 room.clear2();
	 }
	   
     display = null;
	   
     // With an activity present, the listed listeners are removed and the activity is finished.
     // Every reference is then nulled, including the static instance, so RoomController.instance
     // reads null afterwards.
     if(activity != null) {
       removeListener(StageEvent.DESTROY_STAGE, this);
       removeListener(AppEvent.ENTER_BACKGROUND, this);
       removeListener(AppEvent.AWAKE_BACKGROUND, this);
       removeListener("SYSTEM_NO_NET", this);
       removeListener(MouseEvent.STAGE_TOUCH, this);
       removeListener(RoomVideoEvent.EXIT_STOP_LIVE_VIDEO, this);
       activity.finish();//废除当前窗体
     }
     
     activity = null;
     metrics = null;
     instance = null;
     handler = null;
     room = null;
     manager = null;
   }
}
