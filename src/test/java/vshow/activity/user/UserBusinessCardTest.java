/*
 * Tests the user business card activity against StubServer's model, driving it as its callers do
 * through UserBusinessCard.start and catching the started activity with AppDriver. They cover the
 * loaded profile, counts and album, the picture viewer it opens, the alerts for an unknown or zero
 * idx, follow and unfollow, and a guest's follow tap. The follow test saves a server user into
 * UserSession first and builds the activity with its own ActivityController, so it can push the
 * card to destroy and watch its relation receiver go away.
 */
package vshow.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalveren.vshow.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import host.AppDriver;
import stubserver.Model;
import stubserver.StubServer;
import vshow.entity.User;
import vshow.login.UserSession;
import vshow.view.HListView;

@RunWith(RobolectricTestRunner.class)
public class UserBusinessCardTest {
	/**
	 * JUnit creates a new instance for each test method, so every test gets its own driver.
	 */
	private final AppDriver driver;

	public UserBusinessCardTest() throws Exception {
		driver = new AppDriver();
	}

	/** The card as its callers start it. */
	private Activity openCard(long idx) throws Exception {
		// start only asks the application to launch the card; next then waits up to 5 s and
		// returns the activity that launch produced.
		UserBusinessCard.start(AppDriver.app(), idx);
		return driver.next(5000);
	}

	private static String text(Activity a, int id) {
		// Fails with a ClassCastException if the id is not a TextView in the card's layout.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private boolean loaded(Activity card) throws Exception {
		// Both texts change only once the profile reply is shown: the fan count gains its "人"
		// suffix and the name gains the bracketed area. Returns false after 10 s, so callers
		// assert on it.
		return driver.waitFor(() -> text(card, R.id.userinfo_fansnum).endsWith("人")
				&& text(card, R.id.userinfo_name).contains("【"), 10000);
	}

	@Test
	public void cardShowsProfileCountsAndAlbumAndOpensTheLargePicture() throws Exception {
		Activity card = openCard(20001);
		assertTrue(loaded(card));
		assertEquals("甜美【广东广州】", text(card, R.id.userinfo_name));
		assertEquals("靓号：80020001", text(card, R.id.userinfo_id));
		assertEquals("1人", text(card, R.id.userinfo_fansnum));
		assertEquals("0人", text(card, R.id.userinfo_hostnum));
		assertEquals("正在直播", text(card, R.id.userinfo_v1));
		// The button stays visible for this user, who is shown as live.
		assertEquals(View.VISIBLE, card.findViewById(R.id.userinf_but).getVisibility());
		HListView pictures = (HListView) card.findViewById(R.id.pictureslist);
		// The album adapter fills asynchronously, so the test waits for the two thumbnails rather
		// than reading the count once.
		assertTrue(driver.waitFor(() -> pictures.getChildCount() == 2, 10000));
		// The downloaded thumbnail is scaled to 90x60 dp; the placeholder is square.
		ImageView thumb = (ImageView) pictures.getChildAt(1).findViewById(R.id.picture_img);
		// Comparing the drawable's width with its height spots the swap without knowing the
		// image's pixels.
		assertTrue(driver.waitFor(() -> thumb.getDrawable().getIntrinsicWidth() != thumb.getDrawable().getIntrinsicHeight(), 10000));
		driver.screenshot(card, "user-card");

		// Passing the adapter's own id for position 1 makes the click look like a real tap on the
		// second picture.
		pictures.performItemClick(pictures.getChildAt(1), 1, pictures.getAdapter().getItemId(1));
		Activity viewer = driver.next(5000);
		assertTrue(viewer instanceof UserPictureViewer);
		// The default of 0 makes a missing extra fail, because the expected index is 1.
		assertEquals(1, viewer.getIntent().getIntExtra("INDEX", 0));
		ImageView picture = (ImageView) ((ViewGroup) viewer.findViewById(R.id.ScrollLayout)).getChildAt(1)
				.findViewById(R.id.picture_img);
		// A drawable with no resource id came from a decoded image, not the placeholder resource.
		assertTrue(driver.waitFor(() -> picture.getDrawable() != null
				&& shadowOf(picture.getDrawable()).getCreatedFromResId() <= 0, 10000));
		driver.screenshot(viewer, "user-picture");
	}

