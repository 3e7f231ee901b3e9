/*
 * Splits a JSON payload into two RoomInfo lists, from keys location and other, and skips entries
 * that are not objects. An exception during parsing keeps the rooms added so far.
 */
package vshow.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class LocationList {
	public List<RoomInfo> locations;
	public List<RoomInfo> others;

	public LocationList() {
		locations = new ArrayList<RoomInfo>();
		others = new ArrayList<RoomInfo>();
	}

	public LocationList(JSONObject jsonObject) {
		locations = new ArrayList<RoomInfo>();
		others = new ArrayList<RoomInfo>();
		try {
			JSONArray jsArray;
			if (jsonObject != null) {
				jsArray = jsonObject.optJSONArray("location");
				int listSize = jsArray == null ? 0 : jsArray.length();
				if (listSize > 0) {
					locations.clear();
					for (int i = 0; i < listSize; i++) {
						JSONObject jObject = jsArray.optJSONObject(i);
						if (jObject == null) {
							continue;
						}
						RoomInfo roomInfo = new RoomInfo(jObject);
						locations.add(roomInfo);
					}

					// other is read only when location has at least one entry. With location empty
					// or missing, both lists stay empty even if other holds rooms.
					jsArray = jsonObject.optJSONArray("other");
					listSize = jsArray == null ? 0 : jsArray.length();
					if (listSize > 0) {
						others.clear();
						for (int i = 0; i < listSize; i++) {
							JSONObject jObject = jsArray.optJSONObject(i);
							if (jObject == null) {
								continue;
							}
							RoomInfo roomInfo = new RoomInfo(jObject);
							others.add(roomInfo);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
