/*
 * Tracks who is in a chat room and which users the visible list shows. The handle* methods parse
 * room socket packets into RoomPlayer objects and feed three collections: usersById holds every
 * known user, hidden ones included; sortedUsers is the visible list, kept in descending pageIndex
 * order; pendingUsers queues users for rendering. Changes are announced as PlayerEvents, some on
 * this dispatcher and some on the global room view controller. Incomplete user records are fetched
 * over HTTP, and the replies come back through exEvent. clear2 drops the HTTP listener and nulls
 * the collections.
 */
package vshow.entity.room;

import java.io.IOException;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

import vshow.account.HttpRequest;
import vshow.account.RequestQueue;
import vshow.events.BaseEvent;
import vshow.events.EventDispatcher;
import vshow.events.HttpEvent;
import vshow.events.PlayerEvent;
import vshow.socket.packet.Packet;
import vshow.util.InflateUtil;
import vshow.util.MessagePacket;

/**
 * 房间用户管理类
 */
public final class RoomUserManager extends EventDispatcher {
  public RoomPlayer selfUser;

  private RoomController room;
  private Dictionary<String, RoomPlayer> usersById;// 房间内已有用户 key:用户ID
  /**
   * Visible list in descending pageIndex order; a user's ticket field holds its index when it is
   * inserted or removed.
   */
  public Vector<RoomPlayer> sortedUsers;
  /**
   * Users queued for rendering, unique by userId, filled by enterUser for some roles and by
   * snapshot packets.
   */
  private Vector<RoomPlayer> pendingUsers;
  /**
   * Ids already requested with packet 6410; requestUserInfo sends at most once per id until a
   * complete player info packet removes the id here.
   */
  private Dictionary<String, String> requestedIds;

  /**
   * Ids with an HTTP user info request still outstanding; exEvent removes the entry once the JSON
   * reply is parsed.
   */
  private Dictionary<String, Boolean> pendingInfoRequests = new Hashtable<String, Boolean>();

  public RoomUserManager(RoomController room) {
    this.room = room;

    usersById = new Hashtable<String, RoomPlayer>();
    sortedUsers = new Vector<RoomPlayer>();
    pendingUsers = new Vector<RoomPlayer>();
    requestedIds = new Hashtable<String, String>();

    // From here on, every HTTP_GET_DATA event from the shared queue reaches exEvent until clear2
    // removes the listener.
    RequestQueue.getInstance().addListener(HttpEvent.HTTP_GET_DATA, this);
  }

  /**
   * 添加用户信息
   */
  private Boolean addUser(RoomPlayer user) {
    // Adds the user only when the id is absent and returns true; an existing entry is kept rather
    // than replaced, so the first object stored for an id stays in the map.
    String id = String.valueOf(user.userId);

    if (usersById != null) {
      if (usersById.get(id) == null && user != null) {
        usersById.put(String.valueOf(user.userId), user);
        return true;
      }
    }

    return false;
  }

  /**
   * 判断是否已存在用户
   */
  private Boolean containsUser(RoomPlayer user) {
    // Compares by userId rather than by object, so a freshly parsed copy of a listed user still
    // counts as present.
    if (sortedUsers != null) {
      for (int i = 0; i < sortedUsers.size(); i++) {
        if (sortedUsers.get(i).userId == user.userId) {
          return true;
        }
      }
      return false;
    }
    return false;
  }

  private void addPendingUser(RoomPlayer user) {
    if (pendingUsers == null) {
      pendingUsers = new Vector<RoomPlayer>();
    }
    for (int i = 0; i < pendingUsers.size(); i++) {
      if (pendingUsers.get(i).userId == user.userId) {
        return;
      }
    }
    pendingUsers.add(user);
  }

  /**
   * 清除数据
   */
  @Override
  public final void clear2() {
    super.clear2();

    // 置空房间
    room = null;

    // 清除用户列表
    while (usersById.keys().hasMoreElements()) {
      usersById.remove(usersById.keys().nextElement());
    }
    usersById = null;

    // 清除排序后的用户列表
    sortedUsers.clear();
    sortedUsers = null;

    // 清除待渲染用户列表
    pendingUsers.clear();
    pendingUsers = null;

    // 置空当前用户类
    selfUser = null;

    // 移除HTTP返回事件侦听
    RequestQueue.getInstance().removeListener(HttpEvent.HTTP_GET_DATA, this);
  }

