/*
 * Part of the stand-in server for local runs: the live room's gifts and the room's side pages,
 * computed from the Model: sending a gift on the room server (1400: checks, coins moved, 1401 to the
 * room, 1404 the new balance to the sender, 1402 with an error code; a lucky gift's wins in 1420 and
 * 1410, a world gift's banner 1450 to every room), a user's gift stock (GetGiftKC.ashx), 开播通知
 * subscriptions (favorite.ashx: 0 add, 1 remove, 2 check) and the big-VIP page.
 */
package stubserver;

import java.nio.ByteBuffer;

import com.alibaba.fastjson.JSONObject;

import stubserver.Model.GiftSent;
import stubserver.Model.User;
import stubserver.RoomServer.Body;
import stubserver.RoomServer.Session;
import stubserver.StubServer.Reply;
import stubserver.StubServer.Request;

final class Room2Api {

	/** Each ten of a lucky gift (islz) sent at once, beyond whole 500s, win this many times its price (1420). */
	static final int LUCKY_TIMES = 10;
	/** Each 500 of a lucky gift sent at once win 500 times its price (1410, the big prize). */
	static final int BIG_LUCKY_TIMES = 500;

	private Room2Api() {
	}

	static void install() {
		StubServer.route("/phone/GetGiftKC.ashx", Room2Api::stock);
		StubServer.route("/phone/favorite.ashx", Room2Api::favorite);
		StubServer.route("/phone/BigVip/Default.aspx", Room2Api::bigVip);
		RoomServer.on(1400, Room2Api::sendGift);
	}

	private static Model model() {
		return StubServer.model();
	}

	private static JSONObject result(int result, Object msg) {
		return new JSONObject(true).fluentPut("result", result).fluentPut("msg", msg);
	}

	/** The gift of this id in the model, null when unknown. */
	private static JSONObject gift(int id) {
		for (int i = 0; i < model().gifts.size(); i++) {
			if (model().gifts.getJSONObject(i).getIntValue("id") == id) {
				return model().gifts.getJSONObject(i);
			}
		}
		return null;
	}

