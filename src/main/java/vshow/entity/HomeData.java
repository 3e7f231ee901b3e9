/*
 * Builds the home screen model from one JSON payload. Each area in list is parsed into an Area,
 * whose groups and rooms are merged into flat groups and zones lists. The tuijian rooms are added
 * to zones and to recommended. giftstar toidx values are collected into giftToIds. After adjacent
 * duplicates are removed, recommended becomes a leading group.
 */
package vshow.entity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class HomeData {
	public int online;
	public List<Area> areas = new ArrayList<Area>();
	public List<AreaInfo> groups = new ArrayList<AreaInfo>();
	public List<RoomInfo> zones = new ArrayList<RoomInfo>();
	public List<RoomInfo> recommended = new ArrayList<RoomInfo>();
	public HashSet<Integer> giftToIds = new HashSet<Integer>();

	public HomeData() {
	}

	public HomeData(JSONObject jsonObject) {
		try {
			if (jsonObject != null) {
				online = jsonObject.optInt("online");
				JSONArray jsArray = jsonObject.optJSONArray("list");
				int listSize = jsArray == null ? 0 : jsArray.length();
				// tuijian, giftstar and the recommended group are only processed when list has at
				// least one entry. With an empty or missing list, everything except online stays
				// empty.
				if (listSize > 0) {
					areas.clear();
					zones.clear();
					for (int i = 0; i < listSize; i++) {
						JSONObject jObject = jsArray.optJSONObject(i);
						if (jObject == null) {
							continue;
						}
						Area area = new Area(i + 1, jObject);
						areas.add(area);
						groups.addAll(area.items);
						zones.addAll(area.getZones());
					}

					jsArray = jsonObject.optJSONArray("tuijian");
					if (jsArray != null && jsArray.length() > 0) {
						listSize = jsArray.length();
						int nullRId = 0;
						for (int i = 0; i < listSize; i++) {
							JSONObject jObject = jsArray.optJSONObject(i);
							if (jObject == null) {
								continue;
							}
							// Rooms without an i value get sequential numbers written back into
							// the source JSON. For entries whose i values are 0, 12, 0, the first
							// becomes 1 and the third becomes 2.
							if (jObject.optInt("i") == 0) {
								nullRId++;
								jObject.put("i", nullRId);
							}
							RoomInfo roomInfo = new RoomInfo(jObject);
							zones.add(roomInfo);
							recommended.add(roomInfo);
						}
					}

					// giftToIds is rebuilt here. A missing toidx throws JSONException, which ends
					// this loop but keeps the ids already collected and lets the rest of the
					// constructor run.
					try {
						jsArray = jsonObject.optJSONArray("giftstar");
						giftToIds = new HashSet<Integer>();
						if (jsArray != null && jsArray.length() > 0) {
							listSize = jsArray.length();
							for (int i = 0; i < listSize; i++) {
								jsonObject = jsArray.optJSONObject(i);
								int idx = jsonObject.getInt("toidx");
								if (!giftToIds.contains(idx)) {
									giftToIds.add(idx);
								}
							}
						}
					} catch (JSONException e) {

					}

					if (recommended != null && recommended.size() > 0) {
						// drop adjacent duplicates; the index only advances when nothing was removed
						for (int i = 0; i < recommended.size() - 1;) {
							RoomInfo r1 = recommended.get(i);
							RoomInfo r2 = recommended.get(i + 1);
							// For ids 5, 5, 7 the first 5 is removed, leaving 5, 7. Ids 5, 7, 5
							// are left as they are, because only neighbours are compared.
							if (r1.id == r2.id) {
								recommended.remove(i);
								continue;
							}
							i++;
						}
						AreaInfo areaInfo = new AreaInfo("美女热推", recommended);
						// Index 0 puts the recommended group ahead of every area group.
						groups.add(0, areaInfo);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final String toString() {
		return "Area [online=" + online + ", list size="
				+ (areas == null ? 0 : areas.size()) + "]";
	}
}
