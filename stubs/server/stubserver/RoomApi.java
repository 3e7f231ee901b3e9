/*
 * Part of the stand-in server for local runs: the live room's HTTP endpoints (room info naming the
 * room server, the room key, a member's user info), computed from the Model.
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import stubserver.Model.User;
import stubserver.StubServer.Reply;
import stubserver.StubServer.Request;

final class RoomApi {

	private RoomApi() {
	}

	static void install() {
		StubServer.route("/phone/getroomliveinfo.ashx", RoomApi::roomLiveInfo);
		StubServer.route("/phone/gettoken.ashx", RoomApi::token);
		StubServer.route("api.example/userinfo/get.ashx", RoomApi::userInfo);
	}

	/** A room (by its anchor's idx) with its stream and the room server's address; {} for no room. */
	static Reply roomLiveInfo(Request req) {
		User a = StubServer.model().findUser(req.getLong("roomidx"));
		if (a == null || a.room == null) {
			return Reply.json(new JSONObject());
		}
		return Reply.json(new JSONObject(true).fluentPut("liveid", RoomServer.liveId(a)).fluentPut("roomidx", a.idx)
				.fluentPut("video", RoomServer.VIDEO).fluentPut("livePicurl", Model.RES + "singer/" + a.idx + ".jpg")
				.fluentPut("chat", "127.0.0.1:" + RoomServer.port()).fluentPut("version", RoomServer.VERSION)
				.fluentPut("status", a.room.live ? "1" : "0").fluentPut("welcome", a.nickname + "，我来看你了！"));
	}

	/** The key a signed-in user joins the room's server with: {result:1, msg:key}, else result 0. */
	static Reply token(Request req) {
		User u = StubServer.model().checkSign(req.getLong("useridx"), req.get("sign"));
		User a = StubServer.model().findUser(req.getLong("roomidx"));
		if (u == null || a == null || a.room == null) {
			return Reply.json(new JSONObject(true).fluentPut("result", 0).fluentPut("msg", "登录已失效，请重新登录"));
		}
		return Reply.json(new JSONObject(true).fluentPut("result", 1).fluentPut("msg", RoomServer.issueToken(u.idx, a.idx)));
	}

	/** A user as the room reads it, every value a string: i id, x level, e name, u V level, t coins, l state, g fans, n number, p photo. */
	static Reply userInfo(Request req) {
		User u = StubServer.model().findUser(req.getLong("i"));
		if (u == null) {
			return Reply.json(new JSONObject());
		}
		return Reply.json(new JSONObject(true).fluentPut("i", "" + u.idx).fluentPut("x", "" + u.level)
				.fluentPut("e", u.nickname).fluentPut("u", "" + u.userGrade).fluentPut("t", "" + u.ownerBill)
				.fluentPut("l", "" + RoomServer.state(u)).fluentPut("g", "" + u.singerGrade).fluentPut("n", "" + u.cno)
				.fluentPut("p", u.picUrl));
	}
}
