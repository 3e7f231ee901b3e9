/*
 * Checks that the room's PlayerView follows the room's live state in StubServer. It reads the
 * renderer's private Mode field by reflection through RoomSupport. While live it must have a
 * player emitting events with Mode 101. When the show ends it must drop the player and show 103,
 * then come back when the show resumes. It must also be released when the activity finishes, and a
 * room that is not live must start on 103.
 */
package vshow.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import host.AppDriver;
import stubserver.StubServer;
import vshow.activity.VideoRoom;
import vshow.view.room.RoomSupport;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class PlayerViewTest {
	private final AppDriver driver;

	public PlayerViewTest() throws Exception {
		driver = new AppDriver();
	}

	/**
	 * Runs after every test, including failed ones, so a room entered here is always left.
	 */
	@After
	public void leave() {
		RoomSupport.leave();
	}

	/** What the renderer draws: 101 the live video, 102 the loading picture, 103 the no-video placeholder. */
	private static int mode(PlayerView view) {
		try {
			// Any reflection failure is rethrown unchecked, so mode needs no throws clause where
			// it is polled.
			return (Integer) RoomSupport.field(view.renderer, "Mode");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	@Test
	public void liveRoomPlaysAndShowsThePlaceholderWhenTheShowEnds() throws Exception {
		VideoRoom activity = RoomSupport.enter(driver, 20002);
		PlayerView view = RoomSupport.find(activity.getWindow().getDecorView(), PlayerView.class);
		// Live: the player starts and its frames switch the renderer to the video (101).
		assertTrue(driver.waitFor(() -> view.player != null && view.player.eventCount > 0 && mode(view) == 101, 5000));
		try {
			// Ending the show on the server must make the view drop its player, which the next
			// wait detects.
			StubServer.model().setLive(20002, false);
			assertTrue(driver.waitFor(() -> view.player == null, 5000));
			assertEquals(103, mode(view));
			StubServer.model().setLive(20002, true);
			assertTrue(driver.waitFor(() -> view.player != null && view.player.eventCount > 0 && mode(view) == 101, 5000));
		} finally {
			// Restored in finally, so a failed assertion still leaves 20002 live for later tests.
			StubServer.model().setLive(20002, true);
		}
		activity.finish();
		driver.idle();
		// Finishing the activity and idling the looper must have released the view.
		assertTrue(view.released);
		// A room that is not live shows the placeholder from the start.
		PlayerView off = RoomSupport.find(RoomSupport.enter(driver, 20005).getWindow().getDecorView(), PlayerView.class);
		assertNull(off.player);
		assertEquals(103, mode(off));
	}
}
