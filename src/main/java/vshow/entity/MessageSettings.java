/*
 * Keeps one shared set of message notification switches and a start and end time of day, stored as
 * JSON in DataCache under the key putmessagesetting. The constructor sets defaults of 01:00 to
 * 09:00 and then overlays any stored JSON. getInstance reloads on every call, so field changes not
 * passed through saveSetting are overwritten whenever stored values exist. Times travel as
 * four-digit HHmm strings and are read back by parseTime.
 */
package vshow.entity;

import android.text.TextUtils;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import vshow.util.DataCache;

public final class MessageSettings {

    public boolean putMessageEnabled = true;
    public boolean soundEnabled = true;
    public boolean vibrateEnabled = false;
    public boolean primeTimeEnabled = true;
    public Date startTime = new Date();
    public Date endTime = new Date();

    /**
     * Created when the class loads, so the constructor's first cache read happens then.
     */
    private static final MessageSettings INSTANCE = new MessageSettings();

    private MessageSettings() {
        startTime.setHours(1);
        startTime.setMinutes(0);
        endTime.setHours(9);
        endTime.setMinutes(0);
        loadSetting();
    }

    public static MessageSettings getInstance() {
        INSTANCE.loadSetting();
        return INSTANCE;
    }

    /**
     * Splits an HHmm number into hours and minutes: "0830" parses to 830, giving minutes 30 and
     * hours (830 - 30) / 100 = 8; a non-numeric string throws NumberFormatException, which
     * loadSetting does not catch.
     */
    private static void parseTime(Date date, String str) {
        int time = Integer.parseInt(str);
        date.setMinutes(time % 100);
        date.setHours((time - (time % 100)) / 100);
    }

    private String buildJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("IsPutMessage", this.putMessageEnabled);
            json.put("IsSound", this.soundEnabled);
            json.put("IsVibrate", this.vibrateEnabled);
            json.put("IsPrimeTime", this.primeTimeEnabled);
            // Gives zero-padded 24-hour text such as "0100" for 01:00, the form parseTime reads
            // back.
            SimpleDateFormat format = new SimpleDateFormat("HHmm");
            json.put("StartTime", format.format(this.startTime).toString());
            json.put("EndTime", format.format(this.endTime).toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    private void loadSetting() {
        String json = "";
        json = DataCache.getInstance().get("putmessagesetting");
        // With nothing stored, the current field values are kept.
        if (TextUtils.isEmpty(json)) {
            return;
        }
        Log.i(this.toString(), "readSetting--" + json);
        try {
            JSONObject jsonObject = new JSONObject(json);
            // Each getter throws on a missing key, which stops the load midway with earlier fields
            // updated and later ones unchanged.
            this.putMessageEnabled = jsonObject.getBoolean("IsPutMessage");
            this.soundEnabled = jsonObject.getBoolean("IsSound");
            this.primeTimeEnabled = jsonObject.getBoolean("IsPrimeTime");
            this.vibrateEnabled = jsonObject.getBoolean("IsVibrate");
            parseTime(startTime, jsonObject.getString("StartTime"));
            parseTime(endTime, jsonObject.getString("EndTime"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void saveSetting() {
        String json = buildJson();
        Log.d(this.toString(), "saveSetting--" + json);
        // Passes the JSON to DataCache under the same key loadSetting reads.
        DataCache.getInstance().readFileText("putmessagesetting", json);
    }
}
