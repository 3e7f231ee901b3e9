/*
 * Parses one area's JSON: its name and its list, where each object becomes an AreaInfo and all of
 * that AreaInfo's rooms are appended to the flat zones list. Entries that are not objects are
 * skipped. An exception part way through leaves both lists holding whatever was added before it.
 */
package vshow.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class Area {
	public List<AreaInfo> items;
	private List<RoomInfo> zones;

	public final List<RoomInfo> getZones() {
		return zones;
	}

	private int id;
	private String name;

	public Area() {
		items = new ArrayList<AreaInfo>();
		zones = new ArrayList<RoomInfo>();
	}

	public Area(int id, JSONObject jsonObject) {
		items = new ArrayList<AreaInfo>();
		zones = new ArrayList<RoomInfo>();
		try {
			this.id = id;
			if (jsonObject != null) {
				name = jsonObject.optString("name");
				JSONArray jsArray = jsonObject.optJSONArray("list");
				int listSize = jsArray == null ? 0 : jsArray.length();
				if (listSize > 0) {
					items.clear();
					zones.clear();
					for (int i = 0; i < listSize; i++) {
						JSONObject jObject = jsArray.optJSONObject(i);
						if (jObject == null) {
							continue;
						}
						// The child id is id * 100 plus the 1-based position, counting skipped
						// entries, so area 2 index 4 gives 205. Ids stay distinct across areas
						// only while a list has at most 100 entries: area 1 index 100 gives 201,
						// the same as area 2 index 0.
						AreaInfo areaInfo = new AreaInfo(id * 100 + i + 1,
								name, jObject);
						items.add(areaInfo);
						zones.addAll(areaInfo.rooms);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final String toString() {
		return "Area [id=" + id + ", name=" + name + ", list size="
				+ (items == null ? 0 : items.size()) + "]";
	}
}
