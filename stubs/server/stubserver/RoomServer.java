/*
 * Part of the stand-in server for local runs: the TCP room server that getroomliveinfo.ashx's "chat"
 * names (127.0.0.1 and the port bound here; -Dstub.room.port fixes it, else any free port). It speaks
 * the app's room protocol: little-endian packets of a 20-byte header (total length, opcode, code,
 * body length, time or sender) and a body of ints and NUL-padded UTF-8 fields. Rooms and their
 * members come from the Model: a room is an anchor's, the anchor counts as present while live.
 * Handlers are kept by opcode in HANDLERS (on(opcode, handler) adds one) and run under the model's
 * lock, one packet at a time.
 */
package stubserver;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubserver.Model.User;

final class RoomServer {

	/** The protocol version getroomliveinfo announces; it is not "3.1.2", so records take the 56-byte layout. */
	static final String VERSION = "2.0";
	/** Base of the live stream URLs (the player adds /roomidx/liveid). */
	static final String VIDEO = "rtmp://sr.liveroom.example/live";
	/** How long a kicked user stays out of the room. */
	static final long KICK_MILLIS = 10 * 60 * 1000L;

	/** One packet handler; the session is the sender's. */
	interface Handler {
		void handle(Session session, ByteBuffer packet) throws IOException;
	}

	/** One client connection, a member of one room once its 1000 is accepted. */
	static final class Session {
		final Socket socket;
		final OutputStream out;
		/** The account, null for a guest. */
		User user;
		int userId, roomIdx;
		String name = "";
		boolean hidden;

		Session(Socket socket) throws IOException {
			this.socket = socket;
			this.out = socket.getOutputStream();
		}

		void send(byte[] packet) {
			synchronized (out) {
				try {
					out.write(packet);
					out.flush();
				} catch (IOException e) {
					close();
				}
			}
		}

		void close() {
			try {
				socket.close();
			} catch (IOException ignored) {
			}
		}
	}

	static final Map<Integer, Handler> HANDLERS = new HashMap<Integer, Handler>();
	/** Members by room. */
	static final Map<Integer, List<Session>> ROOMS = new HashMap<Integer, List<Session>>();
	/** Room keys gettoken.ashx handed out, by "useridx:roomidx". */
	static final Map<String, String> TOKENS = new HashMap<String, String>();
	/** "roomidx:userid" of muted members. */
	static final Set<String> MUTED = new HashSet<String>();
	/** "roomidx:userid" of kicked users, with the time they may come back. */
	static final Map<String, Long> KICKED = new HashMap<String, Long>();
	private static ServerSocket server;
	private static int guests = 900000000;

	private RoomServer() {
	}

	static void on(int opcode, Handler handler) {
		HANDLERS.put(opcode, handler);
	}

	/** The bound port; binds on the first call. */
	static synchronized int port() {
		if (server == null) {
			start();
		}
		return server.getLocalPort();
	}

	static synchronized void start() {
		if (server != null) {
			return;
		}
		on(100, (s, p) -> s.send(packet(100, 0, 0, new byte[0])));
		on(1000, RoomServer::join);
		on(1100, RoomServer::publicChat);
		on(1200, RoomServer::chatToOne);
		on(1300, RoomServer::whisper);
		on(1700, (s, p) -> operate(s, p, 1700));
		on(1800, (s, p) -> operate(s, p, 1800));
		on(1900, (s, p) -> operate(s, p, 1900));
		on(6410, RoomServer::userInfo);
		try {
			server = new ServerSocket(Integer.getInteger("stub.room.port", 0), 50, InetAddress.getByName("127.0.0.1"));
		} catch (IOException e) {
			throw new IllegalStateException("room server could not start", e);
		}
		Thread accept = new Thread(() -> {
			while (true) {
				try {
					Socket socket = server.accept();
					Thread reader = new Thread(() -> serve(socket), "stub-room-client");
					reader.setDaemon(true);
					reader.start();
				} catch (IOException e) {
					return;
				}
			}
		}, "stub-room-server");
		accept.setDaemon(true);
		accept.start();
	}

	/** Hands out the key a user joins a room with (under the model's lock, as every call here). */
	static String issueToken(long userIdx, long roomIdx) {
		String token = StubServer.model().newSign();
		TOKENS.put(userIdx + ":" + roomIdx, token);
		return token;
	}

