/*
 * Builds signed GET URLs for the account endpoints (user-id check, register, password login and
 * two token logins), fetches the reply text through DownloadTask.fetchText and turns the JSON into
 * a result. Every signature is the identifier run through EncryptTools.encrypt twice with the same
 * key. Register and the two token logins also append the fragment from buildDeviceQuery. The
 * login-type calls share parseResponse, which returns a User on result code 1 and otherwise stores
 * the server's msg text in lastMessage. That field lives on the shared singleton, so
 * getLastMessage reports whichever call failed last.
 */
package vshow.account;

import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONObject;

import vshow.entity.User;
import vshow.exception.NetworkException;
import vshow.global.MyApplication;
import vshow.util.EncryptTools;

public final class AccountApi {
	
	/**
	 * Created lazily by getInstance; every instance method reads or writes lastMessage on this one
	 * object.
	 */
	private static AccountApi instance = null;
	/**
	 * Overwritten only when a reply carries a code other than 1, so a later successful call leaves
	 * the previous failure text in place.
	 */
	private String lastMessage = "";
	
	/**
	 * Returns "success" when the server's result is 0 and "fail" for any other code. It returns
	 * null when the body is empty or has no result field.
	 */
	public static String checkUserId(String userid)throws NetworkException {
			final String key = "SIGN_KEY_PLACEHOLDER";
			String sign = EncryptTools.encrypt(EncryptTools.encrypt(userid,key),key);
			String url = new StringBuilder("http://api.service.example/phone/checkuserid.ashx")
			.append("?userid=").append(userid)
			.append("&sign=").append(sign).toString();
			String result = null;
			try {
				String body = DownloadTask.fetchText(url);
				if(!TextUtils.isEmpty(body)) {
					JSONObject root = new JSONObject(body);
					if(!root.isNull("result")){
						int code = root.getInt("result");
						result = (code == 0) ? "success" : "fail";
					}
				}
			} catch (NetworkException e) {
				e.printStackTrace();
				// A NetworkException is rethrown with its code and message kept; any other
				// failure, including malformed JSON, becomes a default NetworkException.
				throw new NetworkException(e.getCode(),e.getMessage());
			} catch(Exception e){
				e.printStackTrace();
				throw new NetworkException();
			}
			return result;
	}
	
	private User parseResponse(String url)throws  NetworkException {
		User userInfo = null;
		try {
			String body = DownloadTask.fetchText(url);
			if(!TextUtils.isEmpty(body)) {
				JSONObject root = new JSONObject(body);
				if(!root.isNull("result")) {
					int code = root.getInt("result");
					// Only code 1 counts as success here, unlike checkUserId where success is 0.
					if(code == 1) {
						JSONObject msg = root.getJSONObject("msg");
						// The top-level sign is copied into msg, so the object handed to User also
						// carries the response's sign value.
						msg.put("sign", root.getString("sign"));
						userInfo = new User(msg);
					}else {
						lastMessage = root.getString("msg");
					}
				}
			}
		} catch (NetworkException e) {
			e.printStackTrace();
			throw new NetworkException(e.getCode(),e.getMessage());
		} catch(Exception e){
			e.printStackTrace();
			throw new NetworkException();
		}
		return userInfo;
	}
	
	public static synchronized AccountApi getInstance() {
		if(instance == null) {
			instance = new AccountApi();
		}
		return instance;
	}
	
	/**
	 * Returns a fragment starting with '&', so it must follow a URL that already has its '?' part.
	 * It adds the device id, that id's double-encrypted signature and the channel.
	 */
	private static String buildDeviceQuery() {
		String deviceId = "&deviceid=" + MyApplication.deviceId;
		String sign = EncryptTools.encrypt(EncryptTools.encrypt(MyApplication.deviceId,
				"SIGN_KEY_PLACEHOLDER"),"SIGN_KEY_PLACEHOLDER");
		deviceId += "&devicesign=" + sign;
		deviceId += "&channel=" + MyApplication.channel;
		return deviceId;
	}
	
	public final String getLastMessage() {
		return lastMessage;
	}
	
	public final User register(String userid, String pwd)throws NetworkException {
		String sign = EncryptTools.encrypt(EncryptTools.encrypt(userid,"SIGN_KEY_PLACEHOLDER"),"SIGN_KEY_PLACEHOLDER");
		String deviceSign = EncryptTools.encrypt(EncryptTools.encrypt(MyApplication.deviceId,
				"SIGN_KEY_PLACEHOLDER"),"SIGN_KEY_PLACEHOLDER");
		String url = new StringBuilder("http://api.service.example/phone/register.ashx")
			.append("?userid=").append(userid)
			.append("&password=").append(Uri.encode(pwd))
			.append("&sign=").append(sign)
			.append("&device=1")
			.toString();
		url += buildDeviceQuery();
		return parseResponse(url);
	}

	public final User login(String userid, String pwd)throws NetworkException {
		String sign = EncryptTools.encrypt(EncryptTools
				.encrypt(userid,"SIGN_KEY_PLACEHOLDER"),"SIGN_KEY_PLACEHOLDER");
		String url = new StringBuilder("http://api.service.example/phone/login.ashx")
			.append("?userid=").append(userid)
			.append("&password=").append(Uri.encode(pwd))
			.append("&sign=").append(sign)
			.append("&channel=").append(MyApplication.channel)
			.toString();
		return parseResponse(url);
	}
	
	public final User wbLogin(String uid, String accessToken)throws NetworkException {
		String sign = EncryptTools.encrypt(EncryptTools
				.encrypt(uid,"SIGN_KEY_PLACEHOLDER"),"SIGN_KEY_PLACEHOLDER");
		String url = new StringBuilder("http://api.service.example/phone/wblogin.ashx")
			.append("?access_token=").append(accessToken)
			.append("&uid=").append(uid)
			.append("&device=1")
			.append("&sign=").append(sign)
			.toString();
		url += buildDeviceQuery();
		return parseResponse(url);
	}
	
	public final User qqLogin(String openId, String accessToken)throws NetworkException {
		String sign = EncryptTools.encrypt(EncryptTools
				.encrypt(openId,"SIGN_KEY_PLACEHOLDER"),"SIGN_KEY_PLACEHOLDER");
		String url = new StringBuilder("http://api.service.example/phone/qqlogin.ashx")
			.append("?access_token=").append(accessToken)
			.append("&openid=").append(openId)
			.append("&device=1")
			.append("&sign=").append(sign)
			.toString();
		url += buildDeviceQuery();
		return parseResponse(url);
	}

}