  /**
   * 移除指定用户
   */
  public final void removeUser(RoomPlayer user) {
    String id = String.valueOf(user.userId);
    if (usersById.get(id) != null) {
      usersById.remove(id);
    }

    if (containsUser(user)) {
      for (int i = 0; i < sortedUsers.size(); i++) {
        if (sortedUsers.get(i).userId == user.userId) {
          // The object stored in the list, not the argument, is announced, with ticket set to the
          // row it occupied so listeners can delete that row.
          user = sortedUsers.remove(i);
          user.ticket = i;

          dispatchEvent(new PlayerEvent(this, PlayerEvent.PLAYER_DEL, user));
          break;
        }
      }
    }

    pendingUsers.remove(user);
  }

  /**
   * <pre>
   * 进入用户操作
   * 1.添加到用户表。
   * 2.给用户排序
   * 3.若用户存在，则不进行添加。
   * 4.若用户被屏蔽，且不为自己，越级用户也不能显示。
   * </pre>
   */
  public final void enterUser(RoomPlayer user, int msgType) {
    if (user == null)
      return;

    // 添加用户
    if (!addUser(user) && containsUser(user)) {
      return;
    }

    // 加入待渲染用户列表
    boolean needLoad = user.role <= 3 && user.role != 2;
    if (needLoad) {
      addPendingUser(user);
    }

    // 已存在的用户不重复添加(用户列表消息除外)
    if (containsUser(user) && msgType != 1020) {
      return;
    }

    // 是否屏蔽高级用户，true：屏蔽,false：不屏蔽
    if (user.isHidden && user.userId != selfUser.userId && selfUser.rank != 100) {
      return;
    }

    // 获取排序位置
    int ticket = -1;

    // Binary search for the insertion index. Example: with pageIndex values [9, 5, 2] and a user
    // at 4, index 1 holds 5, which is not smaller, so low becomes 1; index 2 holds 2, which is
    // smaller, so high becomes 2. The next index, 1, equals low, and since 5 >= 4 the index
    // becomes 2, giving [9, 5, 4, 2].
    Vector<RoomPlayer> userList = sortedUsers;
    if (userList != null && userList.size() != 0) {
      int high = userList.size();
      int index = high / 2;
      int low = 0;

      // An equal pageIndex stops the search at once, so the new user is inserted before the user
      // with the same pageIndex.
      while (userList.get(index).pageIndex != user.pageIndex) {
        if (userList.get(index).pageIndex < user.pageIndex) {
          high = index;
        } else {
          low = index;
        }

        index = (low + high) / 2;

        // 到达边界时，插入到不小于该用户的元素之后
        if (index == low || index == high) {
          if (userList.get(index).pageIndex >= user.pageIndex) {
            index += 1;
          }
          break;
        }
      }

      ticket = index;
    } else {
      ticket = 0;
    }

    // 判断用户是否可进入房间
    if (msgType != 1020) {
      if(ticket <= sortedUsers.size()){
        if(ticket == sortedUsers.size()){
          // 排在末尾时，人数已满或用户不可进入则不添加
          if(room.guardLevel >= 40){
            ticket = -1;
          }else if(!user.canEnter()) {
            ticket = -1;
          }
        }
      }else{
        ticket = -1;// 大于用户总数，则不进入
      }
    }

    if (ticket >= 0) {
      // Later users shift down one place; only the new user's ticket is set, and the PLAYER_ADD
      // event carries that row index.
      sortedUsers.add(ticket, user);// 插入相关位置

      user.ticket = ticket;

      dispatchEvent(new PlayerEvent(this, PlayerEvent.PLAYER_ADD, user));
    }
  }

  /**
   * 处理用户消息(数据不完整时从HTTP获取用户消息)
   */
  public final void handlePlayerInfo(Packet packet) {
    // A header value at offset 12 below 55 sends the user to an HTTP fetch; otherwise the user
    // record is parsed from offset 20.
    if (packet.getIntAt(12) < 55) {
      int userId = packet.getIntAt(16);
      // Skips the call when a request for this id is already outstanding, so repeated short
      // packets cause a single HTTP call.
      if (pendingInfoRequests.size() > 0 && pendingInfoRequests.get("" + userId) != null && pendingInfoRequests.get("" + userId).booleanValue())return;
      
      pendingInfoRequests.put("" + userId, true);
      
      HttpRequest request = new HttpRequest();
      request.url = "http://api.example/userinfo/get.ashx?i=" + userId;
      request.tag = "getPlayerInfo";

      RequestQueue.getInstance().enqueue(request);
    } else {
      packet.setPosition(20);
      RoomPlayer user = RoomPlayer.read(packet, false);

      // addUser keeps any existing entry, but the parsed user is still sent in the event, and the
      // id leaves requestedIds so requestUserInfo can ask again.
      addUser(user);
      requestedIds.remove("" + user.userId);
      dispatchEvent(new PlayerEvent(this, PlayerEvent.GET_PLAYER_FROM_HTTP, user));
    }
  }