	/** Reads packets until the client goes, then takes it out of its room. */
	private static void serve(Socket socket) {
		Session session = null;
		try {
			session = new Session(socket);
			DataInputStream in = new DataInputStream(socket.getInputStream());
			byte[] head = new byte[4];
			while (true) {
				in.readFully(head);
				int length = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN).getInt();
				if (length < 20 || length > 102400) {
					break;
				}
				byte[] data = new byte[length];
				System.arraycopy(head, 0, data, 0, 4);
				in.readFully(data, 4, length - 4);
				ByteBuffer packet = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
				Handler handler = HANDLERS.get(packet.getInt(4));
				if (handler != null) {
					synchronized (StubServer.model()) {
						handler.handle(session, packet);
					}
				}
			}
		} catch (IOException ignored) {
		} finally {
			if (session != null) {
				leave(session);
				session.close();
			}
		}
	}

	// ---- packets ----

	/** Unix seconds plus 8 hours, the client's clock for message times. */
	static int now() {
		return (int) (System.currentTimeMillis() / 1000L + 28800L);
	}

	/** A packet: header (length, opcode, code, body length, stamp) and body. */
	static byte[] packet(int opcode, int code, int stamp, byte[] body) {
		ByteBuffer b = ByteBuffer.allocate(20 + body.length).order(ByteOrder.LITTLE_ENDIAN);
		b.putInt(20 + body.length).putInt(opcode).putInt(code).putInt(body.length).putInt(stamp).put(body);
		return b.array();
	}

	/** A body writer: little-endian ints and fixed-width NUL-padded strings. */
	static final class Body {
		private final ByteBuffer b = ByteBuffer.allocate(102400).order(ByteOrder.LITTLE_ENDIAN);

		Body i(int v) {
			b.putInt(v);
			return this;
		}

		Body b(int v) {
			b.put((byte) v);
			return this;
		}

		Body s(int v) {
			b.putShort((short) v);
			return this;
		}

		/** width 0: the rest of the packet. */
		Body str(String v, int width) {
			byte[] bytes = (v == null ? "" : v).getBytes(StandardCharsets.UTF_8);
			int n = width == 0 ? bytes.length : Math.min(bytes.length, width);
			b.put(bytes, 0, n);
			for (int i = n; i < width; i++) {
				b.put((byte) 0);
			}
			return this;
		}

		Body bytes(byte[] v) {
			b.put(v);
			return this;
		}

		byte[] done() {
			byte[] out = new byte[b.position()];
			System.arraycopy(b.array(), 0, out, 0, out.length);
			return out;
		}
	}

	static String readString(ByteBuffer p, int offset, int width) {
		int end = offset;
		while (end < offset + width && end < p.limit() && p.get(end) != 0) {
			end++;
		}
		return new String(p.array(), offset, end - offset, StandardCharsets.UTF_8);
	}

	// ---- rooms and members ----

	static User anchor(int roomIdx) {
		User a = StubServer.model().findUser(roomIdx);
		return a != null && a.room != null ? a : null;
	}

	static List<Session> members(int roomIdx) {
		List<Session> list = ROOMS.get(roomIdx);
		return list == null ? new ArrayList<Session>() : list;
	}

	static Session member(int roomIdx, int userId) {
		for (Session s : members(roomIdx)) {
			if (s.userId == userId) {
				return s;
			}
		}
		return null;
	}

	/** A member, or the anchor while live (present through the stream). */
	static boolean present(int roomIdx, int userId) {
		User a = anchor(roomIdx);
		return member(roomIdx, userId) != null || (a != null && a.room.live && a.idx == userId);
	}

	static void broadcast(int roomIdx, byte[] packet, Session except) {
		for (Session s : new ArrayList<Session>(members(roomIdx))) {
			if (s != except) {
				s.send(packet);
			}
		}
	}

	/** The admin level of a user: 80 agent, 90 patrol, 100 super admin; else the VIP level 1..4. */
	static int state(User u) {
		return u == null ? 0 : u.admin != 0 ? u.admin : u.isVip;
	}

	/**
	 * A member record in the 56-byte layout (RoomPlayer.read): type 1 the room's anchor, 3 a member,
	 * 7 a guest; the Z level (singerGrade); state(); 1 for a man; the V level (userGrade); hidden; a
	 * sort key, the anchor first; the number shown (cno); the green card; the name.
	 */
	static byte[] record(int roomIdx, User u, int userId, String name, boolean hidden) {
		User a = anchor(roomIdx);
		boolean isAnchor = u != null && a != null && u.idx == a.idx;
		int sex = u == null ? 7 : isAnchor ? 1 : 3;
		int state = state(u);
		int rank = u == null ? 0 : u.userGrade;
		return new Body().i(userId).i(0).b(sex).b(u == null ? 0 : u.singerGrade).b(state)
				.b(u != null && "男".equals(u.sex) ? 1 : 0).s(rank).b(0).b(hidden ? 1 : 0)
				.i(isAnchor ? 100000 : state * 100 + rank).i(u == null ? userId : (int) u.cno)
				.b(u != null && u.card > 0 ? 1 : 0).b(0).str(name, 30).done();
	}

	static byte[] record(Session s) {
		return record(s.roomIdx, s.user, s.userId, s.name, s.hidden);
	}

	static byte[] anchorRecord(User a) {
		return record((int) a.idx, a, (int) a.idx, a.nickname, false);
	}

	// ---- handlers ----

	/** 1000: join; 1002 with a code when refused, else room info, self (and an account's balance, 1404), member list and open chat. */
	private static void join(Session s, ByteBuffer p) {
		int roomIdx = p.getInt(20);
		long userIdx = Long.parseLong("0" + readString(p, 24, 16).trim());
		boolean keyed = p.get(41) == 1;
		User a = anchor(roomIdx);
		if (a == null) {
			s.send(packet(1002, 6, now(), new byte[0]));
			return;
		}
		User u = null;
		if (keyed) {
			u = StubServer.model().findUser(userIdx);
			String token = TOKENS.get(userIdx + ":" + roomIdx);
			if (u == null || token == null || !token.equals(readString(p, 44, 32))) {
				s.send(packet(1002, 7, now(), new byte[0]));
				return;
			}
		}
		int userId = u == null ? ++guests : (int) u.idx;
		Long until = KICKED.get(roomIdx + ":" + userId);
		if (until != null && until > System.currentTimeMillis()) {
			s.send(packet(1002, 3, now(), new byte[0]));
			return;
		}
		Session old = member(roomIdx, userId);
		if (old != null) {
			members(roomIdx).remove(old);
			old.close();
		}
		s.user = u;
		s.userId = userId;
		s.roomIdx = roomIdx;
		s.name = u == null ? "游客" + userId : u.nickname;
		s.hidden = p.get(43) == 1;
		String notice = a.introduce == null ? "" : a.introduce;
		s.send(packet(1001, 0, now(), new Body().i(0).i(0).i(roomIdx).i(a.singerGrade).str(a.nickname, 30)
				.str("", 75).str(notice, 0).done()));
		s.send(packet(1003, 0, now(), record(s)));
		if (u != null) {
			s.send(packet(1404, 0, now(), new Body().i((int) u.ownerBill).done()));
		}
		Body list = new Body();
		if (a.room.live) {
			list.bytes(anchorRecord(a));
		}
		for (Session m : members(roomIdx)) {
			if (!m.hidden) {
				list.bytes(record(m));
			}
		}
		if (!s.hidden) {
			list.bytes(record(s));
		}
		s.send(packet(1020, 0, now(), list.done()));
		s.send(packet(6001, 0, now(), new byte[0]));
		broadcast(roomIdx, packet(1021, 0, now(), record(s)), null);
		ROOMS.computeIfAbsent(roomIdx, k -> new ArrayList<Session>()).add(s);
	}

	/** A member's connection ended: the others get 2901. */
	private static void leave(Session s) {
		synchronized (StubServer.model()) {
			if (members(s.roomIdx).remove(s)) {
				broadcast(s.roomIdx, packet(2901, 0, now(), new Body().i(s.roomIdx).i(s.userId).str(s.name, 0).done()), null);
			}
		}
	}

	private static boolean muted(Session s) {
		return MUTED.contains(s.roomIdx + ":" + s.userId);
	}

	/** 1100: to the whole room, the sender too; a muted sender gets 1102. */
	private static void publicChat(Session s, ByteBuffer p) {
		if (member(s.roomIdx, s.userId) != s) {
			return;
		}
		if (muted(s)) {
			s.send(packet(1102, 0, now(), new byte[0]));
			return;
		}
		String text = readString(p, 58, p.limit() - 58);
		broadcast(s.roomIdx, packet(1100, 0, now(), new Body().i(s.roomIdx).i(s.userId).str(s.name, 30).str(text, 0).done()), null);
	}

	/** 1200: public words to one member, seen by the whole room; 1202 with 2 (absent) or 3 (muted). */
	private static void chatToOne(Session s, ByteBuffer p) {
		if (member(s.roomIdx, s.userId) != s) {
			return;
		}
		int to = p.getInt(28);
		if (muted(s) || !present(s.roomIdx, to)) {
			s.send(packet(1202, muted(s) ? 3 : 2, now(), new byte[0]));
			return;
		}
		String text = readString(p, 62, p.limit() - 62);
		broadcast(s.roomIdx, packet(1200, 0, now(), new Body().i(s.roomIdx).i(s.userId).i(to).str(s.name, 30).str(text, 0).done()), null);
	}

	/** 1300: a whisper, to the member and back to the sender; 1302 with 2 (absent) or 3 (muted). */
	private static void whisper(Session s, ByteBuffer p) {
		if (member(s.roomIdx, s.userId) != s) {
			return;
		}
		int to = p.getInt(28);
		if (muted(s) || !present(s.roomIdx, to)) {
			s.send(packet(1302, muted(s) ? 3 : 2, now(), new byte[0]));
			return;
		}
		byte[] whisper = packet(1300, 0, now(), new Body().i(s.roomIdx).i(s.userId).i(to).str(readString(p, 32, p.limit() - 32), 0).done());
		Session target = member(s.roomIdx, to);
		if (target != null) {
			target.send(whisper);
		}
		s.send(whisper);
	}

	/**
	 * 1700 mute, 1800 unmute, 1900 kick. The anchor may act on anyone but admins; an admin or a
	 * VIP on those below it. The room gets opcode+1 (operator, target); a refusal gets opcode+2
	 * to the operator with the reason (the client's KickErrorMessages / BanErrorMessages).
	 */
	private static void operate(Session s, ByteBuffer p, int opcode) {
		if (member(s.roomIdx, s.userId) != s) {
			return;
		}
		int to = p.getInt(28);
		Session target = member(s.roomIdx, to);
		User a = anchor(s.roomIdx);
		int code = -1;
		if (to == a.idx) {
			code = 1;
		} else if (target == null) {
			code = 0;
		} else if (state(target.user) == 90) {
			code = 2;
		} else if (state(target.user) >= 80) {
			code = 3;
		} else if (s.user == null || (s.user.idx != a.idx && state(s.user) <= state(target.user))) {
			code = state(target.user) > 0 ? 4 : 0;
		} else if (opcode == 1700 && muted(target)) {
			code = 6;
		} else if (opcode == 1800 && !muted(target)) {
			code = 0;
		}
		if (code >= 0) {
			s.send(packet(opcode + 2, code, now(), new byte[0]));
			return;
		}
		String key = s.roomIdx + ":" + to;
		if (opcode == 1700) {
			MUTED.add(key);
		} else if (opcode == 1800) {
			MUTED.remove(key);
		}
		broadcast(s.roomIdx, packet(opcode + 1, 0, now(), new Body().i(s.roomIdx).i(s.userId).i(to).done()), null);
		if (opcode == 1900) {
			KICKED.put(key, System.currentTimeMillis() + KICK_MILLIS);
			members(s.roomIdx).remove(target);
			target.close();
		}
	}

	/** 6410: the record of the user hdr@8 names; a short reply (hdr@16 = the id) when unknown. */
	private static void userInfo(Session s, ByteBuffer p) {
		int userId = p.getInt(8);
		Session m = member(s.roomIdx, userId);
		User u = StubServer.model().findUser(userId);
		if (m != null) {
			s.send(packet(6410, 0, now(), record(m)));
		} else if (u != null) {
			s.send(packet(6410, 0, now(), record(s.roomIdx, u, userId, u.nickname, false)));
		} else {
			s.send(packet(6410, 0, userId, new byte[0]));
		}
	}

	/**
	 * An anchor's show started or ended (Model.setLive, under the model's lock): the room gets 2201
	 * and the anchor's entry, or 2301 and its leaving.
	 */
	static void liveChanged(User a) {
		int roomIdx = (int) a.idx;
		if (a.room.live) {
			broadcast(roomIdx, packet(2201, 0, now(), new Body().i(roomIdx).i(0).str(liveId(a), 25).str(VIDEO, 0).done()), null);
			broadcast(roomIdx, packet(1021, 0, now(), anchorRecord(a)), null);
		} else {
			broadcast(roomIdx, packet(2301, 0, now(), new byte[0]), null);
			broadcast(roomIdx, packet(2901, 0, now(), new Body().i(roomIdx).i(roomIdx).str(a.nickname, 0).done()), null);
		}
	}

	static String liveId(User a) {
		return a.room.live ? String.valueOf(a.room.startTime / 1000) : "";
	}
}
