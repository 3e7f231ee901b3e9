/*
 * Part of the stand-in server for local runs: the endpoints of the VIP mall, recharge (Xiaomi
 * billing and prepaid cards), daily quests, phone binding, the anchor application and the photo
 * upload, on the Model. The billing stand-in has no server of its own: an order counts as paid
 * when the app's callback call confirms it after the billing answered paid.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.util.Arrays;

import stubserver.Model.Order;
import stubserver.Model.User;
import stubserver.StubServer.Reply;
import stubserver.StubServer.Request;

final class MallApi {

	private static final String BAD_SIGN = "登录已失效，请重新登录";
	/** Every code SMS starts with it; sendmessage.ashx hands it to the app, which looks for it in the SMS. */
	private static final String SMS_SIGN = "【秀场】您的验证码";
	/** 1元 = 1米币 = 1000秀币. */
	private static final long COINS_PER_YUAN = 1000;
	private static final SecureRandom RANDOM = new SecureRandom();

	private MallApi() {
	}

	static void install() {
		StubServer.route("/phone/BuyVipNew_2.1.1.ashx", MallApi::buyVip);
		StubServer.route("/phone/buygreencard.ashx", MallApi::buyGreenCard);
		StubServer.route("/phone/createorder.ashx", MallApi::createOrder);
		StubServer.route("/phone/xiaomipay/callback.ashx", MallApi::xiaomiCallback);
		StubServer.route("/phone/19pay/pay.ashx", MallApi::cardPay);
		StubServer.route("/phone/19pay/callback.ashx", MallApi::cardCallback);
		StubServer.route("/phone/quest/getquestlist.ashx", MallApi::questList);
		StubServer.route("/phone/quest/sequest.ashx", MallApi::claimQuest);
		StubServer.route("/phone/sendmessage.ashx", MallApi::sendCode);
		StubServer.route("/phone/bindingtel.ashx", MallApi::bindTel);
		StubServer.route("/phone/applyzhubo.ashx", MallApi::applyAnchor);
		StubServer.route("/UpPhonePic.aspx", MallApi::upload);
		StubServer.route("/upload/*", MallApi::uploaded);
	}

	private static Model model() {
		return StubServer.model();
	}

	private static Reply result(int result, Object msg) {
		return Reply.json(new JSONObject(true).fluentPut("result", result).fluentPut("msg", msg));
	}

	private static User signedIn(Request req) {
		return model().checkSign(req.getLong("useridx"), req.get("sign"));
	}

	// ---- VIP mall ----

	/** vip 2 (紫色) or 3 (黑色) for month months at the yearly price; msg {level, coin}. */
	static Reply buyVip(Request req) {
		User u = signedIn(req);
		if (u == null) {
			return result(0, BAD_SIGN);
		}
		int vip = (int) req.getLong("vip");
		long month = req.getLong("month");
		if (!model().prices.containsKey("vip" + vip) || month <= 0) {
			return result(0, "参数错误");
		}
		if (!pay(u, model().prices.getLongValue("vip" + vip) * month / 12)) {
			return result(0, "余额不足");
		}
		u.level = vip;
		return result(1, new JSONObject(true).fluentPut("level", u.level).fluentPut("coin", u.ownerBill));
	}

	/** The green card for month months; the new balance at the top level. */
	static Reply buyGreenCard(Request req) {
		User u = signedIn(req);
		if (u == null) {
			return result(0, BAD_SIGN);
		}
		long month = req.getLong("month");
		if (month <= 0) {
			return result(0, "参数错误");
		}
		if (!pay(u, model().prices.getLongValue("greenCard") * month / 12)) {
			return result(0, "余额不足");
		}
		u.card = 1;
		return Reply.json(new JSONObject(true).fluentPut("result", 1).fluentPut("coin", u.ownerBill));
	}

	private static boolean pay(User u, long price) {
		if (u.ownerBill < price) {
			return false;
		}
		u.ownerBill -= price;
		return true;
	}

	// ---- recharge ----

	/** A new unpaid order of amount 元 (type 26 Xiaomi, 17 prepaid card); plain text: its number, -900 for a bad amount. */
	static Reply createOrder(Request req) {
		User u = signedIn(req);
		if (u == null) {
			return Reply.text("-1");
		}
		if (req.getLong("amount") <= 0) {
			return Reply.text("-900");
		}
		Order o = new Order();
		o.no = 10001 + model().orders.size();
		o.userIdx = u.idx;
		o.amount = (int) req.getLong("amount");
		o.type = (int) req.getLong("type");
		o.roomIdx = req.getLong("roomidx");
		model().orders.put(o.no, o);
		return Reply.text(String.valueOf(o.no));
	}

	/** The user's order of the given type, or null. */
	private static Order order(User u, Request req, int type) {
		Order o = model().orders.get(req.getLong("order_no") != 0 ? req.getLong("order_no") : req.getLong("order_id"));
		return o != null && o.userIdx == u.idx && o.type == type ? o : null;
	}

	private static void credit(User u, Order o) {
		o.paid = true;
		u.ownerBill += o.amount * COINS_PER_YUAN;
	}

	/** Called after the billing answered paid: credits the order once; {result:1, coin}. */
	static Reply xiaomiCallback(Request req) {
		User u = signedIn(req);
		if (u == null) {
			return result(0, BAD_SIGN);
		}
		Order o = order(u, req, 26);
		if (o == null) {
			return result(0, "订单不存在");
		}
		if (!o.paid) {
			credit(u, o);
		}
		return Reply.json(new JSONObject(true).fluentPut("result", 1).fluentPut("coin", u.ownerBill));
	}

	/** Pays an order with a prepaid card (cardnum1 number, cardnum2 password) of the order's value. */
	static Reply cardPay(Request req) {
		User u = signedIn(req);
		Order o = u == null ? null : order(u, req, 17);
		JSONObject card = null;
		for (int i = 0; i < model().cards.size(); i++) {
			JSONObject c = model().cards.getJSONObject(i);
			if (c.getString("number").equals(req.get("cardnum1")) && c.getString("password").equals(req.get("cardnum2"))) {
				card = c;
			}
		}
		int result;
		String msg;
		if (o == null || o.paid) {
			result = -1;
			msg = "订单不存在";
		} else if (card == null || card.getBooleanValue("used")) {
			result = -2;
			msg = "卡号或密码错误";
		} else if (card.getIntValue("value") != o.amount) {
			result = -3;
			msg = "充值卡面额与订单金额不符";
		} else {
			card.put("used", true);
			credit(u, o);
			result = 1;
			msg = "充值成功";
		}
		return Reply.json(new JSONObject(true).fluentPut("return_data",
				new JSONObject(true).fluentPut("result", result).fluentPut("msg", msg)));
	}

	/** The state of a card order: {result:1, coin} once paid. */
	static Reply cardCallback(Request req) {
		User u = signedIn(req);
		if (u == null) {
			return result(-1, BAD_SIGN);
		}
		Order o = order(u, req, 17);
		if (o == null || !o.paid) {
			return result(-1, o == null ? "订单不存在" : "订单未支付");
		}
		return Reply.json(new JSONObject(true).fluentPut("result", 1).fluentPut("coin", u.ownerBill));
	}

	// ---- quests ----

	/** Register (8): an account with a password; first recharge (0): a paid order; bind phone (11): a bound phone. */
	private static boolean completed(User u, int qid) {
		switch (qid) {
		case 8:
			return u.password != null;
		case 0:
			for (Order o : model().orders.values()) {
				if (o.userIdx == u.idx && o.paid) {
					return true;
				}
			}
			return false;
		case 11:
			return u.tel != null;
		default:
			return false;
		}
	}

	static Reply questList(Request req) {
		User u = model().findUser(req.getLong("useridx"));
		if (u == null) {
			return result(0, "用户不存在");
		}
		JSONArray list = new JSONArray();
		for (int i = 0; i < model().quests.size(); i++) {
			int qid = model().quests.getJSONObject(i).getIntValue("qid");
			list.add(new JSONObject(true).fluentPut("qid", qid).fluentPut("completed", completed(u, qid) ? 1 : 0)
					.fluentPut("received", u.questsReceived.contains(qid) ? 1 : 0));
		}
		return result(1, list);
	}

	/** Claims a completed quest's reward once. */
	static Reply claimQuest(Request req) {
		User u = signedIn(req);
		if (u == null) {
			return result(0, BAD_SIGN);
		}
		int qid = (int) req.getLong("qid");
		JSONObject quest = null;
		for (int i = 0; i < model().quests.size(); i++) {
			if (model().quests.getJSONObject(i).getIntValue("qid") == qid) {
				quest = model().quests.getJSONObject(i);
			}
		}
		if (quest == null || !completed(u, qid)) {
			return result(0, "任务未完成");
		}
		if (!u.questsReceived.add(qid)) {
			return result(0, "奖励已领取");
		}
		u.ownerBill += quest.getLongValue("coin");
		return result(1, "领取成功");
	}

	// ---- phone binding ----

	/** Texts a new 6-digit code to tel; msg is the text every code SMS contains. */
	static Reply sendCode(Request req) {
		User u = signedIn(req);
		if (u == null) {
			return result(0, BAD_SIGN);
		}
		String tel = req.get("tel").trim();
		if (!tel.matches("1\\d{10}")) {
			return result(0, "手机号码格式错误");
		}
		for (User o : model().users.values()) {
			if (o != u && tel.equals(o.tel)) {
				return result(0, "该手机号已被绑定");
			}
		}
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		model().smsCodes.put(u.idx + "/" + tel, code);
		model().smsTexts.put(tel, SMS_SIGN + code + "，10分钟内有效。");
		return result(1, SMS_SIGN);
	}

	static Reply bindTel(Request req) {
		User u = signedIn(req);
		if (u == null) {
			return result(0, BAD_SIGN);
		}
		String tel = req.get("tel").trim();
		String code = model().smsCodes.get(u.idx + "/" + tel);
		if (code == null || !code.equals(req.get("code").trim())) {
			return result(0, "验证码错误");
		}
		model().smsCodes.remove(u.idx + "/" + tel);
		u.tel = tel;
		return result(1, "绑定成功");
	}

	// ---- anchor application ----

	static Reply applyAnchor(Request req) {
		User u = signedIn(req);
		if (u == null) {
			return result(0, BAD_SIGN);
		}
		if (req.get("name").isEmpty() || req.get("tel").isEmpty() || req.get("qq").isEmpty()) {
			return result(0, "姓名、电话和QQ不能为空");
		}
		if (model().applications.containsKey(u.idx)) {
			return result(0, "您的申请正在审核中");
		}
		JSONObject a = new JSONObject(true);
		for (String key : new String[] { "name", "tel", "sex", "qq", "address", "remark", "img" }) {
			a.put(key, req.get(key));
		}
		model().applications.put(u.idx, a);
		return result(1, "申请成功");
	}

	// ---- photo upload ----

	/**
	 * The body is the file sent twice (size = one copy); stores one copy, makes it the face of user
	 * id (if there is one) and answers its URL as plain text.
	 */
	static Reply upload(Request req) {
		int size = (int) req.getLong("size");
		byte[] b = req.body;
		if (size <= 0 || b.length != 2 * size
				|| !Arrays.equals(Arrays.copyOfRange(b, 0, size), Arrays.copyOfRange(b, size, b.length))) {
			return Reply.text("error: bad upload");
		}
		String path = "/upload/" + (model().uploads.size() + 1) + ".jpg";
		model().uploads.put(path, Arrays.copyOf(b, size));
		User u = model().findUser(req.getLong("id"));
		if (u != null) {
			u.picUrl = "http://" + req.host + path;
		}
		return Reply.text("http://" + req.host + path);
	}

	static Reply uploaded(Request req) {
		byte[] b = model().uploads.get(req.path);
		return b == null ? Reply.notFound() : new Reply(200, "image/jpeg", b);
	}
}