	@Test
	public void missingOrInvalidUserGetsAnAlertThatClosesTheCard() throws Exception {
		// 99999 is not in the model, so the alert only appears after the server answers, hence the
		// wait.
		Activity card = openCard(99999);
		assertTrue(driver.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "用户不存在".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()), 10000));
		// The alert's negative button finishes the card, which the idle then lets complete.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		driver.idle();
		assertTrue(card.isFinishing());

		card = openCard(0);
		// For idx 0 the alert is read right after opening, without waiting, so it is shown before
		// any request is answered.
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(alert).getMessage().toString().contains("用户idx不正确"));
		// Cancelling the dialog, rather than pressing a button, must also finish the card.
		alert.cancel();
		driver.idle();
		assertTrue(card.isFinishing());
	}

	@Test
	public void followAndUnfollowToggleOnTheServerAndTheFanCount() throws Exception {
		// Registers a follower on the server and saves it as the session user, so the follow
		// requests carry its idx and sign.
		Model.User fan = StubServer.model().addUser("fan00001", "secret1");
		User me = new User();
		me.idx = fan.idx;
		me.sign = fan.sign;
		UserSession.saveUser(me);
		UserBusinessCard.start(AppDriver.app(), 20002);
		Intent intent = shadowOf(AppDriver.app()).getNextStartedActivity();
		// The intent is taken from the shadow application and built here instead of through
		// driver.next, so this test owns the lifecycle and can destroy the card below.
		ActivityController<UserBusinessCard> controller = Robolectric.buildActivity(UserBusinessCard.class, intent).setup();
		Activity card = controller.get();
		assertTrue(loaded(card));
		assertEquals("1人", text(card, R.id.userinfo_fansnum));
		// User 20002 has no pictures, so the album's message layout shows its empty text in its
		// second child.
		assertEquals("暂无相片", ((TextView) ((ViewGroup) card.findViewById(R.id.load_messagelayout)).getChildAt(1)).getText().toString());

		card.findViewById(R.id.userinfo_relation).performClick();
		// One tap must flip the label and raise the fan count from 1 to 2, both after the server
		// replies.
		assertTrue(driver.waitFor(() -> text(card, R.id.userinfo_relation).equals("取消关注")
				&& text(card, R.id.userinfo_fansnum).equals("2人"), 10000));
		assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
		// The follow is also checked on the server's side, in the fan's follows set.
		assertTrue(fan.follows.contains(20002L));
		driver.screenshot(card, "user-card-followed");

		card.findViewById(R.id.userinfo_relation).performClick();
		// The unfollowed label carries a trailing space, as the guest test shows, so it is trimmed
		// before comparing.
		assertTrue(driver.waitFor(() -> text(card, R.id.userinfo_relation).trim().equals("关注")
				&& text(card, R.id.userinfo_fansnum).equals("1人"), 10000));
		assertFalse(fan.follows.contains(20002L));

		// The card listens for action.refresh.relation while alive; after pause, stop and destroy
		// the receiver must be gone.
		assertTrue(hasRelationReceiver());
		card.findViewById(R.id.comm_title_left_button).performClick();
		assertTrue(card.isFinishing());
		controller.pause().stop().destroy();
		assertFalse(hasRelationReceiver());
	}

	@Test
	public void guestFollowGetsTheLoginTips() throws Exception {
		// No user is saved to the session in this test, so the card is seen as a guest.
		Activity card = openCard(20002);
		assertTrue(loaded(card));
		card.findViewById(R.id.userinfo_relation).performClick();
		// Instead of a request, the tap opens a dialog holding a login button.
		assertNotNull(AppDriver.shownDialog().findViewById(R.id.btn_login));
		driver.screenshot(card, "user-card-guest-follow");
		// The label keeps its unfollowed text, trailing space included.
		assertEquals("关注 ", text(card, R.id.userinfo_relation));
	}

	private static boolean hasRelationReceiver() {
		// Scans every receiver registered on the application and matches on its filter's action
		// only.
		for (ShadowApplication.Wrapper w : shadowOf(AppDriver.app()).getRegisteredReceivers()) {
			IntentFilter filter = w.getIntentFilter();
			if (filter.hasAction("action.refresh.relation")) {
				return true;
			}
		}
		return false;
	}
}
