/*
 * Represents one room user decoded from a binary MessagePacket, using one of two field layouts
 * chosen by whether the current room's clientVersion contains "3.1.2". It also acts as an
 * EventHandler for an HTTP reply tagged with its userId, storing the face address and then
 * unregistering from RequestQueue. The predicate methods only compare raw sex, state and vipType
 * values.
 */
package vshow.entity.room;

import org.json.JSONException;
import org.json.JSONObject;

import vshow.account.RequestQueue;
import vshow.events.BaseEvent;
import vshow.events.EventHandler;
import vshow.events.HttpEvent;
import vshow.util.MessagePacket;
import vshow.view.room.RoomController;

public final class RoomPlayer implements EventHandler {

	public int userId = 0;
	public int sex = 0;
	public int vipLevel = 0;
	public boolean isDefault = false;
	public int fansCount = 0;
	public int state = 0;
	public int role = 0;
	public int rank = 0;
	public boolean isHidden = false;
	public String name = "";

	public int income = 0;
	public int rights = 0;
	public boolean isMuted = false;
	public boolean isVerified = false;
	
	public String face = null;
	public boolean hasFace = true;
	public int pageIndex;
	
	public int ranking = 0;
	public int vipType = 0;
	public int ticket;
	public int level;
	
	/**
	 * Creates the placeholder on the first call and returns that same mutable object to every
	 * caller after that.
	 */
	public static RoomPlayer getDefault() {
		if (DEFAULT == null) {
			DEFAULT = new RoomPlayer();
			DEFAULT.name = "所有人";
		}
		return DEFAULT;
	}

	private static RoomPlayer DEFAULT;

	/**
	 * Fields are read strictly in packet order, so a missed or reordered read shifts every later
	 * field.
	 */
	public static RoomPlayer read(MessagePacket packet, boolean isRoomer) {
		RoomPlayer player;
		// This branch reads each numeric field with readInt and reads income only when isRoomer is
		// true; the other layout mixes byte, short and int reads and adds ranking, isMuted and
		// vipType.
		if (RoomController.instance != null
				&& RoomController.instance.room != null
				&& RoomController.instance.room.clientVersion.contains("3.1.2")) {
			player = new RoomPlayer();
			player.userId = packet.readInt();
			player.sex = packet.readInt();
			player.vipLevel = packet.readInt();
			player.fansCount = packet.readInt();
			player.state = packet.readInt();
			if (isRoomer) {
				player.income = packet.readInt();
				player.isVerified = true;
			}
			player.role = packet.readInt();
			player.rank = packet.readInt();
			// Consumes one value that the player does not keep.
			packet.readInt();
			player.isHidden = packet.readInt() == 1;
			player.pageIndex = packet.readInt();
			player.name = packet.readString(30, "utf-8");
			player.isDefault = player.sex == 1;
		} else {
			player = new RoomPlayer();
			player.userId = packet.readInt();
			player.vipLevel = packet.readInt();
			player.sex = packet.readByte();
			player.fansCount = packet.readByte();
			player.state = packet.readByte();
			player.role = packet.readByte();
			player.rank = packet.readShort();
			packet.readByte();
			player.isHidden = packet.readByte() == 1;
			player.pageIndex = packet.readInt();
			player.ranking = packet.readInt();
			player.isMuted = packet.readByte() == 1;
			player.vipType = packet.readByte();
			player.name = packet.readString(30, "utf-8");
			player.isDefault = player.sex == 1;
		}
		return player;
	}

	public boolean canEnter() {
		return sex != 7 && vipType != 10;
	}

	public boolean isState80() {
		return state == 80;
	}

	public boolean isState100() {
		return state == 100;
	}

	public boolean isState90() {
		return state == 90;
	}

	public boolean isLowRank() {
		return sex <= 3 || state > 0;
	}

	@Override
	public void exEvent(BaseEvent event) {
		HttpEvent httpEvent = (HttpEvent) event;
		if (httpEvent.type == HttpEvent.HTTP_GET_DATA) {
			// Only the reply tagged "getPlayerFace_" plus this userId is parsed, for example
			// getPlayerFace_42 for user 42; an empty "p" or a JSON error sets hasFace false and
			// face null.
			if (httpEvent.request.tag.equals("getPlayerFace_" + userId)) {
				try {
					JSONObject object = new JSONObject(httpEvent.request.body);
					Integer.parseInt(object.getString("i"));
					face = object.getString("p");
					if (face.equals("")) {
						hasFace = false;
						face = null;
					}
				} catch (JSONException e) {
					hasFace = false;
					face = null;
				}

			}
		}
		// Unregisters from both the success and failure lists after any event, whether or not it
		// matched.
		RequestQueue.getInstance().removeListener(HttpEvent.HTTP_GET_DATA, this);
		RequestQueue.getInstance().removeListener(HttpEvent.HTTP_GET_FAILED, this);
	}

}
