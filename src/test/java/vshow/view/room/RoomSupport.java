/*
 * Supports the Robolectric room tests by creating stub-server accounts, optionally saved as the
 * app's signed-in user, and by launching VideoRoom through its own start entry point and waiting
 * until loading is done. Views are reached by type search and reflection. Peer is a separate
 * socket client. It fetches the chat address and a room key over HTTP, opens a socket and starts a
 * daemon reader that splits the stream into length-prefixed little-endian packets on a queue. It
 * then sends a join packet, after which tests send further packets and await replies by opcode.
 * RoomController.instance is static, so leave must run after each test.
 */
package vshow.view.room;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;

import java.io.DataInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.Socket;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;

import host.AppDriver;
import stubserver.Model;
import stubserver.StubServer;
import vshow.activity.VideoRoom;
import vshow.entity.User;
import vshow.login.UserSession;

/** Helpers of the room tests: accounts, entering a room as the lobby does, taps, and a second client. */
public final class RoomSupport {
	private RoomSupport() {
	}

	/** A new account; signed in on the app when asked. */
	public static Model.User account(String name, int grade, boolean signIn) {
		// The stub server's record is changed in place, and tests keep the returned object to
		// change more fields (admin, isVip, sign) before the app or a peer uses them.
		Model.User account = StubServer.model().addUser(name, "secret1");
		account.userGrade = grade;
		if (signIn) {
			// The app-side User copies only id, sign, nickname and grade; saving it makes the next
			// room entry run as this member instead of as a guest.
			User user = new User();
			user.idx = account.idx;
			user.sign = account.sign;
			user.nickname = account.nickname;
			user.userGrade = grade;
			UserSession.saveUser(user);
		}
		return account;
	}

	/** Opens the room from a screen as the lobby does (VideoRoom.start). */
	public static VideoRoom open(AppDriver driver, long roomIdx) throws Exception {
		// A throwaway plain Activity is set up only to give VideoRoom.start something to launch
		// from. The driver then returns the next started activity, waiting up to 5000 ms.
		VideoRoom.start(Robolectric.buildActivity(Activity.class).setup().get(), roomIdx);
		return (VideoRoom) driver.next(5000);
	}

	/** Opens the room and waits until the loading cover has gone. */
	public static VideoRoom enter(AppDriver driver, long roomIdx) throws Exception {
		VideoRoom room = open(driver, roomIdx);
		// Entry counts as done only when the controller exists, the loading view is detached and
		// the user list holds at least one entry. The 10 s wait fails the assert instead of
		// hanging.
		assertTrue(driver.waitFor(() -> RoomController.instance != null && view(room).loadingView.getParent() == null
				&& RoomController.instance.room.userManager.sortedUsers.size() > 0, 10000));
		return room;
	}

	/** Closes a room a test left open (its socket too), as the end of the app's process would. */
	public static void leave() {
		if (RoomController.instance != null) {
			// Called only when a controller exists, so leave does nothing after tests that never
			// entered a room.
			RoomController.instance.clear2();
		}
	}

	public static RoomView view(Activity activity) {
		// Searching from the decor view finds the RoomView wherever the activity nested it; the
		// result is null if there is none.
		return find(activity.getWindow().getDecorView(), RoomView.class);
	}

