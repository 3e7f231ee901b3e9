/*
 * Drives the notice path end to end under Robolectric. A signed-in user who follows anchor 20001
 * opens Home, and the service Home starts posts notifications from the stub server. Each notice's
 * saved content intent is then replayed through the driver, to check which screen MessageActivity
 * starts next. homeWithNotices must set up the stub model and the message settings before Home
 * starts. open drains Robolectric's queue of started activities first, so the intent it returns is
 * the one the replayed notice caused. The second test swaps in a fresh AppDriver to replay a
 * notice as if the process had ended, and follows it through Start and the guide.
 */
package vshow.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.zalveren.vshow.R;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import host.AppDriver;
import stubserver.Model;
import stubserver.StubServer;
import vshow.activity.user.UserBusinessCard;
import vshow.entity.MessageSettings;

@RunWith(RobolectricTestRunner.class)
public class NoticeTest {
	/**
	 * Not final: the cold-start test replaces it with a new driver.
	 */
	private AppDriver driver;

	public NoticeTest() throws Exception {
		driver = new AppDriver();
	}

	/** A signed-in user who follows the live anchor 20001 opens Home, which starts the notice service. */
	private List<Notification> homeWithNotices(String user, int count) throws Exception {
		Model.User account = HomeTest.signIn(user, 1);
		StubServer.model().setLive(20001, true);
		StubServer.model().follow(account.idx, 20001);
		// Quiet hours (message settings) away from now.
		MessageSettings settings = MessageSettings.getInstance();
		// Quiet hours start two hours from now and end one hour later (at 10:00 that is 12:00 to
		// 13:00), so the current time is outside them and notices are posted.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.HOUR_OF_DAY, 2);
		settings.startTime = c.getTime();
		c.add(Calendar.HOUR_OF_DAY, 1);
		settings.endTime = c.getTime();
		settings.saveSetting();
		driver.start(new Intent(AppDriver.app(), Home.class));
		// Starting Home must have started a service, or no notices can arrive.
		assertNotNull(driver.startedService());
		NotificationManager nm = (NotificationManager) AppDriver.app().getSystemService(Context.NOTIFICATION_SERVICE);
		// Polls up to 15 s until at least count notices are posted; fewer fails the test.
		assertTrue(driver.waitFor(() -> shadowOf(nm).getAllNotifications().size() >= count, 15000));
		return shadowOf(nm).getAllNotifications();
	}

	private static Notification find(List<Notification> notices, String text) {
		for (Notification n : notices) {
			// String.valueOf turns a missing text into "null", so a notice without text fails the
			// prefix check instead of throwing.
			if (String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)).startsWith(text)) {
				return n;
			}
		}
		throw new AssertionError("no notice " + text);
	}

	/** Taps the notice: MessageActivity runs and starts what the notice names. */
	private Intent open(Intent intent) throws Exception {
		// Empties the queue of already started activities, so the call below returns only what
		// this start caused.
		while (shadowOf(AppDriver.app()).getNextStartedActivity() != null) {
		}
		driver.start(intent);
		return shadowOf(AppDriver.app()).getNextStartedActivity();
	}

	private Intent open(Notification n) throws Exception {
		// The shadow yields the Intent the PendingIntent was built from, which is started
		// directly, as a tap would.
		return open(shadowOf(n.contentIntent).getSavedIntent());
	}

	@Test
	public void noticesArePostedAndEachTypeOpensItsScreen() throws Exception {
		List<Notification> notices = homeWithNotices("noticeuser1", 5);
		Notification live = find(notices, "甜美主播--");
		assertEquals("开播通知", live.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		for (Notification n : notices) {
			assertTrue("召唤消息 waits for 3 days away", !"召唤消息".equals(n.extras.getString(Notification.EXTRA_TITLE)));
		}

		Intent room = open(live);
		assertEquals(VideoRoom.class.getName(), room.getComponent().getClassName());
		// The live notice targets the followed anchor's room, 20001.
		assertEquals(20001, room.getLongExtra("roomid", 0));
		Intent home = open(find(notices, "欢迎来到秀场"));
		assertEquals(Home.class.getName(), home.getComponent().getClassName());
		// The welcome notice opens Home on tab 0.
		assertEquals(0, home.getIntExtra("select", -1));
		room = open(find(notices, "小雨正在直播"));
		assertEquals(VideoRoom.class.getName(), room.getComponent().getClassName());
		assertEquals(20002, room.getLongExtra("roomid", 0));
		Intent page = open(find(notices, "明星周赛"));
		assertEquals(Annoucement.class.getName(), page.getComponent().getClassName());
		assertEquals("http://www.show.example/activity/star.htm", page.getStringExtra("url"));
		Intent pay = open(find(notices, "充值送豪礼"));
		assertEquals(Room_Pay_Xiaomi.class.getName(), pay.getComponent().getClassName());

		// A user card message closes the open card and opens the new one.
		Activity oldCard = driver.start(new Intent(AppDriver.app(), UserBusinessCard.class).putExtra("useridx", 20002L));
		Intent card = open(new Intent(AppDriver.app(), MessageActivity.class).putExtra("message_type", 100002)
				.putExtra("useridx", 20001L));
		assertEquals(UserBusinessCard.class.getName(), card.getComponent().getClassName());
		assertEquals(20001, card.getLongExtra("useridx", 0));
		assertTrue(oldCard.isFinishing());
	}

	@Test
	public void liveNoticeOnAColdStartGoesThroughStartToTheRoom() throws Exception {
		// The tapped intent is taken before the driver is replaced, because it is all that
		// survives the restart.
		Intent tapped = shadowOf(find(homeWithNotices("noticeuser2", 5), "甜美主播--").contentIntent).getSavedIntent();
		driver = new AppDriver(); // the app's process has ended; the notice stays
		Intent next = open(tapped);
		// On a cold start the notice goes to Start first, not straight to the room.
		assertEquals(Start.class.getName(), next.getComponent().getClassName());
		driver.start(next);
		// Answers the shortcut question Start shows, so the launch goes on to the guide.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Activity guide = driver.next(15000);
		assertTrue(guide instanceof Start_Guide);
		guide.findViewById(R.id.startBtn).performClick();
		assertTrue(driver.next(15000) instanceof Home);
		// Home then brings up MessageActivity, which starts the room the notice named.
		assertTrue(driver.next(5000) instanceof MessageActivity);
		Intent room = shadowOf(AppDriver.app()).getNextStartedActivity();
		assertEquals(VideoRoom.class.getName(), room.getComponent().getClassName());
		assertEquals(20001, room.getLongExtra("roomid", 0));
	}
}
