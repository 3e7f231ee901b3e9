/*
 * Part of the stand-in server for local runs: the lobby's endpoints beside Api's getnewlist and
 * getadlist, computed from the Model: the rooms of a province, the live rooms of each province,
 * and the room search.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.Model.User;
import stubserver.StubServer.Reply;
import stubserver.StubServer.Request;

final class LobbyApi {

	private LobbyApi() {
	}

	static void install() {
		StubServer.route("/phone/getlistbylocationnew.ashx", LobbyApi::byLocation);
		StubServer.route("/phone/getprovinceroomcount.ashx", LobbyApi::provinceCounts);
		StubServer.route("/phone/getsearch.ashx", LobbyApi::search);
	}

	/** The anchors whose room is live, busiest first. */
	private static List<User> live() {
		List<User> live = new ArrayList<User>();
		for (User u : StubServer.model().users.values()) {
			if (u.room != null && u.room.live) {
				live.add(u);
			}
		}
		live.sort(Comparator.comparingInt((User u) -> -u.room.online));
		return live;
	}

	/**
	 * location: the live rooms whose anchor is from the province named; other: the other live rooms
	 * (vshow.entity.LocationList).
	 */
	static Reply byLocation(Request req) {
		String province = req.get("province").trim();
		JSONArray location = new JSONArray(), other = new JSONArray();
		for (User a : live()) {
			(province.equals(StubServer.model().provinceName(a.provinceId)) ? location : other).add(Api.roomJson(a));
		}
		return Reply.json(new JSONObject(true).fluentPut("location", location).fluentPut("other", other));
	}

	/** [{p: province, n: its live rooms}] for each province that has one, most first. */
	static Reply provinceCounts(Request req) {
		Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
		for (User a : live()) {
			counts.merge(StubServer.model().provinceName(a.provinceId), 1, Integer::sum);
		}
		JSONArray list = new JSONArray();
		counts.entrySet().stream().sorted((x, y) -> y.getValue() - x.getValue())
				.forEach(e -> list.add(new JSONObject(true).fluentPut("p", e.getKey()).fluentPut("n", e.getValue())));
		return Reply.json(list);
	}

	/** The rooms whose anchor's nickname holds q, or whose idx or cno is q (RoomInfo's keys). */
	static Reply search(Request req) {
		String q = req.get("q").trim();
		JSONArray rooms = new JSONArray();
		for (User a : StubServer.model().users.values()) {
			if (a.room != null && !q.isEmpty() && (a.nickname.contains(q) || q.equals(String.valueOf(a.idx))
					|| q.equals(String.valueOf(a.cno)))) {
				rooms.add(Api.roomJson(a));
			}
		}
		return Reply.json(rooms);
	}
}
