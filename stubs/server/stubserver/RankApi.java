/*
 * Part of the stand-in server for local runs: the leaderboards, a room's fans and gift ranks, and
 * what the user card reads (counters, album, follow state, follow/unfollow). Ranks are computed
 * from the Model's gift log (value = gift price x count), follows from the users' follow sets.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.Model.GiftSent;
import stubserver.Model.Photo;
import stubserver.Model.User;
import stubserver.StubServer.Reply;
import stubserver.StubServer.Request;

final class RankApi {

	private static final long HOUR = 3600 * 1000L;
	/** rank.ashx's periods: today, this week, this month, all time. */
	private static final String[] PERIODS = { "day", "bq", "one", "thr" };
	private static final long[] PERIOD_HOURS = { 24, 24 * 7, 24 * 30, Long.MAX_VALUE / HOUR };
	private static final String GIFT_IMAGES = "http://sr.giftcdn.example/images/giftjs/50-50/";
	private static final String BAD_SIGN = "登录已失效，请重新登录";

	private RankApi() {
	}

	static void install() {
		StubServer.route("/phone/rank.ashx", RankApi::rank);
		StubServer.route("/phone/rankgiftstar.ashx", RankApi::giftStars);
		StubServer.route("/phone/getroomfans.ashx", RankApi::roomFans);
		StubServer.route("/phone/getbqrank.ashx", RankApi::roomGiftRank);
		StubServer.route("/phone/weibo/getwbnum.ashx", RankApi::counters);
		StubServer.route("/phone/weibo/getalbumlist.ashx", RankApi::album);
		StubServer.route("/phone/weibo/getRelation.ashx", RankApi::relation);
		StubServer.route("/phone/weibo/create.ashx", RankApi::follow);
	}

	private static Model model() {
		return StubServer.model();
	}

	private static JSONObject result(int result, Object msg) {
		return new JSONObject(true).fluentPut("result", result).fluentPut("msg", msg);
	}

	/** The gifts sent in the last `hours` hours (and after `since`), oldest first. */
	private static List<GiftSent> gifts(long hours, long since) {
		long from = Math.max(since, System.currentTimeMillis() - hours * HOUR);
		List<GiftSent> list = new ArrayList<GiftSent>();
		for (GiftSent g : model().giftLog) {
			if (g.time >= from) {
				list.add(g);
			}
		}
		return list;
	}

	/** Adds n under the key, keeping first-seen order. */
	private static void add(Map<Long, Long> sums, long key, long n) {
		sums.put(key, sums.getOrDefault(key, 0L) + n);
	}

	/** The keys by their sums, largest first, dropping zero sums. */
	private static List<Long> sorted(Map<Long, Long> sums) {
		List<Long> keys = new ArrayList<Long>();
		for (Map.Entry<Long, Long> e : sums.entrySet()) {
			if (e.getValue() > 0) {
				keys.add(e.getKey());
			}
		}
		keys.sort((a, b) -> Long.compare(sums.get(b), sums.get(a)));
		return keys;
	}

	/**
	 * type 0 明星榜: anchors by the value of gifts received; 1 富豪榜: senders by the value of gifts
	 * sent (the grade field carries their user grade); 2 人气榜: anchors by the count of gifts
	 * received. dtype day|bq|one|thr picks the period. Rows {nickname, cno, pic_url, singerGrade, sidx}.
	 */
	static Reply rank(Request req) {
		int period = java.util.Arrays.asList(PERIODS).indexOf(req.get("dtype"));
		int type = (int) req.getLong("type");
		JSONArray rows = new JSONArray();
		if (period < 0 || !req.get("type").matches("[012]")) {
			return Reply.json(rows);
		}
		Map<Long, Long> sums = new LinkedHashMap<Long, Long>();
		for (GiftSent g : gifts(PERIOD_HOURS[period], 0)) {
			add(sums, type == 1 ? g.from : g.to, type == 2 ? g.num : g.num * model().giftPrice(g.gift));
		}
		for (long idx : sorted(sums)) {
			User u = model().findUser(idx);
			if (u != null) {
				rows.add(new JSONObject(true).fluentPut("nickname", u.nickname).fluentPut("cno", u.cno)
						.fluentPut("pic_url", u.picUrl).fluentPut("singerGrade", type == 1 ? u.userGrade : u.singerGrade)
						.fluentPut("sidx", u.idx));
			}
		}
		return Reply.json(rows);
	}

	/** 礼物之星: for each gift received this week, the anchor who received most of it. */
	static Reply giftStars(Request req) {
		Map<Integer, Map<Long, Long>> byGift = new java.util.TreeMap<Integer, Map<Long, Long>>();
		for (GiftSent g : gifts(PERIOD_HOURS[1], 0)) {
			add(byGift.computeIfAbsent(g.gift, k -> new LinkedHashMap<Long, Long>()), g.to, g.num);
		}
		JSONArray rows = new JSONArray();
		for (Map.Entry<Integer, Map<Long, Long>> e : byGift.entrySet()) {
			User star = model().findUser(sorted(e.getValue()).get(0));
			if (star != null) {
				rows.add(new JSONObject(true).fluentPut("gift_id", e.getKey()).fluentPut("num", e.getValue().get(star.idx))
						.fluentPut("nickname", star.nickname).fluentPut("singerGrade", star.singerGrade)
						.fluentPut("toidx", star.idx));
			}
		}
		return Reply.json(rows);
	}

	/**
	 * A room's fans by the value of their gifts to its anchor: type 0 (爆场) during the current
	 * show (none while the room is off), type 1 (冲击) all time. Rows {idx, picurl, userlevel,
	 * screename, sumdounum}.
	 */
	static Reply roomFans(Request req) {
		User anchor = model().findUser(req.getLong("roomidx"));
		JSONArray rows = new JSONArray();
		if (anchor == null || anchor.room == null || (req.getLong("type") == 0 && !anchor.room.live)) {
			return Reply.json(rows);
		}
		Map<Long, Long> sums = new LinkedHashMap<Long, Long>();
		for (GiftSent g : gifts(Long.MAX_VALUE / HOUR, req.getLong("type") == 0 ? anchor.room.startTime : 0)) {
			if (g.to == anchor.idx) {
				add(sums, g.from, g.num * model().giftPrice(g.gift));
			}
		}
		for (long idx : sorted(sums)) {
			User u = model().findUser(idx);
			if (u != null) {
				rows.add(new JSONObject(true).fluentPut("idx", u.idx).fluentPut("picurl", u.picUrl)
						.fluentPut("userlevel", u.userGrade).fluentPut("screename", u.nickname)
						.fluentPut("sumdounum", sums.get(idx)));
			}
		}
		return Reply.json(rows);
	}

	/**
	 * The gifts a room's anchor received this week, most first: {giftid, gift_name, pic_url,
	 * sumnum, ranknum (the anchor's place among all anchors for that gift), sidx (its top sender)}.
	 */
	static Reply roomGiftRank(Request req) {
		long anchor = req.getLong("roomidx");
		Map<Integer, Map<Long, Long>> toAnchors = new LinkedHashMap<Integer, Map<Long, Long>>();
		Map<Integer, Map<Long, Long>> fromSenders = new LinkedHashMap<Integer, Map<Long, Long>>();
		for (GiftSent g : gifts(PERIOD_HOURS[1], 0)) {
			add(toAnchors.computeIfAbsent(g.gift, k -> new LinkedHashMap<Long, Long>()), g.to, g.num);
			if (g.to == anchor) {
				add(fromSenders.computeIfAbsent(g.gift, k -> new LinkedHashMap<Long, Long>()), g.from, g.num);
			}
		}
		List<Integer> received = new ArrayList<Integer>(fromSenders.keySet());
		received.sort((a, b) -> Long.compare(toAnchors.get(b).get(anchor), toAnchors.get(a).get(anchor)));
		JSONArray rows = new JSONArray();
		for (int gift : received) {
			JSONObject info = null;
			for (int i = 0; i < model().gifts.size(); i++) {
				if (model().gifts.getJSONObject(i).getIntValue("id") == gift) {
					info = model().gifts.getJSONObject(i);
				}
			}
			rows.add(new JSONObject(true).fluentPut("giftid", gift)
					.fluentPut("gift_name", info == null ? "" : info.getString("name"))
					.fluentPut("pic_url", GIFT_IMAGES + gift + ".jpg").fluentPut("sumnum", toAnchors.get(gift).get(anchor))
					.fluentPut("ranknum", sorted(toAnchors.get(gift)).indexOf(anchor) + 1)
					.fluentPut("sidx", sorted(fromSenders.get(gift)).get(0)));
		}
		return Reply.json(rows);
	}

	/** msg is a JSON string {"info":{weibonum (album size), fansnum (followers), hostnum (follows)}}. */
	static Reply counters(Request req) {
		User u = model().findUser(req.getLong("useridx"));
		if (u == null) {
			return Reply.json(result(0, "用户不存在"));
		}
		int fans = 0;
		for (User o : model().users.values()) {
			fans += o.follows.contains(u.idx) ? 1 : 0;
		}
		JSONObject info = new JSONObject(true).fluentPut("weibonum", String.valueOf(u.album.size()))
				.fluentPut("fansnum", String.valueOf(fans)).fluentPut("hostnum", String.valueOf(u.follows.size()));
		return Reply.json(result(1, JSON.toJSONString(new JSONObject().fluentPut("info", info))));
	}

	/** msg is a string: [{"weibo":[photos]}], or {"error_code":20101} for an empty album. */
	static Reply album(Request req) {
		User u = model().findUser(req.getLong("useridx"));
		if (u == null) {
			return Reply.json(result(1, "{\"error_code\":20003,\"error\":\"用户不存在\"}"));
		}
		if (u.album.isEmpty()) {
			return Reply.json(result(1, "{\"error_code\":20101}"));
		}
		JSONArray weibo = new JSONArray();
		for (Photo p : u.album) {
			weibo.add(new JSONObject(true).fluentPut("id", p.id).fluentPut("large_pic", p.largePic)
					.fluentPut("middle_pic", p.middlePic).fluentPut("small_pic", p.smallPic).fluentPut("text", p.text));
		}
		return Reply.json(result(1, JSON.toJSONString(new JSONArray().fluentAdd(new JSONObject().fluentPut("weibo", weibo)))));
	}

	/** Whether the signed-in user follows targetidx: {"ret":1,"info":{"isFans":0|1}}. */
	static Reply relation(Request req) {
		User me = model().checkSign(req.getLong("useridx"), req.get("sign"));
		if (me == null) {
			return Reply.json(result(0, BAD_SIGN));
		}
		JSONObject info = new JSONObject().fluentPut("isFans", me.follows.contains(req.getLong("targetidx")) ? 1 : 0);
		return Reply.json(result(1, new JSONObject(true).fluentPut("ret", 1).fluentPut("info", info)));
	}

	/** type 1 follows targetidx, type 2 unfollows; msg [{code (1 = done), descripe}]. */
	static Reply follow(Request req) {
		User me = model().checkSign(req.getLong("useridx"), req.get("sign"));
		if (me == null) {
			return Reply.json(result(0, BAD_SIGN));
		}
		User target = model().findUser(req.getLong("targetidx"));
		boolean follow = req.getLong("type") == 1;
		int code = 0;
		String text;
		if (target == null) {
			text = "用户不存在";
		} else if (target == me) {
			text = "不能关注自己";
		} else if (req.getLong("type") != 1 && req.getLong("type") != 2) {
			text = "参数错误";
		} else if (follow == me.follows.contains(target.idx)) {
			text = follow ? "你已经是他的高级粉丝了" : "你还不是他的粉丝";
		} else {
			code = 1;
			text = follow ? "关注成功" : "已取消关注";
			if (follow) {
				me.follows.add(target.idx);
			} else {
				me.follows.remove(target.idx);
			}
		}
		return Reply.json(result(1, new JSONArray().fluentAdd(new JSONObject(true).fluentPut("code", code)
				.fluentPut("descripe", text))));
	}
}
