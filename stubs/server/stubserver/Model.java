/*
 * Part of the stand-in server for local runs: the in-memory model behind every reply, seeded from
 * stubserver/seed.json. Tests reach it through StubServer.model().
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Model {

	/** An account; anchors also have a room. */
	public static final class User {
		public long idx, cno;
		/** The login name (register's userid), null for an auto-registered account; login also takes idx or cno. */
		public String name;
		/** Null for an auto-registered account until a password is set. */
		public String password;
		public String sign = "";
		/** 0 while an auto-registered account has no password of its own. */
		public int pwdVersion = 1;
		public String nickname, sex = "男", birthday = "19900101", introduce = "", picUrl;
		public int provinceId, cityId;
		public int isVip, level = 1, userGrade, commendIdx, singerGrade, starGrade, card, roomType;
		/** Site admin level in the rooms: 0, or 80 agent, 90 patrol, 100 super admin. */
		public int admin;
		public long ownerBill, expenseMoney, receiveMoney, starMoney;
		public Room room;
		public final Set<Long> follows = new LinkedHashSet<Long>();
		/** Rooms whose start the user asked to be told of (开播通知, favorite.ashx). */
		public final Set<Long> favorites = new LinkedHashSet<Long>();
		/** Gifts the user holds in stock (KC), count by gift id. */
		public final Map<Integer, Integer> stock = new LinkedHashMap<Integer, Integer>();
		/** The bound phone number, null until bindingtel.ashx binds one. */
		public String tel;
		/** The quests (qid) whose reward the user has claimed. */
		public final Set<Integer> questsReceived = new LinkedHashSet<Integer>();
		public final List<Photo> album = new ArrayList<Photo>();
	}

	/** A recharge order (createorder.ashx); paid once the billing confirms it, then credited. */
	public static final class Order {
		public long no, userIdx, roomIdx;
		public int amount, type;
		public boolean paid;
	}

	/** A photo of a user's album. */
	public static final class Photo {
		public long id;
		public String largePic, middlePic, smallPic, text;
	}

	/** A gift sent in a room: sender, anchor, gift id, count, millisecond time. */
	public static final class GiftSent {
		public long from, to, time;
		public int gift, num;
	}

	/** An anchor's room; its id is the anchor's idx. */
	public static final class Room {
		public String category;
		public boolean live;
		/** Millisecond time the current show started. */
		public long startTime;
		public int online, total, type, position;
		public boolean recommend, giftStar;
	}

	static final String RES = "http://res.show.example/";

	private final SecureRandom random = new SecureRandom();
	final Map<Long, User> users = new LinkedHashMap<Long, User>();
	final List<String> categories = new ArrayList<String>();
	final JSONArray provinces, gifts, faces, ads, pushes;
	/** Mall: the yearly VIP/green-card prices, the quests with their rewards, the prepaid cards. */
	final JSONObject prices;
	final JSONArray quests, cards;
	final Map<Long, Order> orders = new LinkedHashMap<Long, Order>();
	/**
	 * The last SMS text sent to each phone number, and the code it carries ("idx/tel" for a
	 * binding, tel for one sent without login).
	 */
	final Map<String, String> smsTexts = new LinkedHashMap<String, String>(), smsCodes = new LinkedHashMap<String, String>();
	/** Anchor applications by user idx (applyzhubo.ashx). */
	final Map<Long, JSONObject> applications = new LinkedHashMap<Long, JSONObject>();
	/** Uploaded files by path (UpPhonePic.aspx, the picture host). */
	final Map<String, byte[]> uploads = new LinkedHashMap<String, byte[]>();
	final List<GiftSent> giftLog = new ArrayList<GiftSent>();
	/** The feedback advise.ashx received, oldest first. */
	final List<JSONObject> advices = new ArrayList<JSONObject>();
	/** Whether the picture host answers an upload with a 302 to its callback, else with the text itself. */
	public boolean picHostRedirects = true;
	String latestVersion;
	boolean forceUpdate;
	private final long newUserCoins;
	/** Tokens the QQ ("qq") and Weibo ("wb") sign-ins handed out, and the accounts they made, by "site:uid". */
	private final Map<String, String> tokens = new HashMap<String, String>();
	private final Map<String, Long> thirdParty = new HashMap<String, Long>();

	Model() {
		JSONObject seed = JSON.parseObject(readSeed(), Feature.OrderedField);
		JSONObject version = seed.getJSONObject("version");
		latestVersion = version.getString("version");
		forceUpdate = version.getBooleanValue("force");
		newUserCoins = seed.getLongValue("newUserCoins");
		provinces = seed.getJSONArray("provinces");
		gifts = seed.getJSONArray("gifts");
		faces = seed.getJSONArray("faces");
		ads = seed.getJSONArray("ads");
		pushes = seed.getJSONArray("pushes");
		prices = seed.getJSONObject("prices");
		quests = seed.getJSONArray("quests");
		cards = seed.getJSONArray("cards");
		for (Object c : seed.getJSONArray("categories")) {
			categories.add((String) c);
		}
		long now = System.currentTimeMillis();
		for (int i = 0; i < seed.getJSONArray("users").size(); i++) {
			JSONObject o = seed.getJSONArray("users").getJSONObject(i);
			User u = new User();
			u.idx = o.getLongValue("idx");
			u.cno = o.getLongValue("cno");
			u.name = o.getString("name");
			u.nickname = o.containsKey("nickname") ? o.getString("nickname") : u.name;
			u.password = o.getString("password");
			u.sex = o.getString("sex");
			u.birthday = o.getString("birthday");
			u.provinceId = o.getIntValue("proid");
			u.cityId = o.getIntValue("cityid");
			u.introduce = o.getString("introduce");
			u.isVip = o.getIntValue("isvip");
			u.level = o.getIntValue("level");
			u.userGrade = o.getIntValue("userGrade");
			u.singerGrade = o.getIntValue("singerGrade");
			u.starGrade = o.getIntValue("starGrade");
			u.ownerBill = o.getLongValue("ownerbill");
			u.expenseMoney = o.getLongValue("expenseMoney");
			u.receiveMoney = o.getLongValue("receiveMoney");
			u.starMoney = o.getLongValue("starMoney");
			u.picUrl = RES + "face/" + u.idx + ".png";
			JSONArray album = o.getJSONArray("album");
			for (int j = 0; album != null && j < album.size(); j++) {
				Photo p = new Photo();
				p.id = album.getJSONObject(j).getLongValue("id");
				p.text = album.getJSONObject(j).getString("text");
				String base = RES + "album/" + u.idx + "/" + p.id;
				p.largePic = base + "_l.jpg";
				p.middlePic = base + "_m.jpg";
				p.smallPic = base + "_s.jpg";
				u.album.add(p);
			}
			JSONArray follows = o.getJSONArray("follows");
			for (int j = 0; follows != null && j < follows.size(); j++) {
				u.follows.add(follows.getLongValue(j));
			}
			JSONObject r = o.getJSONObject("room");
			if (r != null) {
				u.room = new Room();
				u.commendIdx = (int) u.idx;
				u.room.category = r.getString("category");
				u.room.live = r.getBooleanValue("live");
				u.room.startTime = u.room.live ? now - 20 * 60 * 1000L * (i + 1) : 0;
				u.room.online = r.getIntValue("online");
				u.room.total = r.getIntValue("total");
				u.room.type = r.getIntValue("type");
				u.room.position = r.getIntValue("position");
				u.room.recommend = r.getBooleanValue("recommend");
				u.room.giftStar = r.getBooleanValue("giftStar");
			}
			users.put(u.idx, u);
		}
		for (int i = 0; i < seed.getJSONArray("giftLog").size(); i++) {
			JSONObject o = seed.getJSONArray("giftLog").getJSONObject(i);
			GiftSent g = new GiftSent();
			g.from = o.getLongValue("from");
			g.to = o.getLongValue("to");
			g.gift = o.getIntValue("gift");
			g.num = o.getIntValue("num");
			g.time = now - (long) (o.getDoubleValue("hoursAgo") * 3600 * 1000);
			giftLog.add(g);
		}
	}

	private static String readSeed() {
		try (InputStream in = Model.class.getResourceAsStream("seed.json")) {
			if (in == null) {
				throw new IllegalStateException("stubserver/seed.json is not on the class path");
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			return new String(out.toByteArray(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	// ---- the test API ----

	/** The version checkupdate.ashx names, and whether the update is forced. */
	public synchronized void setLatestVersion(String version, boolean force) {
		latestVersion = version;
		forceUpdate = force;
	}

	/** Registers an account as register.ashx does; null if the name is taken. The user holds its sign. */
	public synchronized User addUser(String name, String password) {
		if (findUserByName(name) != null) {
			return null;
		}
		User u = newUser();
		u.name = name;
		u.nickname = name;
		u.password = password;
		return u;
	}

	/** The token the QQ ("qq") or Weibo ("wb") sign-in hands out for an account of its own, as its server would. */
	public synchronized String grantToken(String site, String uid) {
		String token = newSign();
		tokens.put(site + ":" + uid, token);
		return token;
	}

	public synchronized User findUser(long idx) {
		return users.get(idx);
	}

	public synchronized User findUserByName(String name) {
		for (User u : users.values()) {
			if (name != null && name.equalsIgnoreCase(u.name)) {
				return u;
			}
		}
		return null;
	}

	/** Starts or ends an anchor's show; the room server tells the room. */
	public synchronized void setLive(long anchorIdx, boolean live) {
		Room room = users.get(anchorIdx).room;
		room.live = live;
		room.startTime = live ? System.currentTimeMillis() : 0;
		RoomServer.liveChanged(users.get(anchorIdx));
	}

	public synchronized void follow(long userIdx, long anchorIdx) {
		users.get(userIdx).follows.add(anchorIdx);
	}

	/** The last SMS text sendmessage.ashx sent to a phone number, or null. */
	public synchronized String lastSms(String tel) {
		return smsTexts.get(tel);
	}

	public synchronized Order findOrder(long no) {
		return orders.get(no);
	}

	/** The feedback received last, or null. */
	public synchronized JSONObject lastAdvice() {
		return advices.isEmpty() ? null : advices.get(advices.size() - 1);
	}

	// ---- used by the endpoints ----

	/** The price of a gift in coins, 0 for an unknown id. */
	synchronized long giftPrice(int id) {
		for (int i = 0; i < gifts.size(); i++) {
			if (gifts.getJSONObject(i).getIntValue("id") == id) {
				return gifts.getJSONObject(i).getLongValue("price");
			}
		}
		return 0;
	}

	/** A fresh account with the next idx and cno, a new sign and the defaults of a new user. */
	synchronized User newUser() {
		User u = new User();
		for (User o : users.values()) {
			u.idx = Math.max(u.idx, o.idx);
			u.cno = Math.max(u.cno, o.cno);
		}
		u.idx++;
		u.cno++;
		JSONObject province = provinces.getJSONObject(0);
		u.provinceId = province.getIntValue("id");
		u.cityId = province.getJSONArray("cities").getJSONObject(0).getIntValue("id");
		u.ownerBill = newUserCoins;
		u.picUrl = RES + "face/" + u.idx + ".png";
		u.sign = newSign();
		users.put(u.idx, u);
		return u;
	}

	String newSign() {
		byte[] b = new byte[16];
		random.nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02x", x & 0xff));
		}
		return sb.toString();
	}

	/** The user whose session sign this is, or null. */
	synchronized User checkSign(long idx, String sign) {
		User u = users.get(idx);
		return u != null && sign != null && !u.sign.isEmpty() && u.sign.equals(sign) ? u : null;
	}

	/** Checks a login by name, idx or cno and issues a new sign; null if it fails. */
	synchronized User login(String userid, String password) {
		User u = findUserByName(userid);
		if (u == null && userid.matches("\\d{1,18}")) {
			long n = Long.parseLong(userid);
			u = users.get(n);
			for (User o : users.values()) {
				if (u == null && o.cno == n) {
					u = o;
				}
			}
		}
		if (u == null || u.password == null || !u.password.equals(password)) {
			return null;
		}
		u.sign = newSign();
		return u;
	}

	/**
	 * Signs in with a QQ or Weibo token: the account that sign-in made before, or a new one, with a
	 * new sign; null if the token is not the one handed out for that uid.
	 */
	synchronized User thirdPartyLogin(String site, String uid, String token) {
		String key = site + ":" + uid;
		if (token.isEmpty() || !token.equals(tokens.get(key))) {
			return null;
		}
		User u = thirdParty.containsKey(key) ? users.get(thirdParty.get(key)) : null;
		if (u == null) {
			u = newUser();
			u.nickname = ("qq".equals(site) ? "QQ用户" : "微博用户") + u.idx;
			thirdParty.put(key, u.idx);
		} else {
			u.sign = newSign();
		}
		return u;
	}

	String provinceName(int id) {
		JSONObject p = province(id);
		return p == null ? "" : p.getString("name");
	}

	String cityName(int provinceId, int cityId) {
		JSONObject p = province(provinceId);
		JSONArray cities = p == null ? new JSONArray() : p.getJSONArray("cities");
		for (int i = 0; i < cities.size(); i++) {
			if (cities.getJSONObject(i).getIntValue("id") == cityId) {
				return cities.getJSONObject(i).getString("name");
			}
		}
		return "";
	}

	private JSONObject province(int id) {
		for (int i = 0; i < provinces.size(); i++) {
			if (provinces.getJSONObject(i).getIntValue("id") == id) {
				return provinces.getJSONObject(i);
			}
		}
		return null;
	}
}
