/*
 * Holds one banner's id, picture addresses and text, either left empty by the no-argument
 * constructor or filled from a JSON object.
 */
package vshow.entity;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 横幅信息
 *
 */
public final class BannerInfo implements Serializable {

    public long id;
    public String smallPicUrl;
    public String largePicUrl;
    public String text;

    public BannerInfo() {

    }

    /**
     * @param object json object,横幅数据对象.
     */
    public BannerInfo(JSONObject object) {
        // optLong and optString give 0 or an empty string for absent keys, so a partial object
        // never throws here.
        id = object.optLong("id");
        largePicUrl = object.optString("large_pic");
        object.optString("middle_pic");
        smallPicUrl = object.optString("small_pic");
        text = object.optString("text");
    }
}
