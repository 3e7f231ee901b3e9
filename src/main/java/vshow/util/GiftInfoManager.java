/*
 * Fetches the gift catalog once over HTTP and serves GiftInfo lookups by numeric id from a shared
 * static table. The first getGift call builds the instance, whose constructor subscribes to HTTP
 * data and failure events on RequestQueue and enqueues the getGiftInfo request. Until exEvent has
 * parsed a reply, getGift returns null. exEvent reads the "data" object keyed by id, fills the
 * table, unsubscribes and notifies RoomController when one exists. Failures and unparsable replies
 * re-enqueue the same request.
 */
package vshow.util;

import java.util.Dictionary;
import java.util.Hashtable;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import vshow.account.HttpRequest;
import vshow.account.RequestQueue;
import vshow.entity.room.GiftInfo;
import vshow.events.BaseEvent;
import vshow.events.EventHandler;
import vshow.events.HttpEvent;
import vshow.events.UIEvent;
import vshow.view.room.RoomController;

public final class GiftInfoManager implements EventHandler {
    /**
     * Holds the raw body of the last reply that exEvent tried to parse.
     */
    public static String lastResponse;

    /**
     * Keys are decimal id strings, the same as the JSON keys, so a lookup converts the int id with
     * String.valueOf.
     */
    private static Dictionary<String, GiftInfo> gifts = new Hashtable<String, GiftInfo>();
    private static GiftInfoManager instance = null;

    private GiftInfoManager() {
        RequestQueue.getInstance().addListener(HttpEvent.HTTP_GET_DATA, this);
        RequestQueue.getInstance().addListener(HttpEvent.HTTP_GET_FAILED, this);
        HttpRequest req = new HttpRequest();
        req.url = "http://api.liveshow.example/phone/getgift.ashx";
        req.tag = "getGiftInfo";
        RequestQueue.getInstance().enqueue(req);
    }

    /**
     * Returns null for an unknown id, or for any id while the first reply is still pending.
     */
    public static GiftInfo getGift(final int id) {
        if (GiftInfoManager.instance == null) {
            GiftInfoManager.instance = new GiftInfoManager();
        }
        return GiftInfoManager.gifts.get(String.valueOf(id));
    }

    @Override
    public final void exEvent(final BaseEvent e) {
        JSONObject json = null;
        HttpEvent he = (HttpEvent) e;
        // Only this class's own tagged request is retried, and it is re-enqueued immediately on
        // each failure.
        if (e.type == HttpEvent.HTTP_GET_FAILED) {
            if (he.request.tag.equals("getGiftInfo")) {
                HttpRequest req = new HttpRequest();
                req.url = "http://api.liveshow.example/phone/getgift.ashx";
                req.tag = "getGiftInfo";
                RequestQueue.getInstance().enqueue(req);
            }
        } else if (e.type != HttpEvent.HTTP_GET_DATA || he.request.tag.equals("getGiftInfo")) {
            GiftInfoManager.lastResponse = he.request.body;
            try {
                json = new JSONObject(GiftInfoManager.lastResponse).getJSONObject("data");
                Iterator<String> iter = json.keys();

                GiftInfo gift;
                JSONObject obj;
                while (iter.hasNext()) {
                    String key = iter.next();
                    obj = json.getJSONObject(key);
                    gift = new GiftInfo();
                    gift.id = Integer.parseInt(key);
                    gift.shortName = obj.getString("n");
                    gift.name = obj.getString("name");
                    gift.type = obj.getInt("type");
                    gift.price = obj.getInt("price");
                    // Optional flags default to 0 and version defaults to "0". isWorld keeps
                    // GiftInfo's own default when the field is absent.
                    if (obj.has("istx")) {
                        gift.isTx = obj.getInt("istx");
                    } else {
                        gift.isTx = 0;
                    }
                    if (obj.has("islz")) {
                        gift.isLz = obj.getInt("islz");
                    } else {
                        gift.isLz = 0;
                    }
                    if (obj.has("isyx")) {
                        gift.isYx = obj.getInt("isyx");
                    } else {
                        gift.isYx = 0;
                    }
                    if (obj.has("isworld")) {
                        gift.isWorld = obj.getInt("isworld");
                    }

                    if (obj.has("version")) {
                        gift.version = obj.getString("version");
                    } else {
                        gift.version = "0";
                    }

                    // A later reply with the same id replaces the earlier entry.
                    GiftInfoManager.gifts.put(key, gift);
                }

                // Listeners are removed only after a full parse, so later responses are ignored.
                // After a JSONException they stay registered for the retry.
                RequestQueue.getInstance().removeListener(HttpEvent.HTTP_GET_DATA, this);
                RequestQueue.getInstance().removeListener(HttpEvent.HTTP_GET_FAILED, this);

                if (RoomController.instance != null) {
                    RoomController.instance.dispatchEvent(new UIEvent(this, UIEvent.GET_GIFT_INFO));
                }
            } catch (JSONException e1) {
                // Gifts put before the parse error stay in the table while the request is sent
                // again.
                HttpRequest req = new HttpRequest();
                req.url = "http://api.liveshow.example/phone/getgift.ashx";
                req.tag = "getGiftInfo";
                RequestQueue.getInstance().enqueue(req);
                e1.printStackTrace();
            }
        }
    }
}
