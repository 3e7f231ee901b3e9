/*
 * Exercises the profile screen reached from Home's user header: the shown account data, the photo
 * strip's camera and gallery uploads with their view and delete menus, and the edit screen's name,
 * sex, region and avatar changes. Each test signs in a fresh stub account, and openProfile then
 * waits until the strip has items and the fans count has loaded. Touches go straight to the
 * HListView as MotionEvents. Activity results, such as those of the camera, gallery, crop and
 * region picker, are handed back by hand through Robolectric's receiveResult. Image checks compare
 * one sampled pixel with a tolerance, because photos pass through JPEG.
 */
package vshow.rooms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalveren.vshow.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import host.AppDriver;
import stubserver.Model;
import stubserver.StubServer;
import vshow.activity.Home;
import vshow.activity.user.UserPictureViewer;
import vshow.login.UserSession;
import vshow.view.HListView;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
	private final AppDriver driver;
	private Model.User account;
	/**
	 * The Home activity opened by openProfile; text, list and touch all look views up in it, so
	 * openProfile must run first.
	 */
	private Activity home;

	public ProfileTest() throws Exception {
		driver = new AppDriver();
	}

	@After
	public void restore() {
		// The gallery test turns picHostRedirects off; resetting it here restores the stub model's
		// setting for the next test even when that test fails.
		StubServer.model().picHostRedirects = true;
	}

	/** Signs a new account in, as Login leaves it. */
	private void login(String name) {
		account = AppDriver.signIn(name);
	}

	/** Starts Home and taps the user header, as the user opens the profile. */
	private void openProfile() throws Exception {
		home = driver.start(new Intent(AppDriver.app(), Home.class));
		home.findViewById(R.id.login_userinfo_layout).performClick();
		// The 人 suffix shows that the fans count has come back from the server, not just that the
		// layout was inflated.
		assertTrue(driver.waitFor(() -> list() != null && list().getChildCount() > 0
				&& text(R.id.userinfo_fansnum).endsWith("人"), 15000));
	}

	private String text(int id) {
		return String.valueOf(((TextView) home.findViewById(id)).getText());
	}

	private HListView list() {
		return (HListView) home.findViewById(R.id.pictureslist);
	}

	/** Taps the photo strip's item, or holds it as a long press. */
	private void touch(int position, boolean hold) {
		View item = list().getChildAt(position);
		// x is the item's centre in the list's own coordinates minus the scroll offset; y is the
		// middle of the item's height, as the strip is one row.
		float x = item.getLeft() + item.getWidth() / 2f - list().getScrollX(), y = item.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		list().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		if (hold) {
			// Advancing the main looper a second before ACTION_UP lets the long-press timeout
			// fire, so the item sees a hold rather than a tap.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
		// Both events share the down time t, so together they form one gesture.
		list().dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		driver.idle();
	}

	private static void click(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
	}

	/** Whether the photo strip's item shows the colour, once its image has loaded. */
	private boolean shows(int position, int color) throws Exception {
		return shows((ImageView) list().getChildAt(position).findViewById(R.id.picture_img), color);
	}

	private boolean shows(ImageView image, int color) throws Exception {
		// Waits until the image holds a bitmap whose pixel at (10, 10) is near the colour, since
		// another drawable may be shown before the load finishes.
		return driver.waitFor(() -> image.getDrawable() instanceof BitmapDrawable && near(color,
				((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(10, 10)), 10000);
	}

	/** Writes a photo of one colour, as the camera app writes it. */
	private static void writePhoto(String path, int color) throws Exception {
		Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		photo.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(path)) {
			// Written as JPEG at quality 95, so colours come back slightly off; near allows for
			// that.
			photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
		}
	}

	private static boolean near(int expected, int actual) {
		// Each channel must be within 23 of the expected value: for pure red (255, 0, 0), a read
		// of (250, 8, 3) passes and (200, 0, 0) fails.
		return Math.abs(Color.red(expected) - Color.red(actual)) < 24 && Math.abs(Color.green(expected) - Color.green(actual)) < 24
				&& Math.abs(Color.blue(expected) - Color.blue(actual)) < 24;
	}

	@Test
	public void profileShowsAccountAndPayOpensRecharge() throws Exception {
		login("prof0001");
		account.isVip = 1;
		account.level = 2;
		account.userGrade = 3;
		account.ownerBill = 12345;
		StubServer.model().follow(account.idx, 20001);
		// The account follows 20001 and one new account follows it, so fans and follows both show
		// 1人.
		StubServer.model().follow(StubServer.model().addUser("prof0002", "secret1").idx, account.idx);
		openProfile();
		driver.screenshot(home, "profile");
		assertEquals("prof0001【北京】", text(R.id.userinfo_name));
		assertEquals("靓号：" + account.cno, text(R.id.userinfo_id));
		assertEquals(View.VISIBLE, home.findViewById(R.id.userinfo_vip).getVisibility());
		assertNotNull(((ImageView) home.findViewById(R.id.userinfo_level)).getDrawable());
		assertEquals("1人", text(R.id.userinfo_fansnum));
		assertEquals("1人", text(R.id.userinfo_hostnum));
		assertEquals("12345秀币", text(R.id.userinfo_v1));
		assertEquals("12345秀币", text(R.id.tv_usercash));
		home.findViewById(R.id.userinf_but).performClick();
		driver.idle();
		assertTrue(((FragmentActivity) home).getSupportFragmentManager().findFragmentById(R.id.content) instanceof PayFragment);
	}

	@Test
	public void cameraPhotoIsUploadedShownViewedAndDeleted() throws Exception {
		login("album001");
		openProfile();
		// With an empty album the strip holds a single item, which the tap below uses to open the
		// camera and gallery menu.
		assertEquals(1, list().getChildCount());
		touch(0, false);
		click(AppDriver.shownDialog(), R.id.picture_camera_pic);
		IntentForResult camera = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// Writes the photo where the capture intent's EXTRA_OUTPUT points, before the OK result is
		// handed back, as a camera app would.
		writePhoto(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath(), Color.RED);
		shadowOf(home).receiveResult(camera.intent, Activity.RESULT_OK, null);
		// Two items now: the uploaded photo at position 0, with the add item after it.
		assertTrue(driver.waitFor(() -> list().getChildCount() == 2, 15000));
		assertEquals(1, account.album.size());
		assertTrue(shows(0, Color.RED));
		driver.screenshot(home, "profile-album");

		// A hold on a photo opens the view and delete menu, rather than the menu a tap gives.
		touch(0, true);
		click(AppDriver.shownDialog(), R.id.picture_view);
		Intent viewer = shadowOf(AppDriver.app()).getNextStartedActivity();
		assertEquals(UserPictureViewer.class.getName(), viewer.getComponent().getClassName());
		// The viewer gets the photo's index in the INDEX extra; -1 is only the default for a
		// missing extra.
		assertEquals(0, viewer.getIntExtra("INDEX", -1));

		touch(0, true);
		click(AppDriver.shownDialog(), R.id.picture_delete);
		assertTrue(driver.waitFor(() -> list().getChildCount() == 1, 15000));
		assertTrue(account.album.isEmpty());
		assertEquals("删除成功!", ShadowToast.getTextOfLatestToast());
	}

	/** The media store as a gallery app's picks reach the app: a row with the picked file's path. */
	public static final class Gallery extends ContentProvider {
		/**
		 * Shared between the test and the provider: pickFromGallery sets it before each pick, and
		 * every query answers with it.
		 */
		static String path;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// One row with _ID 7 and the file path, whatever uri or selection is asked, matching
			// the .../media/7 uri the picks hand back.
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA });
			cursor.addRow(new Object[] { 7, path });
			return cursor;
		}

		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return "image/jpeg"; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	/** Adds a photo as the gallery app answers the pick of a file at the path. */
	private void pickFromGallery(String path) throws Exception {
		Gallery.path = path;
		// The last strip item is the add item, so the tap opens the pick menu even after photos
		// have been added.
		touch(list().getChildCount() - 1, false);
		click(AppDriver.shownDialog(), R.id.picture_choose_pic);
		IntentForResult gallery = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
		shadowOf(home).receiveResult(gallery.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		driver.idle();
	}

	@Test
	public void galleryPhotoIsUploadedAndMissingFilesStaleSignsAndGoneCopiesAreReported() throws Exception {
		Robolectric.buildContentProvider(Gallery.class).create("media");
		// Set back by restore after the test.
		StubServer.model().picHostRedirects = false;
		login("album002");
		openProfile();
		File picked = new File(home.getFilesDir(), "DCIM/green.jpg");
		picked.getParentFile().mkdirs();
		writePhoto(picked.getPath(), Color.GREEN);
		pickFromGallery(picked.getPath());
		assertTrue(driver.waitFor(() -> list().getChildCount() == 2, 15000));
		assertTrue(shows(0, Color.GREEN));

		// A path with no file behind it is refused with a toast.
		pickFromGallery(new File(home.getFilesDir(), "DCIM/gone.jpg").getPath());
		assertEquals("您选择的相片不存在，被移动或删除了！", ShadowToast.getTextOfLatestToast());

		// A sign the stub no longer matches makes the upload fail with the login-expired toast,
		// leaving the album at one photo.
		account.sign = "expired";
		pickFromGallery(picked.getPath());
		assertTrue(driver.waitFor(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()), 15000));
		assertEquals(1, account.album.size());

		account.sign = UserSession.getUser().sign;
		// With the real sign back but the album emptied on the stub side, the next delete fails
		// and the strip keeps both items.
		account.album.clear();
		touch(0, true);
		click(AppDriver.shownDialog(), R.id.picture_delete);
		assertTrue(driver.waitFor(() -> "删除失败！".equals(ShadowToast.getTextOfLatestToast()), 15000));
		assertEquals(2, list().getChildCount());
	}

	@Test
	public void editedProfileIsSavedAndShownBack() throws Exception {
		login("edit0001");
		openProfile();
		home.findViewById(R.id.userinf_edit).performClick();
		// The edit screen is started from Home's request intent so that its result can be handed
		// back to Home at the end.
		IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
		Activity edit = driver.start(request.intent);

		edit.findViewById(R.id.userinfo_layout_name).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.userinfoedit_nametext)).setText("小丸子");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(driver.waitFor(() -> "小丸子".equals(account.nickname), 10000));

		edit.findViewById(R.id.userinfo_layout_sex).performClick();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.findViewById(R.id.userinfoedit_girl_radio).performClick();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(driver.waitFor(() -> "女".equals(account.sex), 10000));

		edit.findViewById(R.id.userinfo_layout_ddr).performClick();
		IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
		Activity picker = driver.start(pick.intent);
		ExpandableListView provinces = (ExpandableListView) picker.findViewById(R.id.province_listview);
		// With only group 2 expanded, flat position 4 is its second child: groups 0, 1 and 2 sit
		// at positions 0 to 2 and the children start at 3. That pick gives province 19 and city
		// 1902.
		provinces.expandGroup(2);
		provinces.performItemClick(null, 4, 0);
		assertTrue(picker.isFinishing());
		// Robolectric does not pass results between these activities, so the picker's result code
		// and intent are forwarded by hand.
		shadowOf(edit).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertTrue(driver.waitFor(() -> account.provinceId == 19 && account.cityId == 1902, 10000));

		edit.findViewById(R.id.userinfo_layout_pic).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.userinfoedit_choose_pic).performClick();
		IntentForResult gallery = shadowOf(edit).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		shadowOf(edit).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
		// The pick leads straight to a crop request on the same uri; its result carries the
		// cropped bitmap in the data extra.
		IntentForResult crop = shadowOf(edit).getNextStartedActivityForResult();
		assertEquals(picked, crop.intent.getData());
		Bitmap cropped = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		cropped.eraseColor(Color.BLUE);
		shadowOf(edit).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		assertTrue(driver.waitFor(() -> account.picUrl.startsWith("http://photo-upload.example/upload/"), 10000));
		assertTrue(shows((ImageView) edit.findViewById(R.id.userinfo_pic), Color.BLUE));
		driver.screenshot(edit, "profile-edit");

		edit.findViewById(R.id.comm_title_left_button).performClick();
		// The back button sets the edit screen's result; forwarding it lets Home show the new
		// name, region and avatar.
		shadowOf(home).receiveResult(request.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		driver.idle();
		assertEquals("小丸子【广东深圳】", text(R.id.userinfo_name));
		assertTrue(shows((ImageView) home.findViewById(R.id.userinfo_pic), Color.BLUE));
		assertEquals("小丸子", UserSession.getUser().nickname);
		driver.screenshot(home, "profile-edited");
	}
}
