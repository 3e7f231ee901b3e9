/*
 * Main-thread handler for the area room counts. A loading task posts message 0x4111 with the reply
 * text; the handler appends rows of name and number to the fragment's rooms list and shows them in
 * roomList through a new SimpleAdapter. Each outcome ends by choosing which of the waiting view,
 * the list and the error layout shows. Any other message code is ignored.
 */
package vshow.rooms;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.SimpleAdapter;

import com.zalveren.vshow.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Turns the task's JSON reply into list rows; after each outcome exactly one of the waiting view,
 * the list and the error layout is visible.
 */
final class AreaRoomsHandler extends Handler {
    private AreaRoomsFragment fragment;

    AreaRoomsHandler(AreaRoomsFragment areaRoomsFragment) {
        this.fragment = areaRoomsFragment;
    }

    @Override
    public final void handleMessage(Message message) {
        // Only 0x4111 is handled; any other what falls to default and returns without touching a
        // view.
        switch (message.what) {
            case 0x4111:
                // A null reply means the request failed and is shown the same way as a parse
                // error.
                if (message.obj == null) {
                    // The three error branches set the same visibilities, so a change to the error
                    // display must be made in each of them.
                    this.fragment.errorText.setText("网络连接异常，请重试！");
                    this.fragment.waitingView.setVisibility(View.GONE);
                    this.fragment.roomList.setVisibility(View.GONE);
                    this.fragment.errorLayout.setVisibility(View.VISIBLE);
                    return;
                }
                try {
                    // The reply must be a JSON array of objects, with p as the row name and n as
                    // the number; [{"p":"A","n":12}] gives one row.
                    JSONArray jSONArray = new JSONArray(String.valueOf(message.obj));
                    if (jSONArray.length() > 0) {
                        this.fragment.waitingView.setVisibility(View.GONE);
                        this.fragment.roomList.setVisibility(View.VISIBLE);
                        this.fragment.errorLayout.setVisibility(View.GONE);
                        // For example, [{"p":"A","n":12},5,{"n":3}] gives the rows A/12 and ""/3,
                        // and the 5 is skipped.
                        for (int i = 0; i < jSONArray.length(); i++) {
                            JSONObject optJSONObject = jSONArray.optJSONObject(i);
                            // Entries that are not objects are skipped; a missing p or n falls
                            // back to an empty string or 0.
                            if (optJSONObject != null) {
                                String optString = optJSONObject.optString("p");
                                int optInt = optJSONObject.optInt("n");
                                // The map keys name and number must match the from array of the
                                // adapter below, which maps them in order to R.id.pname and
                                // R.id.number.
                                Map hashMap = new HashMap();
                                hashMap.put("name", optString);
                                hashMap.put("number", Integer.valueOf(optInt));
                                // Rows go into the fragment's list, which AreaRoomsItemClickListener
                                // indexes by click position.
                                this.fragment.rooms.add(hashMap);
                            }
                        }
                        // rooms is not cleared in this handler, so rows already in it stay ahead
                        // of the new ones and the adapter shows them all.
                        this.fragment.roomAdapter = new SimpleAdapter(this.fragment.context, this.fragment.rooms, R.layout.item_arearoomcount, new String[]{"name", "number"}, new int[]{R.id.pname, R.id.number});
                        this.fragment.roomList.setAdapter(this.fragment.roomAdapter);
                        // Returning here skips the no-data branch below.
                        return;
                    }
                    // An empty array shows a no-data message instead of the network error.
                    this.fragment.errorText.setText("未获取到任何数据，请重试！");
                    this.fragment.waitingView.setVisibility(View.GONE);
                    this.fragment.roomList.setVisibility(View.GONE);
                    this.fragment.errorLayout.setVisibility(View.VISIBLE);
                    return;
                } catch (Exception e) {
                    // Reached when the text is not a JSON array, for example an object, or when
                    // any other exception occurs while building rows; it shows the network
                    // message, not the no-data one.
                    this.fragment.errorText.setText("网络连接异常，请重试！");
                    this.fragment.waitingView.setVisibility(View.GONE);
                    this.fragment.roomList.setVisibility(View.GONE);
                    this.fragment.errorLayout.setVisibility(View.VISIBLE);
                    return;
                }
            default:
                return;
        }
    }
}
