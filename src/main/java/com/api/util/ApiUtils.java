/*
 * Gathers static helpers for a mobile client and a small growable byte writer. Each server call
 * builds a relative endpoint path with query parameters, prefixes it with buildUrl, and fetches it
 * through requestString (raw text) or requestJson (which also requires "result" to be 1). Many
 * endpoints return their payload in "msg" as JSON text, so callers parse it a second time. Album
 * upload chains fetchUploadUrls into createWeiboFromPics. The instance side shares buffer and
 * count between the write methods and grow, producing big-endian data that accumulates across
 * chained calls.
 */
package com.api.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.k;
import com.tencent.stat.b_2;
import com.zalveren.vshow.R;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vshow.entity.BroadcastInfo;
import vshow.entity.ContentBundle;
import vshow.entity.PushMessage;
import vshow.entity.User;
import vshow.entity.UserStats;
import vshow.entity.BannerInfo;
import vshow.global.MyApplication;
import vshow.account.http.HttpTransfer;
import vshow.account.http.JsonResponse;
import vshow.account.http.StringResponse;
import vshow.exception.NetworkException;
import vshow.util.EncryptTools;

public final class ApiUtils {

    /**
     * Number of bytes written so far; every write method starts at this index and advances it, so
     * bytes past count are not meaningful.
     */
    int count;
    /**
     * Backing storage whose length is the capacity; grow replaces it with a larger array, so other
     * code must not keep a reference to an old array.
     */
    byte[] buffer;

    public ApiUtils() {
        // Default starting capacity is 64 bytes; writes past that go through grow.
        buffer = new byte[64];
    }

    public ApiUtils(int size) {
        buffer = new byte[size];
    }

    /**
     * 十六进制字符转数值
     */
    private static byte hexDigitValue(char u) {
            // Looks the character up in an uppercase-only alphabet, so hexToBytes uppercases its
            // input first; for example 'C' gives 12.
            return (byte) "0123456789ABCDEF".indexOf(u);
    }

    /**
     * 计算精确位
     *
     * @param value
     * @param scale
     */
    public static int scaleRound(float value, float scale) {
        // Adding 0.5 before the int cast rounds positive results to the nearest integer: 3 * 1.5 =
        // 4.5, plus 0.5 is 5.0, giving 5. The cast truncates toward zero, so a negative result
        // such as -0.6 becomes -0.1 and then 0.
        return (int) (value * scale + 0.5f);
    }