  /**
   * <pre>
   * 获取用户列表
   * 进入房间渲染用户列表，隐身用户不加入
   * </pre>
   */
  public final void handleUserList(MessagePacket pkg) {
    RoomPlayer user;
    while (pkg.remaining() > 0) {
      user = RoomPlayer.read(pkg, false);

      if (!user.isHidden) {
        // Passing 1020 lets list entries skip enterUser's second duplicate check and its capacity
        // check.
        enterUser(user, 1020);// 用户进入
      }
    }
  }

  /**
   * 判断是否存在该用户
   * 
   * @param userId 用户ID
   */
  public final boolean hasUser(int userId) {
    return usersById != null && usersById.get(String.valueOf(userId)) != null;
  }

  /**
   * 获取用户信息
   */
  public final RoomPlayer getUser(int userId) {
    return usersById == null ? null : usersById.get(String.valueOf(userId));
  }

  /**
   * 设置用户角色
   */
  public final void setUserRole(RoomPlayer user, int role) {
    String id = String.valueOf(user.userId);
    if (usersById.get(id) != null) {
      usersById.get(id).role = role;
    }
  }

  /**
   * 读取自身用户信息，并发送800号请求
   */
  public final void handleSelfEnter(Packet packet) {
    // 获取用户
    packet.setPosition(20);
    // Must run before handleUserJoin, which always reads selfUser, and before enterUser meets a
    // hidden user.
    selfUser = RoomPlayer.read(packet, true);
    selfUser.rights = packet.getIntAt(16);

    int userId = selfUser.userId;
    int roomId = room.roomIdx;

    // Packet 800 carries eight body bytes from offset 20: the room index, then this user's id.
    Packet ranks = new Packet(28, 800, 0, 8, 0);
    ranks.setPosition(20);
    ranks.writeInt(room.roomIdx);
    ranks.writeInt(selfUser.userId);
    byte[] pkg = ranks.getArray();

    room.sendBytes(pkg);
  }

  /**
   * 向服务器请求用户信息(已在requestedIds里或者不大于0的不再请求)
   */
  public final void requestUserInfo(int userId) {
    if (userId <= 0)
      return; // 不大于0的不再请求

    String id = "" + userId;
    if (requestedIds.get(id) != null)
      return; // 已在数组里的不再请求
    requestedIds.put(id, id);

    Packet packet = new Packet(20, 6410, userId, 0, userId);
    byte[] pkg = packet.getArray();

    room.sendBytes(pkg);
  }

  /**
   * 获取用户离开房间
   */
  public final void handleUserLeave(Packet packet) {
    packet.setPosition(20);
    // Skips the first body int, takes the user id, then consumes the remaining string without
    // using it.
    packet.readInt();
    int userId = packet.readInt();
    packet.readString(packet.remaining(), "utf-8");

    RoomPlayer user = getUser(userId);

    if (user != null) {
      packet.getIntAt(16);

      removeUser(user);
      vshow.view.room.RoomController.instance.dispatchEvent(new PlayerEvent(this, PlayerEvent.PLAYER_LEAVE, user));
    }
    // guardLevel drops on every leave packet, whether or not the id was known; handleUserJoin
    // raises it for each other user's join, and enterUser compares it with 40.
    room.guardLevel--;
  }