	public static <T> T find(View view, Class<T> type) {
		// This is a depth-first, pre-order search: the view itself is checked before its children,
		// and the first match in child order wins. A view that is not a group ends the loop at
		// once because the instanceof test sits in the loop condition.
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** A finger's tap (down, up) on a view. */
	public static void tap(View view) {
		// Down at time 0 and up at 10 ms, both at (1, 1) in the view's own coordinates.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	public static Object field(Object owner, String name) throws Exception {
		// getDeclaredField looks only at the runtime class, so a field declared in a superclass
		// throws NoSuchFieldException.
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	/** The text a chat view shows, an emoticon as "[img]". */
	public static String text(RoomMessageView view) throws Exception {
		StringBuilder sb = new StringBuilder();
		// Walks the list's private lines and each line's elements. A TextElement adds its run's
		// text, every other element adds "[img]", and each line ends with a newline, so tests
		// match with contains.
		for (Object line : (Iterable<?>) field(view.messageList, "lines")) {
			for (Object element : (Iterable<?>) field(line, "elements")) {
				sb.append(element instanceof vshow.config.TextElement
						? ((vshow.config.TextRun) field(element, "run")).text : "[img]");
			}
			sb.append('\n');
		}
		return sb.toString();
	}

	/** The texts of the TextViews under view, joined. */
	public static String texts(View view) {
		// A TextView returns its own text; groups join their descendants' texts in order with no
		// separator, so a name "甜美" and a view "(80020001)" give "甜美(80020001)".
		if (view instanceof android.widget.TextView) {
			return ((android.widget.TextView) view).getText().toString();
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			sb.append(texts(((ViewGroup) view).getChildAt(i)));
		}
		return sb.toString();
	}

	public static String http(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** A second client of the room server: joins like the app (1000) and keeps what it receives. */
	public static final class Peer implements AutoCloseable {
		final Socket socket;
		/**
		 * Packets in arrival order, each with position 0; a zero-length buffer marks that the
		 * reader has stopped.
		 */
		final BlockingQueue<ByteBuffer> received = new LinkedBlockingQueue<ByteBuffer>();
		public final int roomIdx;

		public Peer(long roomIdx, Model.User account) throws Exception {
			this(roomIdx, account, false);
		}

		/** Joins as a guest (account null) or with the account's room key, hidden when asked. */
		public Peer(long roomIdx, Model.User account, boolean hidden) throws Exception {
			// Narrowed to int because the join and chat bodies carry the room as a 4-byte int.
			this.roomIdx = (int) roomIdx;
			// The room info's "chat" value is a "host:port" string, split below to open the
			// socket.
			String chat = JSON.parseObject(http("http://api.liveshow.example/phone/getroomliveinfo.ashx?roomidx=" + roomIdx)).getString("chat");
			// Guests send an empty key; members send the "msg" of the token reply requested with
			// their id and sign.
			String key = account == null ? "" : JSON.parseObject(http("http://api.liveshow.example/phone/gettoken.ashx?useridx="
					+ account.idx + "&roomidx=" + roomIdx + "&sign=" + account.sign)).getString("msg");
			socket = new Socket(chat.split(":")[0], Integer.parseInt(chat.split(":")[1]));
			Thread reader = new Thread(() -> {
				try {
					DataInputStream in = new DataInputStream(socket.getInputStream());
					while (true) {
						// Each frame starts with a 4-byte little-endian total length that counts
						// those 4 bytes. The head is copied into the frame so queued buffers keep
						// the packet's offsets, with the opcode at 4.
						byte[] head = new byte[4];
						in.readFully(head);
						byte[] data = new byte[ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN).getInt()];
						System.arraycopy(head, 0, data, 0, 4);
						in.readFully(data, 4, data.length - 4);
						received.add(ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN));
					}
				} catch (Exception e) {
					// Any read error, including the server closing the socket, queues the empty
					// end marker that await stops on.
					received.add(ByteBuffer.allocate(0));
				}
			});
			// A daemon thread, so a read blocked forever never keeps the test JVM alive.
			reader.setDaemon(true);
			reader.start();
			// The reader runs before the join is sent, so no reply is missed. The 56-byte body has
			// the room at 0 and the account id as decimal ASCII from 4 (0 for a guest), then four
			// flag bytes from 20: the second is 1 for a member, the fourth is 1 when hidden. The
			// key bytes follow from 24 and must fit in 32 bytes.
			send(packet(1000, 0, 1, body(56).putInt((int) roomIdx)
					.put(String.valueOf(account == null ? 0 : account.idx).getBytes()).position(20)
					.put(new byte[] { 1, (byte) (account == null ? 0 : 1), 1, (byte) (hidden ? 1 : 0) }).put(key.getBytes())));
		}

		public static ByteBuffer body(int size) {
			return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
		}

		public static byte[] packet(int opcode, int code, int stamp, ByteBuffer body) {
			byte[] b = body.array();
			// The header is five little-endian ints: total length (20 + body), opcode, code, body
			// length and stamp. The body's whole backing array follows, whatever its position. A
			// 56-byte join body gives a 76-byte packet starting 76, 1000, 0, 56, 1.
			return body(20 + b.length).putInt(20 + b.length).putInt(opcode).putInt(code).putInt(b.length).putInt(stamp)
					.put(b).array();
		}

		public void send(byte[] packet) throws Exception {
			socket.getOutputStream().write(packet);
		}

		/** Public chat (1100) as the app sends it. */
		public void say(int fromId, String text) throws Exception {
			byte[] t = text.getBytes(StandardCharsets.UTF_8);
			// Room at 0, speaker at 4, text from 38 to the end. The body grows with the UTF-8
			// length: "收到" is 6 bytes, so the body is 44 bytes.
			send(packet(1100, 0, 0, body(38 + t.length).putInt(roomIdx).putInt(fromId).position(38).put(t)));
		}

		/** The next packet with this opcode (skipping others); null when none comes in 10 s or the server closed. */
		public ByteBuffer await(int opcode) throws Exception {
			// The opcode sits at offset 4, so comparing it with itself makes the second test
			// always pass; any packet with this opcode matches.
			return await(opcode, 4, opcode);
		}

		/** The next packet with this opcode and this int at offset. */
		public ByteBuffer await(int opcode, int offset, long value) throws Exception {
			// One 10 s deadline covers the whole call. Skipped packets are consumed and lost to
			// later awaits. Once the end marker is taken, later calls wait out their full deadline
			// and return null.
			long end = System.currentTimeMillis() + 10000;
			ByteBuffer p;
			while ((p = received.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null && p.limit() > 0) {
				// Absolute reads leave the buffer's position untouched; the int is widened to long
				// to compare with value.
				if (p.getInt(4) == opcode && p.getInt(offset) == value) {
					return p;
				}
			}
			return null;
		}

		/** A string field of a received packet. */
		public static String string(ByteBuffer p, int offset, int width) {
			int end = offset;
			// Scanning stops at the first zero byte, at width or at the packet's end. A 100-byte
			// field holding "你好" and then zeros yields those 6 UTF-8 bytes. Offsets count from the
			// packet start because the backing array is read.
			while (end < Math.min(offset + width, p.limit()) && p.get(end) != 0) {
				end++;
			}
			return new String(p.array(), offset, end - offset, StandardCharsets.UTF_8);
		}

		@Override
		public void close() throws Exception {
			// Closing makes the reader's blocked read fail, so it queues the end marker; the
			// server then drops this member from the room.
			socket.close();
		}
	}
}
