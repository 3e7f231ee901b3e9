// Host stand-in: drives the app inside Robolectric the way a device would (launch, let the main
// looper and the app's worker threads run, follow each started activity, take screenshots).
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

public final class AppDriver {
	public Activity current;

	public AppDriver() throws Exception {
		// A device's resolver keeps no failed look-ups: the JVM's would keep one made on an interrupted
		// thread (an AsyncTask the app cancels) for 10 s, so that every call to that host fails.
		java.security.Security.setProperty("networkaddress.cache.negative.ttl", "0");
		StubServer.start();
		resetStatics();
	}

	/**
	 * The app's process is started again, with the same app and files: the statics start as class
	 * initialisation leaves them (UserSession's constructor, run by it, loads the stored session).
	 */
	public void restart() throws Exception {
		resetStatics();
		java.lang.reflect.Constructor<?> session = Class.forName("vshow.login.UserSession").getDeclaredConstructor();
		session.setAccessible(true);
		session.newInstance();
	}

	/** A new process: the app's static singletons start empty, as when Android starts the app. */
	private void resetStatics() throws Exception {
		// A room the old process had open ends with it: its connection closes, it hears nothing more
		// (its network receiver went with that process) and what it posted to its main thread is gone.
		vshow.view.room.RoomController stage = vshow.view.room.RoomController.instance;
		if (stage != null && stage.room != null) {
			java.lang.reflect.Field receiver = stage.room.getClass().getDeclaredField("heartbeat");
			receiver.setAccessible(true);
			receiver.set(stage.room, null);
			stage.room.clear2();
			for (android.os.Handler h : new android.os.Handler[] { stage.handler, stage.activity.getWindow().getDecorView().getHandler() }) {
				if (h != null) {
					h.removeCallbacksAndMessages(null);
				}
			}
		}
		// Only the statics named in these lists are cleared; a new Android process starts every
		// class afresh, so a static not named here keeps the value the old process left.
		for (String[] field : new String[][] { { "vshow.util.DataCache", "instance" },
				{ "vshow.login.UserSession", "user" }, { "vshow.login.UserSession", "login" },
				{ "vshow.util.GiftInfoManager", "instance" }, { "vshow.util.GiftInfoManager", "lastResponse" },
				{ "vshow.task.ActivityFaceLoader", "faceCache" }, { "vshow.activity.Login", "callbackHandler" },
				{ "vshow.view.room.RoomController", "instance" }, { "vshow.entity.room.RoomController", "giftStarRanks" } }) {
			java.lang.reflect.Field f = Class.forName(field[0]).getDeclaredField(field[1]);
			f.setAccessible(true);
			f.set(null, null);
		}
		for (String[] flag : new String[][] { { "showGuide", "true" }, { "noticeClosed", "false" }, { "showPopup", "true" } }) {
			java.lang.reflect.Field f = Class.forName("vshow.rooms.RoomsFragment").getDeclaredField(flag[0]);
			f.setAccessible(true);
			f.set(null, Boolean.valueOf(flag[1]));
		}
		// Settings held in final singletons get the values of a fresh instance (what the cache holds,
		// else the defaults); the effect engine starts stopped.
		for (String name : new String[] { "vshow.entity.MessageSettings", "vshow.entity.AppSetting" }) {
			java.lang.reflect.Constructor<?> fresh = Class.forName(name).getDeclaredConstructor();
			fresh.setAccessible(true);
			Object defaults = fresh.newInstance(), held = null;
			for (java.lang.reflect.Field f : defaults.getClass().getDeclaredFields()) {
				f.setAccessible(true);
				if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) && f.getType() == defaults.getClass()) {
					held = f.get(null);
				}
			}
			for (java.lang.reflect.Field f : defaults.getClass().getDeclaredFields()) {
				if (!java.lang.reflect.Modifier.isStatic(f.getModifiers())) {
					f.set(held, f.get(defaults));
				}
			}
		}
		org.cocos2dx.cpp.b.d = true;
		// The image loader's downloads went with the old process (it stays a tick listener: empty it).
		java.lang.reflect.Field loader = vshow.account.BitmapLoader.class.getDeclaredField("instance");
		loader.setAccessible(true);
		if (loader.get(null) != null) {
			java.lang.reflect.Field queue = vshow.account.BitmapLoader.class.getDeclaredField("queue");
			queue.setAccessible(true);
			((java.util.List<?>) queue.get(loader.get(null))).clear();
			loader.set(null, null);
		}
		vshow.global.MyApplication.activities.clear();
	}

	/** A new account on the stand-in server, signed in on the phone as Login leaves it. */
	public static stubserver.Model.User signIn(String name) {
		stubserver.Model.User account = StubServer.model().addUser(name, "secret1");
		vshow.entity.User user = new vshow.entity.User();
		user.idx = account.idx;
		user.sign = account.sign;
		vshow.login.UserSession.saveUser(user);
		vshow.login.UserSession.saveLogin(new vshow.entity.ThirdPartyAccount(name, "secret1"));
		return account;
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Starts the manifest's launcher activity, as the home screen would. */
	public Activity launch() throws Exception {
		Application app = app();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		ResolveInfo info = app.getPackageManager().queryIntentActivities(main, 0).get(0);
		main.setClassName(app, info.activityInfo.name);
		return start(main);
	}

	/** Creates, starts and resumes the activity an intent names. */
	@SuppressWarnings("unchecked")
	public Activity start(Intent intent) throws Exception {
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
		current = controller.get();
		idle();
		return current;
	}

	/** Runs what the main looper holds. */
	public void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the main looper and the worker threads run until the condition holds (or fails after the timeout). */
	public boolean waitFor(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMs;
		while (System.currentTimeMillis() < end) {
			idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			Thread.sleep(20);
		}
		idle();
		return condition.getAsBoolean();
	}

	/** The activity the current one started last, started in turn; null when none comes within the timeout. */
	public Activity next(long timeoutMs) throws Exception {
		Intent[] found = new Intent[1];
		waitFor(() -> (found[0] = shadowOf(app()).getNextStartedActivity()) != null, timeoutMs);
		return found[0] == null ? null : start(found[0]);
	}

	/** Runs the service the app started last (created, then started), as the system would; null when none. */
	@SuppressWarnings("unchecked")
	public Service startedService() throws Exception {
		Intent intent = shadowOf(app()).getNextStartedService();
		if (intent == null) {
			return null;
		}
		Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
	}

	public static Dialog shownDialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	/** Saves a PNG of the activity's window (with a dialog on top, if one shows) under target/screens/. */
	public File screenshot(Activity activity, String name) throws Exception {
		File file = new File("target/screens/" + name + ".png");
		file.getParentFile().mkdirs();
		Bitmap bitmap = render(activity.getWindow().getDecorView(), 480, 800);
		Dialog dialog = shownDialog();
		if (dialog != null && dialog.getWindow() != null) {
			View dv = dialog.getWindow().getDecorView();
			Bitmap top = render(dv, 400, 0);
			// The dialog goes in a fixed place: 400 px wide from x 40, centred in the 480 px
			// screen, and centred on y 400 of 800 (a 300 px tall dialog starts at y 250), where a
			// device's window manager would size and place it itself.
			new Canvas(bitmap).drawBitmap(top, 40, Math.max(0, 400 - top.getHeight() / 2), null);
		}
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	private static Bitmap render(View view, int width, int height) {
		view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				height > 0 ? View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
						: View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, width, view.getMeasuredHeight());
		Bitmap bitmap = Bitmap.createBitmap(width, Math.max(1, view.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}
}