	/**
	 * 1400 (room, sender, number, price, gift, receiver): 1402 with 5 for a guest on either side, 2 to
	 * oneself, 3 to someone not in the room, 4 for no number, 6 for an unknown gift, 1 when the coins
	 * don't cover number x the model's price. Else the coins go from the sender to the receiver. A
	 * stock gift (gift type 1 in hdr@8) is taken from the sender's stock instead (1 when it holds too
	 * few), and the sender gets 1406 (number, gift) to take it off the page's count.
	 */
	private static void sendGift(Session s, ByteBuffer p) {
		int number = p.getInt(28), giftId = p.getInt(36), to = p.getInt(40);
		Session target = RoomServer.member(s.roomIdx, to);
		User receiver = target != null ? target.user : RoomServer.present(s.roomIdx, to) ? RoomServer.anchor(s.roomIdx) : null;
		JSONObject gift = gift(giftId);
		boolean kc = p.getInt(8) == 1;
		int code = s.user == null || (receiver == null && target != null) ? 5 : to == s.userId ? 2
				: receiver == null ? 3 : number <= 0 ? 4 : gift == null ? 6
				: (kc ? s.user.stock.getOrDefault(giftId, 0) < number
						: s.user.ownerBill < (long) number * gift.getLongValue("price")) ? 1 : 0;
		if (code != 0) {
			s.send(RoomServer.packet(1402, code, RoomServer.now(), new byte[0]));
			return;
		}
		long total = number * gift.getLongValue("price");
		if (kc) {
			s.user.stock.put(giftId, s.user.stock.get(giftId) - number);
			s.send(RoomServer.packet(1406, 0, RoomServer.now(), new Body().i(number).i(giftId).done()));
		} else {
			s.user.ownerBill -= total;
			s.user.expenseMoney += total;
		}
		receiver.receiveMoney += total;
		GiftSent sent = new GiftSent();
		sent.from = s.user.idx;
		sent.to = receiver.idx;
		sent.gift = giftId;
		sent.num = number;
		sent.time = System.currentTimeMillis();
		model().giftLog.add(sent);
		int time = RoomServer.now();
		RoomServer.broadcast(s.roomIdx, RoomServer.packet(1401, 0, time, new Body().i(s.roomIdx).i(s.userId).i(to)
				.i((int) gift.getLongValue("price")).i(giftId).i(number).i(0).i(0).str(s.name, 30)
				.str(receiver.nickname, 30).done()), null);
		int bigWins = gift.getIntValue("islz") == 1 ? number / BIG_LUCKY_TIMES : 0;
		int wins = gift.getIntValue("islz") == 1 ? number % BIG_LUCKY_TIMES / 10 : 0;
		if (bigWins > 0) {
			s.user.ownerBill += bigWins * BIG_LUCKY_TIMES * gift.getLongValue("price");
			RoomServer.broadcast(s.roomIdx, RoomServer.packet(1410, 0, time, new Body().i(s.roomIdx).i(s.userId)
					.str(s.name, 30).i(RoomServer.state(s.user)).i(s.user.userGrade).i(giftId).i(BIG_LUCKY_TIMES)
					.i(bigWins).done()), null);
		}
		if (wins > 0) {
			long prize = wins * LUCKY_TIMES * gift.getLongValue("price");
			s.user.ownerBill += prize;
			RoomServer.broadcast(s.roomIdx, RoomServer.packet(1420, 0, time, new Body().i(s.roomIdx).i(s.userId)
					.str(s.name, 30).i(0).i(0).i(giftId).i(wins)
					.str(LUCKY_TIMES + "倍大奖" + wins + "次，获得" + prize + "秀币！", 0).done()), null);
		}
		if (!kc || wins > 0 || bigWins > 0) {
			s.send(RoomServer.packet(1404, 0, time, new Body().i((int) s.user.ownerBill).done()));
		}
		if (gift.getIntValue("isworld") == 1) {
			byte[] banner = RoomServer.packet(1450, 0, time, new Body().i(s.userId).str(s.name, 30).i(to)
					.str(receiver.nickname, 30).i(giftId).i(number).done());
			for (int room : RoomServer.ROOMS.keySet()) {
				RoomServer.broadcast(room, banner, null);
			}
		}
	}

	/** The signed-in user's gift stock: msg is the object { gift id: count }, as the gift page reads it. */
	static Reply stock(Request req) {
		User u = model().checkSign(req.getLong("useridx"), req.get("sign"));
		if (u == null) {
			return Reply.json(result(0, "登录已失效"));
		}
		JSONObject msg = new JSONObject(true);
		synchronized (model()) {
			u.stock.forEach((id, n) -> msg.put(String.valueOf(id), n));
		}
		return Reply.json(result(1, msg.toJSONString()));
	}

	/** type 0 subscribes to the room's start, 1 unsubscribes, 2 checks: result 1 yes / done, 0 no / failed. */
	static Reply favorite(Request req) {
		User u = model().checkSign(req.getLong("useridx"), req.get("sign"));
		long room = req.getLong("roomidx");
		if (u == null || RoomServer.anchor((int) room) == null) {
			return Reply.json(result(0, "失败"));
		}
		synchronized (model()) {
			int type = (int) req.getLong("type");
			boolean ok = type == 0 ? u.favorites.add(room) : type == 1 ? u.favorites.remove(room) : u.favorites.contains(room);
			return Reply.json(result(ok ? 1 : 0, ok ? "成功" : "失败"));
		}
	}

	/** The big-VIP page the room's VIP button opens in a WebView. */
	static Reply bigVip(Request req) {
		return Reply.text("<html><body><h1>大VIP</h1></body></html>", "text/html; charset=utf-8");
	}
}
