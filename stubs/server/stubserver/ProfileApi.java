/*
 * Part of the stand-in server for local runs: the own profile and the settings screens. Adding to
 * and deleting from the album (the picture host's multipart upload, weibo/upload.ashx,
 * albumlistdelete.ashx; RankApi lists it), the SMS codes for a forgotten password and for
 * releasing a phone binding, and feedback. Pictures are stored in the Model's uploads and served
 * back by MallApi's /upload/ route.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayInputStream;
import java.awt.image.BufferedImage;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Iterator;

import javax.imageio.ImageIO;

import stubserver.Model.Photo;
import stubserver.Model.User;
import stubserver.StubServer.Reply;
import stubserver.StubServer.Request;

final class ProfileApi {

	private static final String PIC_HOST = "http://pic-upload.example";
	private static final String BAD_SIGN = "登录已失效，请重新登录";

	private ProfileApi() {
	}

	static void install() {
		StubServer.route("pic-upload.example/index.php", ProfileApi::picHost);
		StubServer.route("/phone/weibo/upload.ashx", ProfileApi::addPhoto);
		StubServer.route("/phone/weibo/albumlistdelete.ashx", ProfileApi::deletePhoto);
		StubServer.route("/phone/SendMessage_notlogin.ashx", ProfileApi::sendCode);
		StubServer.route("/phone/FindPassword.ashx", ProfileApi::findPassword);
		StubServer.route("/phone/ReleaseBind.ashx", ProfileApi::releaseBind);
		StubServer.route("/phone/advise.ashx", ProfileApi::advise);
	}

	private static Model model() {
		return StubServer.model();
	}

	private static JSONObject result(int result, Object msg) {
		return new JSONObject(true).fluentPut("result", result).fluentPut("msg", msg);
	}

	private static JSONObject photoJson(Photo p) {
		return new JSONObject(true).fluentPut("id", p.id).fluentPut("large_pic", p.largePic)
				.fluentPut("middle_pic", p.middlePic).fluentPut("small_pic", p.smallPic).fluentPut("text", p.text);
	}

	// ---- album ----

	/** The file of a multipart body's "Files" part, or null. */
	private static byte[] filePart(byte[] body) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		int eol = text.indexOf("\r\n");
		if (!text.startsWith("--") || eol < 0) {
			return null;
		}
		String boundary = text.substring(0, eol);
		int head = text.indexOf("\r\n\r\n", eol);
		int end = text.indexOf("\r\n" + boundary, head < 0 ? 0 : head);
		if (head < 0 || end < 0 || !text.substring(eol, head).contains("name=\"Files\"")) {
			return null;
		}
		return Arrays.copyOfRange(body, head + 4, end);
	}

	/**
	 * index.php?act=up&cupid=&userid=: stores the image under a large, a mini and a middle URL
	 * and answers "1|||large#|#mini#|#middle|||width|||height" (a failure "0|||text|||0|||0"),
	 * as a 302 to the callback carrying that text, or as the body itself.
	 */
	static Reply picHost(Request req) throws Exception {
		byte[] file = filePart(req.body);
		BufferedImage image = file == null || file.length == 0 ? null : ImageIO.read(new ByteArrayInputStream(file));
		String answer;
		if (!"up".equals(req.get("act")) || model().findUser(req.getLong("userid")) == null) {
			answer = "0|||参数错误|||0|||0";
		} else if (image == null) {
			answer = "0|||没有上传图片|||0|||0";
		} else {
			String base = "/upload/" + (model().uploads.size() + 1);
			for (String size : new String[] { "_l.jpg", "_s.jpg", "_m.jpg" }) {
				model().uploads.put(base + size, file);
			}
			answer = "1|||" + PIC_HOST + base + "_l.jpg#|#" + PIC_HOST + base + "_s.jpg#|#" + PIC_HOST + base + "_m.jpg|||"
					+ image.getWidth() + "|||" + image.getHeight();
		}
		if (!model().picHostRedirects) {
			return Reply.text(answer);
		}
		Reply reply = new Reply(302, "text/plain; charset=utf-8", new byte[0]);
		reply.headers.put("Location", PIC_HOST + "/callback.php?callback=" + URLEncoder.encode(answer, "UTF-8"));
		return reply;
	}

	/** weibo/upload.ashx: adds the uploaded pictures to the album; msg is a JSON string [photo]. */
	static Reply addPhoto(Request req) {
		User u = model().checkSign(req.getLong("useridx"), req.get("sign"));
		if (u == null) {
			return Reply.json(result(0, BAD_SIGN));
		}
		for (String key : new String[] { "largepic", "middlepic", "minipic" }) {
			if (!model().uploads.containsKey(req.get(key).replaceFirst("^http://[^/]*", ""))) {
				return Reply.json(result(0, "图片不存在"));
			}
		}
		Photo p = new Photo();
		for (User o : model().users.values()) {
			for (Photo q : o.album) {
				p.id = Math.max(p.id, q.id);
			}
		}
		p.id++;
		p.largePic = req.get("largepic");
		p.middlePic = req.get("middlepic");
		p.smallPic = req.get("minipic");
		p.text = req.get("text");
		u.album.add(p);
		return Reply.json(result(1, JSON.toJSONString(new JSONArray().fluentAdd(photoJson(p)))));
	}

	/** albumlistdelete.ashx: msg 1 when the photo was the user's and is deleted, else 0. */
	static Reply deletePhoto(Request req) {
		User u = model().checkSign(req.getLong("useridx"), req.get("sign"));
		if (u == null) {
			return Reply.json(result(0, BAD_SIGN));
		}
		for (Iterator<Photo> it = u.album.iterator(); it.hasNext();) {
			if (it.next().id == req.getLong("wbid")) {
				it.remove();
				return Reply.json(result(1, 1));
			}
		}
		return Reply.json(result(1, 0));
	}

	// ---- SMS codes, password, binding ----

	private static User userByTel(String tel) {
		for (User u : model().users.values()) {
			if (!tel.isEmpty() && tel.equals(u.tel)) {
				return u;
			}
		}
		return null;
	}

	/** Whether code is the one last sent to tel; a matching code is used up. */
	private static boolean useCode(String tel, String code) {
		if (code.isEmpty() || !code.equals(model().smsCodes.get(tel))) {
			return false;
		}
		model().smsCodes.remove(tel);
		return true;
	}

	/** SendMessage_notlogin.ashx?tel=: sends a new 6-digit code to a phone bound to an account. */
	static Reply sendCode(Request req) {
		String tel = req.get("tel");
		if (userByTel(tel) == null) {
			return Reply.json(result(0, "该手机号未绑定账号"));
		}
		String code = String.format("%06d", Long.parseLong(model().newSign().substring(0, 8), 16) % 1000000);
		model().smsCodes.put(tel, code);
		model().smsTexts.put(tel, "您的验证码是" + code + "，请勿告诉他人。");
		return Reply.json(result(1, "发送成功"));
	}

	/** FindPassword.ashx?tel=&code=&newPWD=: sets the password of the account the phone is bound to. */
	static Reply findPassword(Request req) {
		User u = userByTel(req.get("tel"));
		if (u == null) {
			return Reply.json(result(0, "该手机号未绑定账号"));
		}
		if (req.get("newPWD").isEmpty()) {
			return Reply.json(result(0, "密码不能为空"));
		}
		if (!useCode(req.get("tel"), req.get("code"))) {
			return Reply.json(result(0, "验证码错误"));
		}
		u.password = req.get("newPWD");
		u.pwdVersion = 1;
		return Reply.json(result(1, "密码修改成功"));
	}

	/** ReleaseBind.ashx?tel=&code=&useridx=&sign=: unbinds the signed-in user's phone. */
	static Reply releaseBind(Request req) {
		User u = model().checkSign(req.getLong("useridx"), req.get("sign"));
		if (u == null) {
			return Reply.json(result(0, BAD_SIGN));
		}
		if (!req.get("tel").equals(u.tel)) {
			return Reply.json(result(0, "该手机号未绑定此账号"));
		}
		if (!useCode(req.get("tel"), req.get("code"))) {
			return Reply.json(result(0, "验证码错误"));
		}
		u.tel = null;
		return Reply.json(result(1, "解除绑定成功"));
	}

	// ---- feedback ----

	/** advise.ashx: keeps the feedback; the body is "1", or "0" for an empty text. */
	static Reply advise(Request req) {
		if (req.get("content").trim().isEmpty()) {
			return Reply.text("0");
		}
		JSONObject advice = new JSONObject(true);
		for (String key : new String[] { "useridx", "content", "qq", "tel", "sysinfo" }) {
			advice.put(key, req.get(key));
		}
		model().advices.add(advice);
		return Reply.text("1");
	}
}