    /**
     * 密度转换
     *
     * @param dp
     */
    public static int dpToPx(Context mContext, float dp) {
        // Same rounding as scaleRound, using the screen density: 1.25 dp at density 2.0 gives 2.5
        // + 0.5 = 3 px.
        return (int) (dp * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 显示ProgressDialog,上下文context
     *
     * @param message
     * @return ProgressDialog
     */
    public static ProgressDialog showProgressDialog(Context mContext, CharSequence message) {
        // The dialog is shown before it is returned; because it cannot be cancelled, the caller
        // must keep the reference and dismiss it.
        ProgressDialog progressDialog = new ProgressDialog(mContext);
        progressDialog.setTitle(null);
        progressDialog.setMessage(message);
        progressDialog.setIndeterminate(false);// 不是无限加载
        progressDialog.setCancelable(false);// 点击对话框外无效
        progressDialog.show();
        return progressDialog;
    }

    // 获取根据字体大小所获取TextRect

    public static Rect getTextRect(Paint paint, String text) {
        Rect targetRect = new Rect();
        // Measures the bounds of the whole string with this paint's current text settings; the
        // rectangle is relative to the text origin.
        paint.getTextBounds(text, 0, text.length(), targetRect);
        return targetRect;
    }

    /**
     * Writes the message into a Bundle under fixed "_wxobject_" keys that fromBundle reads back,
     * so the key names in both methods must stay in step.
     */
    public static Bundle toBundle(WXMediaMessage msg) {
        Bundle bundle = new Bundle();
        bundle.putInt("_wxobject_sdkVer", msg.sdkVer);
        bundle.putString("_wxobject_title", msg.title);
        bundle.putString("_wxobject_description", msg.description);
        bundle.putByteArray("_wxobject_thumbdata", msg.thumbData);

        if (msg.mediaObject != null) {
            // The media object's class name is stored so fromBundle can recreate the same type by
            // reflection before the object adds its own fields through serialize.
            bundle.putString("_wxobject_identifier_", msg.mediaObject.getClass().getName());
            msg.mediaObject.serialize(bundle);
        }

        return bundle;
    }

    /**
     * Reverses toBundle: the plain fields are copied back, and the media object is rebuilt only
     * when a non-empty class name was stored.
     */
    public static WXMediaMessage fromBundle(Bundle bundle) {
        WXMediaMessage msg = new WXMediaMessage();
        msg.sdkVer = bundle.getInt("_wxobject_sdkVer");
        msg.title = bundle.getString("_wxobject_title");
        msg.description = bundle.getString("_wxobject_description");
        msg.thumbData = bundle.getByteArray("_wxobject_thumbdata");

        String className = bundle.getString("_wxobject_identifier_");
        if (className != null && className.length() > 0) {
            try {
                // Reflection needs an accessible no-argument constructor; any failure is logged
                // and leaves mediaObject unset, and the rest of the message is still returned.
                msg.mediaObject = (k) Class.forName(className).newInstance();
                msg.mediaObject.unserialize(bundle);
            } catch (Exception e) {
                e.printStackTrace();
                com.tencent.mm.sdk.platformtools.b.a("MicroMsg.SDK.WXMediaMessage",
                        "get media object from bundle failed: unknown ident " + className);
            }
        }
        return msg;
    }

    /**
     * Maps a numeric type code to a parsed value: 1 int, 2 long, 3 the string itself, 4 boolean, 5
     * float, 6 double. For example (1, "42") gives Integer 42, while (1, "x") or an unknown code
     * gives null. Code 4 never fails, so "yes" gives false.
     */
    public static Object parseValue(int type, String value) {
        Object ret = null;
        try {
            switch (type) {
            case 1:
                ret = Integer.valueOf(Integer.parseInt(value));
                break;

            case 2:
                ret = Long.valueOf(Long.parseLong(value));
                break;

            case 3:
                ret = value;
                break;

            case 4:
                ret = Boolean.valueOf(Boolean.parseBoolean(value));
                break;

            case 5:
                ret = Float.valueOf(Float.parseFloat(value));
                break;

            case 6:
                ret = Double.valueOf(Double.parseDouble(value));
                break;

            default:
                com.tencent.mm.sdk.platformtools.b.a("MicroMsg.SDK.PluginProvider.Resolver", "unknown type");
                ret = null;
                break;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            ret = null;
        }
        return ret;
    }

    /**
     * 修改密码
     */
    public static String modifyPassword(long userIdx, String sign, String tmpPwd, String newPwd) throws NetworkException {
        // The server's reply is read from "msg"; requestJson has already thrown a NetworkException
        // when "result" is not 1, so a returned string comes only from a successful call.
        String apiUrl = "modifypwd.ashx?useridx=" + userIdx;
        // Both the old and new passwords pass through EncryptTools.encrypt with the same key
        // argument before they are added to the query string.
        apiUrl += "&oldpwd=" + EncryptTools.encrypt(tmpPwd, "KEY_HERE");
        apiUrl += "&newpwd=" + EncryptTools.encrypt(newPwd, "KEY_HERE");
        apiUrl += "&sign=" + sign;
        try {
            JSONObject json = requestJson(buildUrl(apiUrl));
            if (json == null) {
                return null;
            } else {
                return json.getString("msg");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 上传图片
     */
    public static String uploadPhonePic(long userIdx, HttpTransfer response) throws NetworkException {
        // Any failure in the transfer or while reading the body is swallowed, so callers see only
        // a URL string or null.
        if (response == null) {
            return null;
        }

        String result = null;
        try {
            // The size parameter sent is half of the transfer's reported length; for example, a
            // length of 2048 sends size=1024.
            response.fetch("http://photo-upload.example/UpPhonePic.aspx?id=" + userIdx + "&size="
                    + response.getLength() / 2);

            String body = response.readString("UTF-8");
            // The body counts as success only if it contains an http scheme, checked
            // case-insensitively; anything else leaves the result null.
            if (body != null && body.toLowerCase().indexOf("http://") != -1) {
                result = body;
            }
        } catch (Exception ex) {
        }

        return result;
    }

    /**
     * Produces the 32-character uppercase hex MD5 of the bytes. Each byte is masked to 0..255, and
     * single-digit values are padded; for example, 0x0A becomes "A" and then "0A".
     */
    public static String md5Upper(byte[] key) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.reset();
            md.update(key);
            byte[] hash = md.digest();
            StringBuilder builder = new StringBuilder();
            for (byte b : hash) {
                String value = Integer.toHexString(b & 0xff).toUpperCase();
                if (value.length() == 1) {
                    builder.append("0");
                }
                builder.append(value).append("");
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 获取相册照片
     */
    public static List<BannerInfo> getAlbumList(long userIdx) throws NetworkException {
        // The "msg" string is inspected by its first character: an object means a server error, an
        // array holds the album list, and anything else counts as bad data.
        String apiUrl = "weibo/getalbumlist.ashx?useridx=" + userIdx;
        try {
            JSONObject json = requestJson(buildUrl(apiUrl));
            if (json == null) {
                throw new NetworkException(R.string.jsondata_error);
            }

            String jsonStr = json.getString("msg");
            if (jsonStr == null) {
                throw new NetworkException(R.string.jsondata_error);
            }

            jsonStr = jsonStr.trim();
            if (jsonStr.length() == 0) {
                throw new NetworkException("获取数据失败！");
            }

            if (jsonStr.indexOf("{") == 0) {
                json = new JSONObject(jsonStr);
                // Error code 20101 is treated as "no album" and returns null instead of throwing;
                // any other code throws with the server's "error" text.
                int errorCode = json.getInt("error_code");
                switch (errorCode) {
                case 20101:
                    return null;

                default:
                    throw new NetworkException(json.getString("error"));
                }
            } else if (jsonStr.indexOf("[") == 0) {
                return parseWeiboList(jsonStr);
            } else {
                throw new NetworkException(R.string.jsondata_error);
            }
        } catch (JSONException e) {
            // Any JSON shape mismatch in this method is turned into the generic data-error
            // NetworkException, so callers handle only one exception type.
            throw new NetworkException(R.string.jsondata_error);
        }
    }

    /**
     * 解析列表数据
     * 
     * @param jsonData
     * @param clazz
     */
    public static <T> List<T> parseList(String jsonData, Class<T> clazz) {
        // Returns null for null or empty input. If parsing throws, the empty list created just
        // before is returned instead, so callers can tell "no input" from "bad input".
        List<T> list = null;

        if (jsonData != null && jsonData.length() != 0) {
            list = new ArrayList<T>();
            try {
                list = JsonMapper.parseArray(jsonData, clazz);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return list;
    }

    /**
     * 根据头像照片生成微博
     * 
     * @param userIdx
     * @param sign
     * @param targetIdx
     * @param type
     * @throws NetworkException
     */
    public static JSONObject createWeibo(long userIdx, String sign, long targetIdx, int type) throws NetworkException {
        String apiUrl = "weibo/create.ashx?useridx=" + userIdx;
        apiUrl += "&sign=" + sign;
        apiUrl += "&targetidx=" + targetIdx;
        apiUrl += "&type=" + type;

        try {
            JSONObject json = requestJson(buildUrl(apiUrl));
            if (json == null) {
                return null;
            } else {
                // "msg" carries a JSON array encoded as a string; only its first element is
                // returned, and an empty array fails with a JSONException that becomes a
                // NetworkException.
                JSONArray array = new JSONArray(json.getString("msg"));
                json = array.getJSONObject(0);
                return json;
            }
        } catch (JSONException e) {
            throw new NetworkException(R.string.jsondata_error);
        }
    }

    /**
     * 软件更新
     *
     * @param sysInfo
     * @param ver
     * @throws NetworkException
     */
    public static JSONObject checkUpdate(String sysInfo, String ver) throws NetworkException {
        // Every value is URL-encoded, and a null becomes an empty parameter through urlEncode.
        String apiUrl = "checkupdate.ashx?sysinfo=" + urlEncode(sysInfo);
        apiUrl += "&ver=" + urlEncode(ver);
        apiUrl += "&channel=" + urlEncode(MyApplication.channel);

        try {
            // Uses requestString rather than requestJson, so this reply needs no "result" field; a
            // body that is not a JSON object yields null.
            String body = requestString(buildUrl(apiUrl));
            if (body == null) {
                return null;
            } else {
                return new JSONObject(body);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 获取用户信息
     *
     * @param userIdx
     * @param sign
     */
    public static User getMemberInfo(long userIdx, String sign) throws NetworkException {
        return fetchMemberInfo(userIdx, sign, false);
    }

    /**
     * Shared by getMemberInfo and getSelfInfo. A null sign leaves out the sign parameter, and
     * isSelfInfo adds islive=1; "msg" must be a JSON object, otherwise null is returned.
     */
    private static User fetchMemberInfo(long userIdx, String sign, boolean isSelfInfo) throws NetworkException {
        String url = "getmemberinfo.ashx?useridx=" + userIdx;
        if (sign != null) {
            url += "&sign=" + sign;
        }
        if (isSelfInfo) {
            url += "&islive=1";
        }
        JSONObject json = requestJson(buildUrl(url));
        if (json != null) {
            try {
                json = json.getJSONObject("msg");
                return new User(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * 上传照片
     * 
     * @param userIdx
     * @param sign
     * @param response
     * @throws NetworkException
     */
    public static BannerInfo uploadAlbumPhoto(long userIdx, String sign, HttpTransfer response)
            throws NetworkException {
        // Runs in two steps: the picture is uploaded first to obtain its URLs, and the post is
        // created only when that step returned them. A null from either step gives null.
        BannerInfo result = null;

        String[] pics = fetchUploadUrls(userIdx, response);
        if (pics != null) {
            result = createWeiboFromPics(userIdx, sign, pics);
        }

        return result;
    }

    /**
     * Expects at least three URLs from fetchUploadUrls. They are taken in the order index 0 for
     * large, 2 for middle and 1 for mini; for example, [a, b, c] sends largepic=a, middlepic=c,
     * minipic=b.
     */
    private static BannerInfo createWeiboFromPics(long userIdx, String sign, String[] pics) throws NetworkException {
        String apiUrl = "weibo/upload.ashx?useridx=" + userIdx;
        apiUrl += "&sign=" + sign;
        apiUrl += "&largepic=" + pics[0];
        apiUrl += "&middlepic=" + pics[2];
        apiUrl += "&minipic=" + pics[1];
        // The picture URLs go in as they are, and only the fixed caption text is URL-encoded.
        apiUrl += "&text=" + urlEncode("照片分享");

        JSONObject json = requestJson(buildUrl(apiUrl));
        if (json == null) {
            return null;
        }

        try {
            JSONArray array = new JSONArray(json.getString("msg"));
            if (array.length() > 0) {
                return new BannerInfo(array.getJSONObject(0));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 显示AlertDialog
     * 
     * @param mContext
     * @param title
     * @param message
     */
    public static void showAlertDialog(Activity mContext, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setIcon(R.drawable.alert);
        builder.setTitle(title);
        builder.setMessage(message);
        // A null listener means the OK button only dismisses the dialog.
        builder.setPositiveButton(R.string.ok, null);

        builder.show();
    }

    /**
     * 根据配置开启或关闭统计
     *
     * @param ap
     */
    public static void syncStatEnabled(com.tencent.open.k ap) {
        // The config is looked up from the two values read off the argument, and the
        // "Common_ta_enable" flag read from it is passed to b_2.a as a boolean.
        com.tencent.open.h config = com.tencent.open.h.a(ap.e(), ap.d());
        if (config.d("Common_ta_enable")) {
            b_2.a(true);
        } else {
            b_2.a(false);
        }
    }

    public static void logException(Exception ex) {
        if (ex == null) {
            Log.e("Vshow", null);
        } else {
            ex.printStackTrace();
        }
    }

    /**
     * 是否是粉丝
     * 
     * @param userIdx
     * @param sign
     * @param targetIdx
     */
    public static boolean isFan(long userIdx, String sign, long targetIdx) throws NetworkException {
        // "msg" holds a JSON object as text; only when its "ret" is 1 is info.isFans read, where
        // any non-zero value means true.
        String apiUrl = "weibo/getRelation.ashx?useridx=" + userIdx;
        apiUrl += "&sign=" + sign;
        apiUrl += "&targetidx=" + targetIdx;
        JSONObject json = requestJson(buildUrl(apiUrl));
        if (json != null) {
            try {
                json = new JSONObject(json.getString("msg"));
                if (json.getInt("ret") == 1) {
                    return (json.getJSONObject("info").getInt("isFans") != 0);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // A missing reply, a ret other than 1, and malformed JSON all give false, so false does
        // not tell "not a fan" apart from a failed lookup.
        return false;
    }

    /**
     * 意见反馈
     * 
     * @param userIdx
     * @param content
     * @param qq
     * @param tel
     * @param sysInfo
     * @throws NetworkException
     */
    public static boolean sendAdvise(long userIdx, String content, String qq, String tel, String sysInfo)
            throws NetworkException {
        // Null fields become empty parameters through urlEncode instead of the text "null".
        String apiUrl = "advise.ashx?useridx=" + userIdx;
        apiUrl += "&content=" + urlEncode(content);
        apiUrl += "&qq=" + urlEncode(qq);
        apiUrl += "&tel=" + urlEncode(tel);
        apiUrl += "&sysinfo=" + urlEncode(sysInfo);

        String body = requestString(buildUrl(apiUrl));
        // Success is a body of exactly "1"; surrounding whitespace or any other text counts as
        // failure.
        return body != null && body.equals("1");
    }

    /**
     * 判断处理该Intent的应用是否带有微博官方签名
     * 
     * @param context
     * @param intent
     */
    public static boolean isOfficialApp(Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        if (packageManager != null) {
            // Only the single activity that resolves the intent is checked. If nothing resolves,
            // the method returns false.
            ResolveInfo ri = packageManager.resolveActivity(intent, 0);
            if (ri != null) {
                String packageName = ri.activityInfo.packageName;
                try {
                    Signature[] signatures = packageManager.getPackageInfo(packageName,
                            PackageManager.GET_SIGNATURES).signatures;
                    if (signatures != null) {
                        for (Signature signature : signatures) {
                            // Each signature's bytes are passed to the SDK helper, and the result
                            // is compared with a fixed hex string; any one match is enough. Lookup
                            // errors are logged and lead to false.
                            if ("18da2bf10352443a00a5e046d9fca6bd"
                                    .equals(com.sina.weibo.sdk.c.b.a(signature.toByteArray()))) {
                                return true;
                            }
                        }
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return false;
    }

    /**
     * 删除文件
     * 
     * @param fileOrDirectory
     */
    public static boolean deleteRecursive(File fileOrDirectory) {
        // The result reflects only the top-level entry; for a directory, whether its children were
        // deleted shows up only in whether the directory delete succeeds.
        boolean isSucc = false;
        if (fileOrDirectory != null) {
            if (fileOrDirectory.isDirectory()) {
                File[] files = fileOrDirectory.listFiles();
                // Children must be removed first, because File.delete fails on a directory that is
                // not empty.
                for (File child : files) {
                    deleteRecursive(child);
                }
                isSucc = fileOrDirectory.delete();
            } else if (fileOrDirectory.isFile()) {
                isSucc = fileOrDirectory.delete();
                if (!isSucc) {
                    // A file that cannot be deleted now is scheduled for deletion when the VM
                    // exits, but the method still returns false.
                    fileOrDirectory.deleteOnExit();
                }
            }
        }

        return isSucc;
    }

    /**
     * 更新登录用户信息
     */
    @SuppressLint("SimpleDateFormat")
    public static boolean updateMemberInfo(User user) throws NetworkException {
        String apiUrl = "modifyinfo.ashx?useridx=" + user.idx;
        apiUrl += "&sign=" + user.sign;
        apiUrl += "&nickname=" + urlEncode(user.nickname);

        // Birthday is sent as yyyyMMdd, for example 19900105, using the device's default time
        // zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        apiUrl += "&birthday=" + format.format(user.birthday);
        apiUrl += "&pid=" + user.proId;
        apiUrl += "&cid=" + user.cityId;
        apiUrl += "&intro=" + urlEncode(user.introduce);

        // Only the exact string "女" maps to sex=0; every other value, including an empty string,
        // sends 1.
        if (user.sex.equals("女")) {
            apiUrl += "&sex=0";
        } else {
            apiUrl += "&sex=1";
        }
        JSONObject json = requestJson(buildUrl(apiUrl));
        // requestJson throws when "result" is not 1, so true means the server accepted the update
        // and false means no parsable reply.
        return json != null;
    }

    public static String md5Hex(byte[] b) {
        char hexArray[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
        String strVal = null;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(b);
            byte[] md5Bytes = md5.digest();
            // Each byte becomes two lowercase hex characters. The shift uses >>> and then & 0x0f,
            // so a negative byte such as -1 still gives 'f' and 'f'. On any failure the method
            // returns null instead of throwing.
            char[] val = new char[2 * md5Bytes.length];
            int count = 0;
            for (byte md5Byte : md5Bytes) {
                val[count++] = hexArray[(md5Byte >>> 4) & 0x0f];
                val[count++] = hexArray[md5Byte & 0x0f];
            }
            strVal = new String(val);
        } catch (Exception ex) {
        }
        return strVal;
    }

    public static User getSelfInfo(long userIdx) throws NetworkException {
        return fetchMemberInfo(userIdx, null, true);
    }

    /**
     * All failures are caught here, so the method always returns a ContentBundle, possibly with
     * empty lists; no exception reaches the caller.
     */
    public static ContentBundle getNotices(long userIdx, String sign) {
        List<BroadcastInfo> listBroadcast = new ArrayList<BroadcastInfo>();
        List<PushMessage> listPush = new ArrayList<PushMessage>();
        String apiUrl = "SelectNoticeNew.ashx?useridx=" + userIdx;
        apiUrl += "&sign=" + sign;
        apiUrl += "&device=1";
        apiUrl += "&channel=0," + urlEncode(MyApplication.channel);
        // The current time is added as a parameter, so every request URL is different.
        apiUrl += "&d=" + System.currentTimeMillis();
        // The sign value is masked before the URL is logged.
        Log.w("MessageInfo", "apiUrl:" + buildUrl(apiUrl).replace("&sign=" + sign, "&sign=***"));
        try {
            String body = requestString(buildUrl(apiUrl));
            Log.w("MessageInfo", body);
            if (body != null) {
                JSONObject json = new JSONObject(body);
                Log.w("MessageInfo", "result:" + json.getInt("result"));
                if (1 == json.getInt("result")) {
                    // After result 1, "msg" is JSON text with two arrays: "kaibo" fills the
                    // broadcast list and "msg" fills the push list. If the second array is
                    // missing, the exception is caught and the broadcasts already parsed are still
                    // returned.
                    json = new JSONObject(json.getString("msg"));
                    Log.w("MessageInfo", "开播通知不为空");
                    JSONArray array = json.getJSONArray("kaibo");
                    if (array != null && array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonBroadcastInfo = array.getJSONObject(i);
                            BroadcastInfo broadcastInfo = new BroadcastInfo(jsonBroadcastInfo);
                            listBroadcast.add(broadcastInfo);
                        }
                    }
                    Log.w("MessageInfo", "开播通知个数：" + listBroadcast.size());

                    array = json.getJSONArray("msg");
                    if (array != null && array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonPushMessage = array.getJSONObject(i);
                            PushMessage pushMessage = new PushMessage(jsonPushMessage);
                            listPush.add(pushMessage);
                        }
                    }
                    Log.w("MessageInfo", "其他通知个数：" + listPush.size());
                } else {
                    Log.w("MessageInfo", "比较结果：" + (1 == json.getInt("result")));
                }
            }
        } catch (JSONException ex) {
            Log.w("MessageInfo", "异常1：" + ex.getMessage());
        } catch (Exception ex1) {
            Log.w("MessageInfo", "异常2：" + ex1.getMessage());
        }
        return new ContentBundle(listBroadcast, listPush);
    }

    public static boolean deleteAlbum(long userIdx, String sign, long weiboIdx) throws NetworkException {
        String apiUrl = "weibo/albumlistdelete.ashx?useridx=" + userIdx;
        apiUrl += "&sign=" + sign;
        apiUrl += "&wbid=" + weiboIdx;

        JSONObject json = requestJson(buildUrl(apiUrl));
        if (json != null) {
            try {
                // The deletion succeeded only when "msg" is the integer 1; a non-numeric "msg" is
                // logged and gives false.
                return json.getInt("msg") == 1;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * 转换成字节数组
     *
     * @param str
     */
    public static byte[] hexToBytes(String str) {
        // Null or empty input gives null rather than an empty array.
        if (str == null || str.length() <= 0)
            return null;
        // Two characters make one byte, so with an odd length the last character is ignored; for
        // example, "1aF0" becomes 0x1A, 0xF0.
        int size = str.length() / 2;
        char hexChars[] = str.toUpperCase().toCharArray();
        byte bytes[] = new byte[size];
        for (int i = 0; i < size; i++) {
            int character = i << 1;
            // The high nibble comes from the even position and the low nibble from the next
            // character, combined with a shift of 4 and OR.
            bytes[i] = (byte) (hexDigitValue(hexChars[character]) << 4 | hexDigitValue(hexChars[character + 1]));
        }

        return bytes;
    }

    /**
     * 上传图片返回
     *
     * @param userIdx
     * @param response
     * @throws NetworkException
     */
    private static String[] fetchUploadUrls(long userIdx, HttpTransfer response) throws NetworkException {
        String[] retUrls = null;
        String body = null;

        response.fetch("http://pic-upload.example/index.php?act=up&cupid=YOUR_CUPID&userid=" + userIdx);

        // The upload reply comes either as a 302 redirect, whose Location carries the payload in
        // its callback parameter, or as a normal response body.
        if (response.getStatusCode() == 302) {
            String location = response.getHeader("Location");
            if (location != null && location.indexOf("callback=") > 0) {
                try {
                    location = URLDecoder.decode(location, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // The payload starts after "callback=" (9 characters) and runs to the next '&' or
                // to the end; the URL is decoded first, so encoded separators inside it are
                // already plain text.
                int index1 = location.indexOf("callback=") + 9;
                int index2 = location.indexOf("&", index1);
                if (index2 < 0)
                    index2 = location.length();

                body = location.substring(index1, index2);
            }
        } else {
            body = response.readString("UTF-8");
        }

        if (body != null) {
            // The payload has fields separated by "|||". It needs at least four fields, a first
            // field of 1 and a non-empty second field. For example, "1|||a#|#b#|#c|||x|||y" yields
            // [a, b, c].
            String result[] = body.split("\\|\\|\\|");
            if (result.length >= 4 && Integer.parseInt(result[0].trim()) == 1 && result[1].length() > 0) {
                retUrls = result[1].split("#\\|#");
                // Fewer than two URL parts means unusable data. Exactly two is treated as an error
                // whose message is the second part. Three or more are returned as the URLs.
                if (retUrls.length < 2) {
                    throw new NetworkException(R.string.jsondata_error);
                }
                if (retUrls.length < 3) {
                    throw new NetworkException(retUrls[1]);
                }
            }
        }

        // Null when the payload is absent or does not match the expected shape, which makes
        // uploadAlbumPhoto skip creating the post.
        return retUrls;
    }

    public static UserStats getWeiboCount(long userIdx) throws NetworkException {
        String apiUrl = "weibo/getwbnum.ashx?useridx=" + userIdx;
        JSONObject json = requestJson(buildUrl(apiUrl));
        if (json != null) {
            try {
                // "msg" is JSON text whose "info" object supplies the UserStats fields; missing
                // keys are logged and give null.
                String body = json.getString("msg");
                if (body != null) {
                    json = new JSONObject(body);
                    return new UserStats(json.getJSONObject("info"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    public static void logVerbose(String msg) {
        Log.v("Vshow", msg);
    }

    /**
     * Takes seconds since the epoch and prints hour and minute in GMT, with zero padding.
     * Multiplying by 1000L avoids int overflow. For example, 3661 gives "01:01", and 90061, one
     * day later, also gives "01:01".
     */
    public static String formatTime(int time) {
        Date date = new Date();
        date.setTime(time * 1000L);
        Calendar cal = Calendar.getInstance();
        cal.setTimeZone(TimeZone.getTimeZone("GMT"));
        cal.setTime(date);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        String strHour, strMinute;
        if (hour < 10) {
            strHour = "0" + hour;
        } else {
            strHour = "" + hour;
        }
        if (minute < 10) {
            strMinute = "0" + minute;
        } else {
            strMinute = "" + minute;
        }

        return strHour + ":" + strMinute;
    }

    public static void logDebug(String msg) {
        Log.d("Vshow", msg);
    }

    /**
     * The new capacity is the larger of double the current length and the exact space needed. For
     * example, a length of 64 with count 63 and a request for 4 becomes 128. Only the first count
     * bytes are copied.
     */
    private void grow(int size) {
        int newSize = buffer.length * 2;
        newSize = newSize > count + size ? newSize : count + size;

        byte[] newBuffer = new byte[newSize];
        System.arraycopy(buffer, 0, newBuffer, 0, count);
        buffer = newBuffer;
    }

    public static void logWarn(String msg) {
        Log.w("Vshow", msg);
    }

    public static void logError(String msg) {
        Log.e("Vshow", msg);
    }

    /**
     * Network failures propagate unchanged. The body is decoded as UTF-8 without checking any
     * "result" field.
     */
    private static String requestString(String apiUrl) throws NetworkException {
        StringResponse response = new StringResponse();
        try {
            response.fetch(apiUrl);
        } catch (NetworkException e) {
            throw e;
        }

        return response.decodeBody("UTF-8");
    }

    /**
     * 请求Json数据，result 不为 1 时抛出 NetworkException
     *
     * @param apiUrl
     */
    private static JSONObject requestJson(String apiUrl) throws NetworkException {
        try {
            JsonResponse response = new JsonResponse();
            response.fetch(apiUrl);

            JSONObject json = response.parseJson("UTF-8");
            if (json == null) {
                return null;
            } else {
                // A missing or null "result" gives null, a non-integer one is logged and gives
                // null, and any value other than 1 throws with "msg" as the message. Only a reply
                // with result 1 is returned.
                if (!json.isNull("result")) {
                    try {
                        if (json.getInt("result") != 1) {
                            String msg = json.getString("msg");
                            throw new NetworkException(0, msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return null;
                    }
                } else {
                    return null;
                }
            }

            return json;
        } catch (NetworkException e) {
            throw e;
        }
    }

    private static String buildUrl(String apiUrl) {
        // Every endpoint method passes a relative path with its query, and this adds the common
        // base so the host is set in one place.
        return "http://api.example/phone/" + apiUrl;
    }

    /**
     * 获取微博列表
     *
     * @param jsonStr
     * @throws JSONException
     */
    private static List<BannerInfo> parseWeiboList(String jsonStr) throws JSONException {
        // The outer array's first element has a "weibo" field that is itself JSON array text, so
        // it is parsed a second time.
        List<BannerInfo> banners = null;
        JSONArray array = new JSONArray(jsonStr);
        if (array.length() > 0) {
            JSONObject json = array.getJSONObject(0);
            array = new JSONArray(json.getString("weibo"));
            if (array.length() > 0) {
                banners = new ArrayList<BannerInfo>();
                for (int i = 0; i < array.length(); i++) {
                    BannerInfo banner = new BannerInfo(array.getJSONObject(i));
                    // Entries whose text contains "更换了头像" are left out of the list. The method
                    // returns null when either array is empty.
                    if (banner.text.indexOf("更换了头像") < 0) {
                        banners.add(banner);
                    }
                }
            }
        }
        return banners;
    }

    /**
     * url encode
     *
     * @param str
     */
    private static String urlEncode(String str) {
        try {
            // Null becomes an empty string, so optional parameters are sent empty instead of as
            // the text "null".
            if (str != null)
                str = URLEncoder.encode(str, "utf-8");
            else
                str = "";
        } catch (UnsupportedEncodingException e) {
            str = "";
        }

        return str;
    }

    /**
     * Stores the low 8 bits of the value and advances count by one, growing the buffer first if it
     * is full.
     */
    public final ApiUtils writeByte(int value) {
        int pos = count;
        if (pos + 1 > buffer.length) {
            grow(1);
        }
        buffer[pos] = (byte) value;
        count = pos + 1;
        return this;
    }

    /**
     * Writes two raw low bytes in the order given; unlike writeShort, the values are not split.
     */
    final ApiUtils writeBytePair(int first, int second) {
        int pos = count;
        if (pos + 2 > buffer.length)
            grow(2);
        byte buf[] = buffer;
        int next = pos + 1;
        buf[pos] = (byte) first;
        buf[next] = (byte) second;
        count = next + 1;
        return this;
    }

    /**
     * Writes a 2-byte big-endian length and then one byte per character; for example, "AB" gives
     * 00 02 41 42. Characters must be in 1..127.
     */
    public final ApiUtils writeString(String s) {
        int length = s.length();
        int pos = count;
        if (pos + 2 + length > buffer.length)
            grow(length + 2);
        byte buf[] = buffer;
        int next = pos + 1;
        buf[pos] = (byte) (length >>> 8);
        int start = next + 1;
        buf[next] = (byte) length;
        int index = 0;
        int out = start;
        while (index < length) {
            char c = s.charAt(index);
            if (c <= 0 || c > '\177')
                throw new UnsupportedOperationException();
            buf[out] = (byte) c;
            index++;
            out++;
        }
        count = out;
        return this;
    }

    /**
     * With a null array the space is still reserved and count still advances by length, so
     * whatever is in that part of the buffer becomes part of the output.
     */
    public final ApiUtils writeBytes(byte bytes[], int length) {
        if (count + length > buffer.length)
            grow(length);
        if (bytes != null)
            System.arraycopy(bytes, 0, buffer, count, length);
        count += length;
        return this;
    }

    /**
     * Big-endian 16 bits: 0x1234 is written as 0x12, 0x34. Higher bits of the int are dropped.
     */
    public final ApiUtils writeShort(int value) {
        int pos = count;
        if (pos + 2 > buffer.length)
            grow(2);
        byte buf[] = buffer;
        int next = pos + 1;
        buf[pos] = (byte) (value >>> 8);
        buf[next] = (byte) value;
        count = next + 1;
        return this;
    }

    /**
     * One raw byte followed by a big-endian 16-bit value, for a total of three bytes; for example,
     * (7, 0x0102) gives 07 01 02.
     */
    final ApiUtils writeBytesTriple(int first, int value) {
        int pos = count;
        if (pos + 3 > buffer.length)
            grow(3);
        byte buf[] = buffer;
        int next = pos + 1;
        buf[pos] = (byte) first;
        buf[next++] = (byte) (value >>> 8);
        buf[next] = (byte) value;
        count = next + 1;
        return this;
    }

    /**
     * Big-endian 32 bits: 0x01020304 is written as 01 02 03 04. The >> on the top byte gives the
     * same byte as >>> once it is cast.
     */
    public final ApiUtils writeInt(int value) {
        int pos = count;
        if (pos + 4 > buffer.length)
            grow(4);
        byte buf[] = buffer;
        int p1 = pos + 1;
        buf[pos] = (byte) (value >> 24);
        int p2 = p1 + 1;
        buf[p1] = (byte) (value >>> 16);
        int p3 = p2 + 1;
        buf[p2] = (byte) (value >>> 8);
        buf[p3] = (byte) value;
        count = p3 + 1;
        return this;
    }

}
