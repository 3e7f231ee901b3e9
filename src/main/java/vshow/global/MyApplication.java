/*
 * Holds process-wide state: the instance set in onCreate, a list of open activities that exitApp
 * finishes before killing the process, and the device id and channel read at startup. It also
 * keeps a newest-first history of viewed rooms, stored as JSON through DataCache. onCreate creates
 * a LocationReceiver for locationClient, initialises ActivityHolder, reads the channel and renames
 * an old icon directory.
 */
package vshow.global;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.baidu.location.d;
import com.baidu.location.h;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.e;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import vshow.activity.Login;
import vshow.entity.RoomInfo;
import vshow.util.ActivityHolder;
import vshow.util.AppUtil;
import vshow.util.BitmapFileUtils;
import vshow.util.DataCache;
import vshow.util.EncryptTools;

public class MyApplication extends Application {
	private static MyApplication instance;

	public static MyApplication getInstance() {
		return instance;
	}

	public static List<Activity> activities = new ArrayList<Activity>();
	public static String configName = "VSHOW_CONFIG";

	public static synchronized void addActivity(Activity activity) {
		activities.add(activity);
	}

	public static String deviceId = "";// 设备Id
	public static String channel = "170";// 渠道Id

	/**
	 * Finishes every listed activity that is not already finishing, cancels all notifications,
	 * then kills the process, so nothing after this call runs.
	 */
	public static synchronized void exitApp(Context context) {
		if (activities != null) {
			for (Activity activity : activities) {
				if (!activity.isFinishing()) {
					activity.finish();
				}
			}
		}
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancelAll();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	public static synchronized void saveLookedRoom(RoomInfo roomInfo) {
		List<RoomInfo> rooms = new ArrayList<RoomInfo>();
		String filePath = DataCache.md5("vshow.adapter.LobbyRoomsAdapter5." + "SetLookedRooms");
		DataCache dataCache = DataCache.getInstance();
		// If the cache cannot be read or parsed, the list stays empty and the saved history
		// restarts with only this room.
		if (DataCache.readFileBytes(filePath)) {
			String content = dataCache.get(filePath);
			if (content != null) {
				try {
					rooms = JSON.parseArray(content, RoomInfo.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		// Rooms match by id, so a stored match is moved to the front instead of duplicated. For
		// example, with 50 stored and a new id the list grows to 51 and index 50, the oldest, is
		// dropped; with an existing id the count stays at 50.
		int existIndex = -1;
		if (rooms != null && rooms.size() > 0) {
			for (int i = 0; i < rooms.size(); i++) {
				if (rooms.get(i).id == roomInfo.id) {
					existIndex = i;
					break;
				}
			}
		}
		if (existIndex >= 0) {
			rooms.remove(existIndex);
		}
		rooms.add(0, roomInfo);
		if (rooms.size() > 50) {
			rooms.remove(50);
		}
		String result = JSON.toJSONString(rooms, SerializerFeature.WriteDateUseDateFormat);
		DataCache.getInstance().readFileText(filePath, result);
	}

	public static synchronized void removeActivity(Activity activity) {
		// With an empty list it returns early without finishing the activity.
		if (activities == null || activities.size() == 0) {
			return;
		}
		activities.remove(activity);
		if (!activity.isFinishing()) {
			activity.finish();
		}
	}

	public static void startLogin(Context context) {
		context.startActivity(new Intent(context, Login.class));
	}

	public h locationClient;
	public Handler handler;

	@Override
	public void onCreate() {
		super.onCreate();

		// 百度地图定位
		this.locationClient = new h(this);
		locationListener = new LocationReceiver(this);
		locationClient.b(locationListener);
		new d(this);
		getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);

		// getInstance returns null until this line runs.
		instance = this;
		deviceId = AppUtil.getDeviceId2(this);

		// 初始化activity管理类
		ActivityHolder.getInstance().init(getApplicationContext());

		// 获取渠道编号
		try {
			ApplicationInfo appInfo = getPackageManager().getApplicationInfo(
					getPackageName(), PackageManager.GET_META_DATA);
			if (appInfo != null) {
				if (appInfo.metaData != null) {
					// An integer value becomes its decimal string, so 170 becomes "170"; otherwise
					// the value is read with getString. The default "170" stays only when metaData
					// is null or the lookup throws.
					if (appInfo.metaData.getInt("UMENG_CHANNEL", -1) != -1) {
						channel = String.valueOf(appInfo.metaData
								.getInt("UMENG_CHANNEL"));
					} else {
						channel = appInfo.metaData.getString("UMENG_CHANNEL");
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// 旧的icon目录改名为singer目录
		Context mContext = getApplicationContext();
		String iconPath = BitmapFileUtils.getStoragePath(mContext, "/icon/");
		File iconDir = new File(iconPath);
		// Runs on every start but acts only while the old directory exists, and a failed rename is
		// ignored.
		if (iconDir.exists()) {
			iconDir.renameTo(new File(BitmapFileUtils.getStoragePath(mContext,
					"/singer/")));
		}

		MiAppInfo appInfo = new MiAppInfo();
		appInfo.a(EncryptTools.b("69878E3B4D8442DF16245D3A09E36E61296B16D6BCF1A4BB", "->1(int)"));
		appInfo.b( EncryptTools.b(EncryptTools.b("FDE145E249ACA4EC1A8B2ECC8ABE5600E811C34088E802161D72D1959D89AF507CBE943B917F37DA", "->2(int)"),"->0(bit)"));
		
		appInfo.a(e.vertical);
		

		com.xiaomi.gamecenter.sdk.e.a(this,appInfo);
	}

	private LocationReceiver locationListener;
}
