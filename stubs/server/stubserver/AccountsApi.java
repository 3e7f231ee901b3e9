/*
 * Part of the stand-in server for local runs: the QQ and Weibo sign-in endpoints (accounts). The
 * app sends the token its sign-in handed out; an account is made on the first sign-in and found
 * again later. Replies take AccountApi's shape, as login.ashx does.
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import stubserver.Model.User;
import stubserver.StubServer.Reply;
import stubserver.StubServer.Request;

final class AccountsApi {

	private AccountsApi() {
	}

	static void install() {
		StubServer.route("/phone/qqlogin.ashx", req -> thirdPartyLogin("qq", req.get("openid"), req));
		StubServer.route("/phone/wblogin.ashx", req -> thirdPartyLogin("wb", req.get("uid"), req));
	}

	private static Reply thirdPartyLogin(String site, String uid, Request req) {
		User u = StubServer.model().thirdPartyLogin(site, uid, req.get("access_token"));
		return u == null ? Reply.json(new JSONObject(true).fluentPut("result", 0).fluentPut("msg", "授权已失效，请重新授权"))
				: Api.account(u);
	}
}
