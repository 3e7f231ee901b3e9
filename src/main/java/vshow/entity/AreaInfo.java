/*
 * Three ways to build a group: the byte constructor leaves every field at its default, the list
 * constructor wraps a list made on the client, and the JSON constructor parses a server area. Only
 * the latter two set num, to the room count.
 */
package vshow.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One group of rooms in the lobby: an area of a category ({"name":"…","list":[<room>…]}), or a
 * list built on the client (recommended, local, looked rooms).
 */
public final class AreaInfo {
	public int areaId;
	public String name;
	public String category;
	public int num;
	public List<RoomInfo> rooms = new ArrayList<RoomInfo>();

	public AreaInfo(byte empty) {
	}

	public AreaInfo(String name, List<RoomInfo> rooms) {
		this.name = name;
		// A null list keeps the empty list made at the field, so rooms is never null and num is 0.
		if (rooms != null) {
			this.rooms = rooms;
		}
		num = this.rooms.size();
	}

	public AreaInfo(int id, String parentName, JSONObject jsonObject) {
		try {
			areaId = id;
			category = parentName;
			if (jsonObject != null) {
				name = jsonObject.optString("name");
				JSONArray jsArray = jsonObject.optJSONArray("list");
				int listSize = jsArray == null ? 0 : jsArray.length();
				for (int i = 0; i < listSize; i++) {
					JSONObject jObject = jsArray.optJSONObject(i);
					if (jObject == null) {
						continue;
					}
					// Elements that are not objects are skipped, so num can be less than the array
					// length.
					rooms.add(new RoomInfo(jObject));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Set after the catch, so a failure partway keeps the rooms read so far and num still
		// matches them.
		num = rooms.size();
	}

	@Override
	public final String toString() {
		return "AreaInfo [areaId=" + areaId + ", name=" + name + ", category="
				+ category + ", num=" + num + "]";
	}
}