  /**
   * <pre>
   * 用户隐身/现身变化
   * 隐身则移除用户，现身则加入用户
   * </pre>
   */
  public final void handleUserRoleChange(Packet packet) {
    packet.setPosition(20);

    packet.readInt();
    // The second body int is the hidden flag: 1 hides the user, any other value shows them.
    boolean isHidden =1 == packet.readInt();

    // 用户
    RoomPlayer user = RoomPlayer.read(packet, false);

    if (isHidden) {
      packet.getIntAt(16);
    } else {
      user.rights = packet.getIntAt(16);
    }

    user.isHidden = isHidden;

    // Nothing changes before selfUser is known, for the viewer's own toggle, or for a rank-100
    // viewer, who already sees hidden users.
    if (selfUser == null || selfUser.userId == user.userId || selfUser.rank == 100)
      return;

    // 加入或者退出用户
    if (!user.isHidden) {
      // 6901 is not 1020, so an already listed user is not added twice and the capacity check
      // applies.
      enterUser(user, 6901);
    } else {
      removeUser(user);
    }
  }

  /**
   * <pre>
   * 用户进入房间
   * 隐身用户只记录，其他用户加入列表
   * </pre>
   */
  public final void handleUserJoin(Packet packet) {
    packet.setPosition(20);

    // 得到用户
    RoomPlayer user = RoomPlayer.read(packet, false);

    user.rights = packet.getIntAt(16);

    // 用户进入通知
    vshow.view.room.RoomController.instance.dispatchEvent(new PlayerEvent(this, PlayerEvent.PLAYER_ENTER, user));

    // The viewer's own join is only announced. For other users, a hidden user is stored without a
    // list row and a visible user goes through enterUser, and either way guardLevel rises.
    if (user.userId != selfUser.userId) {
      if (user.isHidden) {
        addUser(user);
      } else {
        enterUser(user, 1021);
      }
      room.guardLevel++;
    }
  }

  /**
   * <pre>
   * 获取用户快照
   * 数据被压缩时先解压
   * </pre>
   */
  public final void handleUserSnapshot(Packet packet) {
    // Records from this packet only reach pendingUsers, not usersById or the visible list; the
    // payload is inflated when the header ints at offsets 8 and 12 differ.
    byte[] pkg = packet.readPayload();

    try {
      // 数据被压缩时解压
      if (packet.getIntAt(12) != packet.getIntAt(8)) {
        pkg = InflateUtil.inflate(pkg);
      }

      MessagePacket pack = new MessagePacket(pkg);

      while (pack.remaining() > 0) {
        addPendingUser(RoomPlayer.read(pack, false));// 只渲染用户
      }
    } catch (IOException e) {
      // An IOException leaves the records read so far queued and drops the rest; only the stack
      // trace is printed.
      e.printStackTrace();
    }
  }

  /**
   * <pre>
   * 获取用户列表
   * 推送完整用户列表(可能压缩过)
   * </pre>
   */
  public final void handleCompressedUserList(Packet packet) {
    byte[] pkg = packet.readPayload();

    try {
      // 数据被压缩时解压
      if (packet.getIntAt(12) != packet.getIntAt(8)) {
        pkg = InflateUtil.inflate(pkg);
      }

      // Same decompression rule as the snapshot, but the entries go through handleUserList and so
      // can enter the visible list.
      handleUserList(new MessagePacket(pkg));// 用户列表
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  @Override
  public final void exEvent(BaseEvent event) {
    if (event.type == HttpEvent.HTTP_GET_DATA) {
      HttpEvent e = (HttpEvent) event;

      // Only replies tagged getPlayerInfo, as set by handlePlayerInfo, are handled; other HTTP
      // events from the shared queue are ignored.
      if (e.request.tag.equals("getPlayerInfo")) {
        try {
          // Each field is read from the JSON as a string and parsed to an int. A missing key
          // throws a JSONException, which is only printed and leaves the id in
          // pendingInfoRequests, so no new request is sent for that id.
          JSONObject json = new JSONObject(e.request.body);
          RoomPlayer user = new RoomPlayer();

          user.userId = Integer.parseInt(json.getString("i"));
          user.level = Integer.parseInt(json.getString("x"));
          user.name = json.getString("e");
          json.getString("e");
          user.rank = Integer.parseInt(json.getString("u"));

          int money = Integer.parseInt(json.getString("t"));
          user.state = Integer.parseInt(json.getString("l"));
          user.fansCount = Integer.parseInt(json.getString("g"));
          user.ranking = Integer.parseInt(json.getString("n"));
          addUser(user);
          
          // Clearing the id lets a later short info packet request this user again.
          pendingInfoRequests.remove("" + user.userId);

          dispatchEvent(new PlayerEvent(this, PlayerEvent.GET_PLAYER_FROM_HTTP, user));
        } catch (JSONException err) {
          err.printStackTrace();
        }
      }
    }
  }
}
