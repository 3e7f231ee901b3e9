/*
 * Part of the stand-in server for local runs: the endpoints, one method each, and the routing
 * table in install(). Each reply carries the keys the app's callers read, computed from the Model.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import stubserver.Model.User;
import stubserver.StubServer.Reply;
import stubserver.StubServer.Request;

final class Api {

	/** The key ApiUtils.modifyPassword encrypts both passwords with. */
	private static final String MODIFYPWD_KEY = "KEY_HERE";
	/** The key SettingsFragment.modifyPassword encrypts the new password with. */
	private static final String SETTINGS_PWD_KEY = "YOUR_ENCRYPT_KEY";
	private static final String BAD_SIGN = "登录已失效，请重新登录";

	private Api() {
	}

	static void install() {
		StubServer.route("/phone/checkupdate.ashx", Api::checkUpdate);
		StubServer.route("/apk/*", Api::apk);
		StubServer.route("/phone/getmemberinfo.ashx", Api::memberInfo);
		StubServer.route("/phone/RegisterAuto.ashx", Api::registerAuto);
		StubServer.route("/phone/checkuserid.ashx", Api::checkUserId);
		StubServer.route("/phone/register.ashx", Api::register);
		StubServer.route("/phone/login.ashx", Api::login);
		StubServer.route("/phone/modifyinfo.ashx", Api::modifyInfo);
		StubServer.route("api.service.example/phone/ModifyPWD.ashx", Api::setPassword);
		StubServer.route("api.example/phone/modifypwd.ashx", Api::changePassword);
		StubServer.route("/phone/SelectNoticeNew.ashx", Api::notices);
		StubServer.route("/phone/getgift.ashx", Api::gifts);
		StubServer.route("/activity/jctx/ajaxJctx.ashx", Api::faces);
		StubServer.route("/phone/getnewlist.ashx", Api::lobby);
		StubServer.route("/phone/getadlist.ashx", Api::ads);
		for (String ext : new String[] { ".png", ".jpg", ".jpeg", ".gif" }) {
			StubServer.route("*" + ext, Api::image);
		}
	}

	private static Model model() {
		return StubServer.model();
	}

	private static JSONObject result(int result, Object msg) {
		return new JSONObject(true).fluentPut("result", result).fluentPut("msg", msg);
	}

	/** The signed-in user the call names, or null when useridx and sign don't match. */
	private static User signedIn(Request req) {
		return model().checkSign(req.getLong("useridx"), req.get("sign"));
	}

	/** The user object as vshow.entity.User reads it; the sign only for its owner. */
	static JSONObject userJson(User u, boolean withSign) {
		Model m = model();
		JSONObject o = new JSONObject(true);
		o.put("idx", u.idx);
		o.put("cno", u.cno);
		o.put("nickname", u.nickname);
		o.put("birthday", u.birthday);
		o.put("sex", u.sex);
		o.put("isvip", u.isVip);
		o.put("introduce", u.introduce);
		o.put("proid", u.provinceId);
		o.put("provincename", m.provinceName(u.provinceId));
		o.put("cityid", u.cityId);
		o.put("cityname", m.cityName(u.provinceId, u.cityId));
		o.put("userGrade", u.userGrade);
		o.put("level", u.level);
		o.put("commendidx", u.commendIdx);
		o.put("singerGrade", u.singerGrade);
		o.put("expenseMoney", u.expenseMoney);
		o.put("receiveMoney", u.receiveMoney);
		o.put("starMoney", u.starMoney);
		o.put("starGrade", u.starGrade);
		o.put("picurl", u.picUrl);
		o.put("ownerbill", u.ownerBill);
		o.put("live_stat", String.valueOf(u.room != null && u.room.live));
		o.put("sign", withSign ? u.sign : "");
		o.put("pwdversion", u.pwdVersion);
		o.put("card", u.card);
		o.put("roomtype", u.roomType);
		return o;
	}

	/** AccountApi's success shape: the sign beside the user. */
	static Reply account(User u) {
		return Reply.json(new JSONObject(true).fluentPut("result", 1).fluentPut("sign", u.sign)
				.fluentPut("msg", userJson(u, true)));
	}

	// ---- update ----

	static Reply checkUpdate(Request req) {
		Model m = model();
		return Reply.json(new JSONObject(true).fluentPut("version", m.latestVersion)
				.fluentPut("url", "http://download.example/apk/vshow-" + m.latestVersion + ".apk")
				.fluentPut("force", m.forceUpdate ? 1 : 0));
	}

	static Reply apk(Request req) throws Exception {
		String version = model().latestVersion;
		if (!req.path.equals("/apk/vshow-" + version + ".apk")) {
			return Reply.notFound();
		}
		return new Reply(200, "application/vnd.android.package-archive", Media.apk(version));
	}

	// ---- accounts ----

	static Reply memberInfo(Request req) {
		User u = model().findUser(req.getLong("useridx"));
		if (u == null) {
			return Reply.json(result(0, "用户不存在"));
		}
		boolean signed = req.params.containsKey("sign");
		if (signed && signedIn(req) == null) {
			return Reply.json(result(0, BAD_SIGN));
		}
		return Reply.json(result(1, userJson(u, signed)));
	}

	static Reply registerAuto(Request req) {
		User u = model().newUser();
		u.nickname = "游客" + u.idx;
		u.pwdVersion = 0;
		return Reply.json(new JSONObject(true).fluentPut("result", 1).fluentPut("pwdversion", u.pwdVersion)
				.fluentPut("sign", u.sign).fluentPut("msg", userJson(u, true)));
	}

	static Reply checkUserId(Request req) {
		String name = req.get("userid").trim();
		if (name.isEmpty()) {
			return Reply.json(result(1, "用户名不能为空"));
		}
		return Reply.json(model().findUserByName(name) == null ? new JSONObject().fluentPut("result", 0)
				: result(1, "该用户名已被注册"));
	}

	static Reply register(Request req) {
		String name = req.get("userid").trim();
		String password = req.get("password");
		if (name.isEmpty() || password.isEmpty()) {
			return Reply.json(result(0, "用户名和密码不能为空"));
		}
		User u = model().addUser(name, password);
		return u == null ? Reply.json(result(0, "该用户名已被注册")) : account(u);
	}

	static Reply login(Request req) {
		User u = model().login(req.get("userid").trim(), req.get("password"));
		return u == null ? Reply.json(result(0, "用户名或密码错误")) : account(u);
	}

	static Reply modifyInfo(Request req) {
		User u = signedIn(req);
		if (u == null) {
			return Reply.json(result(0, BAD_SIGN));
		}
		if (!req.get("nickname").trim().isEmpty()) {
			u.nickname = req.get("nickname").trim();
		}
		if (req.get("birthday").matches("\\d{8}")) {
			u.birthday = req.get("birthday");
		}
		if (req.get("pid").matches("\\d+") && req.get("cid").matches("\\d+")) {
			u.provinceId = Integer.parseInt(req.get("pid"));
			u.cityId = Integer.parseInt(req.get("cid"));
		}
		if (req.params.containsKey("intro")) {
			u.introduce = req.get("intro");
		}
		if (req.get("sex").equals("0") || req.get("sex").equals("1")) {
			u.sex = req.get("sex").equals("0") ? "女" : "男";
		}
		return Reply.json(result(1, "修改成功"));
	}

	/** ModifyPWD.ashx (settings): sets the password of the signed-in user, e.g. an auto-registered one. */
	static Reply setPassword(Request req) {
		User u = model().findUser(req.getLong("useridx"));
		if (u == null) {
			return Reply.json(result(0, "用户不存在"));
		}
		if (signedIn(req) == null) {
			return Reply.json(result(0, BAD_SIGN));
		}
		String password = Cipher.decode(req.get("newpwd"), SETTINGS_PWD_KEY);
		if (password.isEmpty()) {
			return Reply.json(result(0, "密码不能为空"));
		}
		u.password = password;
		u.pwdVersion = 1;
		return Reply.json(result(1, "修改成功"));
	}

	/**
	 * modifypwd.ashx: changes the password after checking the old one. The reply's msg is the new
	 * password hash, which the app keeps as its sign: it becomes the session sign.
	 */
	static Reply changePassword(Request req) {
		User u = model().findUser(req.getLong("useridx"));
		if (u == null) {
			return Reply.json(result(0, "用户不存在"));
		}
		String sign = req.get("sign");
		if (!sign.equals(u.sign) && (u.password == null || !sign.equals(md5(u.password)))) {
			return Reply.json(result(0, BAD_SIGN));
		}
		String old = Cipher.decode(req.get("oldpwd"), MODIFYPWD_KEY);
		String password = Cipher.decode(req.get("newpwd"), MODIFYPWD_KEY);
		if (u.password == null || !u.password.equals(old)) {
			return Reply.json(result(0, "原密码错误"));
		}
		if (password.isEmpty()) {
			return Reply.json(result(0, "密码不能为空"));
		}
		u.password = password;
		u.pwdVersion = 1;
		u.sign = md5(password);
		return Reply.json(result(1, u.sign));
	}

	// ---- notices ----

	/**
	 * kaibo: the live anchors the user follows, {idx, nickname, showtime "yyyy-MM-dd HH:mm:ss"}
	 * (vshow.entity.BroadcastInfo);
	 * msg: the push messages. A call without a user (useridx 0) gets the messages only.
	 */
	static Reply notices(Request req) {
		Model m = model();
		JSONArray kaibo = new JSONArray();
		if (req.getLong("useridx") != 0) {
			User u = signedIn(req);
			if (u == null) {
				return Reply.json(result(0, BAD_SIGN));
			}
			for (long idx : u.follows) {
				User a = m.findUser(idx);
				if (a != null && a.room != null && a.room.live) {
					kaibo.add(new JSONObject(true).fluentPut("idx", a.idx).fluentPut("nickname", a.nickname)
							.fluentPut("showtime", String.format("%tF %<tT", a.room.startTime)));
				}
			}
		}
		JSONObject body = new JSONObject(true).fluentPut("kaibo", kaibo).fluentPut("msg", m.pushes);
		return Reply.json(result(1, JSON.toJSONString(body)));
	}

	// ---- gifts, faces, lobby, ads, images ----

	static Reply gifts(Request req) {
		JSONObject data = new JSONObject(true);
		for (int i = 0; i < model().gifts.size(); i++) {
			JSONObject g = new JSONObject(true);
			g.putAll(model().gifts.getJSONObject(i));
			data.put(String.valueOf(g.remove("id")), g);
		}
		return Reply.json(new JSONObject().fluentPut("data", data));
	}

	static Reply faces(Request req) {
		return Reply.json(model().faces);
	}

	/** A room in the lobby's short keys (vshow.entity.RoomInfo); its id is the anchor's idx. */
	static JSONObject roomJson(User a) {
		Model m = model();
		return new JSONObject(true).fluentPut("i", a.idx).fluentPut("e", a.nickname)
				.fluentPut("im", Model.RES + "singer/" + a.idx + ".jpg")
				.fluentPut("y", m.categories.indexOf(a.room.category) + 1).fluentPut("n", a.room.online)
				.fluentPut("m", a.room.total).fluentPut("t", a.room.startTime / 1000).fluentPut("s", a.singerGrade)
				.fluentPut("r", a.room.type).fluentPut("po", a.room.position);
	}

	/**
	 * online = live rooms; list = one entry per category, holding one area of the same name
	 * {name, list:[rooms]} (vshow.entity.Area/AreaInfo); tuijian = recommended live rooms;
	 * giftstar = gift-star anchors.
	 */
	static Reply lobby(Request req) {
		Model m = model();
		List<User> live = new ArrayList<User>();
		for (User u : m.users.values()) {
			if (u.room != null && u.room.live) {
				live.add(u);
			}
		}
		live.sort(Comparator.comparingInt((User u) -> -u.room.online));
		JSONArray list = new JSONArray(), tuijian = new JSONArray(), giftstar = new JSONArray();
		for (String category : m.categories) {
			JSONArray rooms = new JSONArray();
			for (User a : live) {
				if (category.equals(a.room.category)) {
					rooms.add(roomJson(a));
				}
			}
			JSONObject area = new JSONObject(true).fluentPut("name", category).fluentPut("list", rooms);
			list.add(new JSONObject(true).fluentPut("name", category).fluentPut("list", new JSONArray().fluentAdd(area)));
		}
		for (User a : live) {
			if (a.room.recommend) {
				tuijian.add(roomJson(a));
			}
			if (a.room.giftStar) {
				giftstar.add(new JSONObject().fluentPut("toidx", a.idx));
			}
		}
		return Reply.json(new JSONObject(true).fluentPut("online", live.size()).fluentPut("list", list)
				.fluentPut("tuijian", tuijian).fluentPut("giftstar", giftstar));
	}

	static Reply ads(Request req) {
		JSONArray ads = new JSONArray();
		for (int i = 0; i < model().ads.size(); i++) {
			JSONObject a = model().ads.getJSONObject(i);
			ads.add(new JSONObject(true).fluentPut("title", a.getString("title"))
					.fluentPut("imageurl", Model.RES + a.getString("image")).fluentPut("href", a.getString("href"))
					.fluentPut("type", a.getIntValue("type")));
		}
		return Reply.json(ads);
	}

	static Reply image(Request req) throws Exception {
		return new Reply(200, "image/png", Media.png(req.host + req.path));
	}

	static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
