/*
 * Runs one live-show room session. It loads room info over HTTP, gets a room token when a user is
 * logged in, and opens a socket to the chat server named in that info. It then turns each binary
 * packet from the server into events dispatched on the view. Control flows from loadRoomInfo to
 * the getRoomInfo reply, then the getRoomKey reply (or straight on), then connectSocket, then a
 * join packet on SOCKET_ON_CONNECT, and then handlePacket for each server packet. Packets that
 * name users not yet known wait in deferredPackets and are replayed when the user manager fires
 * GET_PLAYER_FROM_HTTP. clear2 sets destroyed, after which late events and packets are ignored.
 */
package vshow.entity.room;

import java.io.IOException;
import java.util.List;
import java.util.Vector;

import com.api.util.ApiUtils;
import org.cocos2dx.cpp.GameEffectManager;
import org.json.JSONException;
import org.json.JSONObject;

import vshow.account.HttpRequest;
import vshow.account.RequestQueue;
import vshow.entity.AppSetting;
import vshow.entity.Rank;
import vshow.entity.RoomInfo;
import vshow.entity.User;
import vshow.events.BaseEvent;
import vshow.events.ChatEvent;
import vshow.events.EffectEvent;
import vshow.events.EventDispatcher;
import vshow.events.FireWorkEvent;
import vshow.events.HttpEvent;
import vshow.events.KcGiftEvent;
import vshow.events.LuckyGiftEvent;
import vshow.events.PacketEvent;
import vshow.events.PaodaoEvent;
import vshow.events.PlayerEvent;
import vshow.events.RoomEvent;
import vshow.events.RoomNoticeEvent;
import vshow.events.RoomOperateEvent;
import vshow.events.RoomVideoEvent;
import vshow.events.SendGiftEvent;
import vshow.events.SocketEvent;
import vshow.events.UIEvent;
import vshow.events.User_updataMoneyEvent;
import vshow.global.MyApplication;
import vshow.login.UserSession;
import vshow.socket.ProxyClient;
import vshow.socket.packet.Packet;
import vshow.util.GiftInfoManager;
import vshow.util.InflateUtil;
import vshow.util.MessagePacket;
import vshow.util.NetworkController;
import vshow.util.UiUtil;

/**
 * Listens to the shared RequestQueue, its own user manager, the view and the socket client, and
 * reports almost everything by dispatching events on the view rather than on itself. Work that
 * must touch the UI is posted as task objects to view.handler.
 */
public final class RoomController extends EventDispatcher {
    /**
     * The room view: source of the PLAYER_SELECT_* and SYSTEM_NO_NET events, target of every UI
     * event, and owner of the handler that runs posted tasks and toasts.
     */
    vshow.view.room.RoomController view;
    /**
     * Registered in the constructor and unregistered in clear2, which also nulls it so the
     * unregister happens once.
     */
    private NetworkController heartbeat;
    /**
     * Snapshot of the session user taken at construction; null for an anonymous visitor, in which
     * case no token is requested and the join uses the default id text.
     */
    private User loginUser;
    /**
     * Static, so it is shared by every controller in the process. Once filled, later loadRoomInfo
     * calls skip the network request and filter this list directly.
     */
    private static List<Rank> giftStarRanks = null;
    private static int ERROR_CODE_ROOM_KEY = 0x200;
    private static int ERROR_CODE_ROOM_INFO = 0x100;
    private static int ERROR_CODE_CHAT = 0x300;
    /**
     * Filled from the second int of a 1025 packet body.
     */
    public int guardLevel;
    public String welcomeText;
    /**
     * Starts as the constructor argument but is overwritten by the roomidx field of the
     * getRoomInfo reply and by the room info packet; every outgoing packet and the video URL use
     * the current value.
     */
    public int roomIdx;
    /**
     * Keeps the constructor value for the saved browsing-history entry, even after roomIdx has
     * been replaced.
     */
    public int initialRoomIdx;
    public int anchorId;
    public String roomName = "";
    /**
     * Taken from the getRoomInfo "version" field; when it contains "3.1.2" the join packet uses
     * the 80-byte layout instead of the 76-byte one.
     */
    public String clientVersion = "";
    /**
     * True when the status value in a 6001 or 6300 packet is 0.
     */
    public boolean roomOpen;
    public String livePicUrl = null;
    public boolean isReady = false;
    public boolean guideShown;
    /**
     * Entries of giftStarRanks whose toidx matches roomIdx; set to null in clear2, so it cannot be
     * used after teardown.
     */
    public Vector<Rank> roomGiftStars = new Vector();
    public RoomUserManager userManager;
    /**
     * Checked first by exEvent, handlePacket and showToast, so anything that arrives after clear2
     * is dropped.
     */
    boolean destroyed;
    /**
     * Holds the join-refusal packet from case 1002 until clearCurrentPacket resets it.
     */
    Packet currentPacket;
    /**
     * Single slot overwritten by every showSystemText call before a NoticeTask is posted.
     */
    String pendingSystemText;
    private ProxyClient socketClient;
    Vector<Packet> pendingPackets;
    /**
     * Moderation packets waiting for the view handler; queuePacket posts one PendingPacketTask per
     * packet added.
     */
    Vector<Packet> pendingRoomPackets;
    /**
     * The latest 7001 bomb packet; handleBombRequest reads it, releases it and sets it back to
     * null.
     */
    Packet pendingKickPacket = null;
    /**
     * Packets that referenced a user missing from userManager; drained and re-run through
     * handlePacket on each GET_PLAYER_FROM_HTTP.
     */
    Vector<Packet> deferredPackets;
    /**
     * Written into the join packet; in the upstream join it also fills the last header argument.
     */
    private byte packetMode;
    /**
     * 0 for an anonymous join, set to 1 once a room token has been received.
     */
    private byte keyReady;
    private byte roomFlag;
    /**
     * 1 when the login user is marked invisible, otherwise 0; sent in the join packet.
     */
    private byte adminFlag;
    /**
     * Token from the getRoomKey reply's "msg" field; empty until then, so anonymous joins send an
     * empty key.
     */
    private String roomKey;
    /**
     * "0" until a token arrives, then the login user's idx as text.
     */
    private String userIdText;
    /**
     * 1 means live video should play; any other value, including 0 from an empty status string,
     * stops it.
     */
    private int liveStatus;
    private String liveId;
    private String videoUrl;
    private String notice;
    /**
     * Host part of the "chat" field, the text before its first colon; connectSocket refuses to
     * connect while it is null or empty.
     */
    private String chatHost;
    private int chatPort;

    /**
     * Sets the defaults for an anonymous join (id text "0", empty key, keyReady 0) before any
     * request is made, and registers for HTTP results, user-manager lookups and the view's
     * moderation and no-network events. The RequestQueue is a singleton that delivers results for
     * every request, which is why handleHttpEvent filters by tag and clear2 must remove these
     * listeners.
     */
    public RoomController(int roomIdx, vshow.view.room.RoomController view) {
        this.packetMode = 0x1;
        this.keyReady = 0x0;
        this.roomFlag = 0x1;
        this.adminFlag = 0x0;
        this.userIdText = "0";
        this.roomKey = "";

        // The handler object is created with this controller and the reference is not kept here.
        new RoomMessageHandler(this);
        this.deferredPackets = new Vector();
        this.destroyed = false;
        this.view = view;
        this.roomIdx = roomIdx;
        this.initialRoomIdx = roomIdx;
        this.userManager = new RoomUserManager(this);
        this.pendingPackets = new Vector();
        this.pendingRoomPackets = new Vector();
        this.loginUser = UserSession.getInstance().getUser();
        if (this.loginUser != null) {
            // Invisible users join with adminFlag 1; an anonymous visitor keeps 0.
            this.adminFlag = (byte) (this.loginUser.invisible ? 0x1 : 0x0);
        }
        RequestQueue.getInstance().addListener(HttpEvent.HTTP_GET_DATA, this);
        RequestQueue.getInstance().addListener(HttpEvent.HTTP_GET_FAILED, this);
        this.userManager.addListener(PlayerEvent.GET_PLAYER_FROM_HTTP, this);
        view.addListener(PlayerEvent.PLAYER_SELECT_OUT, this);
        view.addListener(PlayerEvent.PLAYER_SELECT_UNCHAT, this);
        view.addListener(PlayerEvent.PLAYER_SELECT_RECHAT, this);
        view.addListener("SYSTEM_NO_NET", this);
        // The heartbeat network monitor is built on the view's activity and handler and started
        // immediately; clear2 is the only place that stops it.
        this.heartbeat = new NetworkController(view.activity, view.handler);
        this.heartbeat.register();
    }

    /**
     * Tears down in a set order: view and manager listeners first, then destroyed is set so queued
     * work is ignored, then the heartbeat, HTTP listeners, socket and user manager are released,
     * and the dispatcher base is cleared last. Socket listeners are removed before
     * socketClient.clear2 so events raised during its shutdown do not reach this object.
     */
    @Override
    public final void clear2() {
        if (this.userManager != null) {
            this.userManager.removeListener(PlayerEvent.GET_PLAYER_FROM_HTTP, this);
        }
        if (this.view != null) {
            this.view.removeListener(PlayerEvent.PLAYER_SELECT_OUT, this);
            this.view.removeListener(PlayerEvent.PLAYER_SELECT_UNCHAT, this);
            this.view.removeListener(PlayerEvent.PLAYER_SELECT_RECHAT, this);
            this.view.removeListener("SYSTEM_NO_NET", this);
        }
        // Set before any resource is released, so an event that arrives while the rest of teardown
        // runs is already filtered out by exEvent and handlePacket.
        this.destroyed = true;
        if (this.roomGiftStars != null) {
            this.roomGiftStars.clear();
        }
        this.roomGiftStars = null;
        if (this.heartbeat != null) {
            this.heartbeat.unregister();
        }
        this.heartbeat = null;
        RequestQueue.getInstance().removeListener(HttpEvent.HTTP_GET_DATA, this);
        RequestQueue.getInstance().removeListener(HttpEvent.HTTP_GET_FAILED, this);
        if (this.socketClient != null) {
            this.socketClient.removeListener(SocketEvent.SOCKET_ON_CONNECT, this);
            this.socketClient.removeListener(SocketEvent.SOCKET_EDGE_ON_CONNECT, this);
            this.socketClient.removeListener("GET_SOCKET_PACKET", this);
            this.socketClient.removeListener(SocketEvent.SOCKET_RECONNECT, this);
            this.socketClient.clear2();
            this.socketClient = null;
        }
        if (this.userManager != null) {
            this.userManager.clear2();
            this.userManager = null;
        }
        super.clear2();
    }

    /**
     * Entry point of a session. The getRoomInfo reply drives the rest of the join through
     * handleHttpEvent.
     */
    public final void loadRoomInfo() {
        HttpRequest request = new HttpRequest();
        request.url = "http://api.liveshow.example/phone/getroomliveinfo.ashx?roomidx="
                + this.roomIdx
                + "&device=1&channel=0,"
                + MyApplication.channel;

        request.tag = "getRoomInfo";
        // Enqueued with a second argument of 0, unlike the gift-star request below; the reply is
        // matched by the "getRoomInfo" tag.
        RequestQueue.getInstance().enqueue(request, 0);

        // Gift-star ranks are fetched only while the shared static list is null. Otherwise the
        // cached list is filtered at once, using roomIdx as it stands now, which is still the
        // constructor value because the room info reply has not arrived yet.
        if (giftStarRanks == null) {
            HttpRequest httpRequest = new HttpRequest();
            httpRequest.url = "http://api.liveshow.example/phone/rankgiftstar.ashx";
            httpRequest.tag = "getGiftStar";
            RequestQueue.getInstance().enqueue(httpRequest);
        } else {
            applyGiftStars();
        }
    }

    /**
     * Requires connectSocket to have created socketClient; before that socketClient is null and
     * the call fails.
     */
    public final int sendBytes(byte[] bytes) {
        return this.socketClient.sendUpstream(bytes);
    }

    /**
     * Builds a 28-byte packet with command 1411: a 20-byte header plus an 8-byte body holding
     * roomIdx and then the self user id (20 + 4 + 4 = 28). It is sent after the self user wins a
     * lucky gift (cases 1410 and 1420).
     */
    public final void sendSelfIdentity() {
        Packet packet = new Packet(28, 1411, 0, 8, 0);
        packet.setPosition(20);
        packet.writeInt(this.roomIdx);
        packet.writeInt(this.userManager.selfUser.userId);
        sendBytes(packet.getArray());
    }

    /**
     * Central listener for every registered source. HTTP results and socket packets are routed
     * first; the remaining types go through an else-if chain. SYSTEM_NO_NET is tested afterwards
     * on its own, so it is checked for every non-HTTP, non-packet event.
     */
    @Override
    public final void exEvent(BaseEvent event) {
        if (!this.destroyed) {
            if (event.type == HttpEvent.HTTP_GET_FAILED) {
                handleHttpEvent((HttpEvent) event);
            } else if (event.type == HttpEvent.HTTP_GET_DATA) {
                handleHttpEvent((HttpEvent) event);
            } else if (event.type == "GET_SOCKET_PACKET") {
                handlePacket(((PacketEvent) event).packet);
            } else {
                String type = event.type;
                String eventString = SocketEvent.SOCKET_RECONNECT;
                if (event.type == SocketEvent.SOCKET_ON_CONNECT) {
                    // Join request sent when the upstream link connects. Both layouts put roomIdx
                    // at offset 20 and the id text right after it. The "3.1.2" layout is 80 bytes
                    // with a 60-byte body: keyReady as an int at 40, then the key, then adminFlag
                    // as an int at 76 (76 + 4 = 80). The other layout is 76 bytes with a 56-byte
                    // body: four single bytes at 40 (packetMode, keyReady, roomFlag, adminFlag),
                    // then the key from offset 44.
                    Packet packet;
                    if (this.clientVersion.contains("3.1.2")) {
                        packet = new Packet(80, 1000, 0, 60, this.packetMode);
                        packet.setPosition(20);
                        packet.writeInt(this.roomIdx);
                        packet.writeString(this.userIdText);
                        packet.setPosition(40);
                        packet.writeInt((int) this.keyReady);
                        packet.writeString(this.roomKey);
                        packet.setPosition(76);
                        packet.writeInt((int) this.adminFlag);
                        this.socketClient.sendUpstream(packet.getArray());
                    } else {
                        packet = new Packet(76, 1000, 0, 56, this.packetMode);
                        packet.setPosition(20);
                        packet.writeInt(this.roomIdx);
                        packet.writeString(this.userIdText);
                        packet.setPosition(40);
                        packet.writeByte(this.packetMode);
                        packet.writeByte(this.keyReady);
                        packet.writeByte(this.roomFlag);
                        packet.writeByte(this.adminFlag);
                        packet.writeString(this.roomKey);
                        this.socketClient.sendUpstream(packet.getArray());
                    }
                } else if (event.type == SocketEvent.SOCKET_EDGE_ON_CONNECT) {
                    // Same two join layouts for the edge connection, but the header carries the
                    // client's userId and sessionId instead of 0 and packetMode, and the packet
                    // goes out through sendDownstream.
                    Packet packet;
                    if (this.clientVersion.contains("3.1.2")) {
                        packet = new Packet(80, 1000, this.socketClient.userId, 60, this.socketClient.sessionId);
                        packet.setPosition(20);
                        packet.writeInt(this.roomIdx);
                        packet.writeString(this.userIdText);
                        packet.setPosition(40);
                        packet.writeInt((int) this.keyReady);
                        packet.writeString(this.roomKey);
                        packet.setPosition(76);
                        packet.writeInt((int) this.adminFlag);
                        this.socketClient.sendDownstream(packet.getArray());
                    } else {
                        packet = new Packet(76, 1000, this.socketClient.userId, 56, this.socketClient.sessionId);
                        packet.setPosition(20);
                        packet.writeInt(this.roomIdx);
                        packet.writeString(this.userIdText);
                        packet.setPosition(40);
                        packet.writeByte(this.packetMode);
                        packet.writeByte(this.keyReady);
                        packet.writeByte(this.roomFlag);
                        packet.writeByte(this.adminFlag);
                        packet.writeString(this.roomKey);
                        this.socketClient.sendDownstream(packet.getArray());
                    }
                } else if (event.type == PlayerEvent.GET_PLAYER_FROM_HTTP) {
                    // Moves every deferred packet into a local list before replaying them.
                    // handlePacket puts a packet back into deferredPackets when a user is still
                    // unknown, so replaying straight from the shared list would pick up re-added
                    // packets again in the same pass.
                    Vector<Packet> localPackets = new Vector();
                    while (this.deferredPackets.size() > 0) {
                        localPackets.add((Packet) this.deferredPackets.remove(0));
                    }
                    while (localPackets.size() > 0) {
                        handlePacket((Packet) localPackets.remove(0));
                    }
                } else if (event.getSimpleEventName().equals("PlayerEvent")) {
                    PlayerEvent playerEvent = (PlayerEvent) event;
                    if (playerEvent.type == PlayerEvent.PLAYER_SELECT_OUT) {
                        RoomPlayer roomPlayer = playerEvent.player;
                        RoomPlayer selfUser = this.userManager.selfUser;
                        // 判断是否有权限用kickOut command
                        boolean rtv = true;
                        // A self user with sex above 3 and state below 2 is refused before the
                        // target is even looked at.
                        if ((selfUser.sex > 3 && selfUser.state < 2)) {
                            rtv = false;	// 权限不能kickOut others
                        }
                        if (rtv) {
                            if (roomPlayer != null) {
                                // 判断对方是否可被kickOut
                                boolean canKick;
                                // The first test needs a target other than self, a self user with
                                // sex at most 4, rank at least 100 or sex 9, and a target whose
                                // state is not 100. Example: self state 3, sex 2; target state 1,
                                // sex 2, rank 5. The first test passes, self state is neither 100
                                // nor 90, the target is not sex 8 or 1 and has rank 99 or less,
                                // target state 1 is at most 4 and self state 3 is at least 3, so
                                // canKick is true.
                                if (!(this.userManager.selfUser.userId != roomPlayer.userId && (this.userManager.selfUser.sex <= 4 || this.userManager.selfUser.rank >= 100 || this.userManager.selfUser.sex == 9) && roomPlayer.state != 100)) {
                                    canKick = false;
                                } else if (this.userManager.selfUser.state == 100) {
                                    canKick = true;
                                } else if (this.userManager.selfUser.state == 90 || roomPlayer.sex == 8 || roomPlayer.state == 90 || roomPlayer.sex == 1 || roomPlayer.rank > 99) {
                                    canKick = false;
                                } else if (roomPlayer.state <= 4) {
                                    if (this.userManager.selfUser.state >= 3) {
                                        canKick = true;
                                    } else if (roomPlayer.state < 2) {
                                        if (this.userManager.selfUser.sex == 1) {
                                            canKick = true;
                                        } else if (roomPlayer.sex != 9) {
                                            if (this.userManager.selfUser.sex == 9) {
                                                canKick = true;
                                            } else if (roomPlayer.state == 1 || roomPlayer.sex == 3) {
                                                canKick = false;
                                            } else if (this.userManager.selfUser.rank > 99) {
                                                canKick = true;
                                            } else if (this.userManager.selfUser.state == 2) {
                                                canKick = true;
                                            } else if (this.userManager.selfUser.sex == 3) {
                                                canKick = true;
                                            } else {
                                                canKick = false;
                                            }
                                        } else {
                                            canKick = false;
                                        }
                                    } else {
                                        canKick = false;
                                    }
                                } else {
                                    canKick = false;
                                }
                                if (canKick) {
                                    RoomPlayer selfPlayer = this.userManager.selfUser;
                                    int userId = selfPlayer.userId;
                                    int targetId = roomPlayer.userId;
                                    // Kick packet with command 1900, 36 bytes = 20 header + 16
                                    // body: roomIdx, self id, target id and a constant 1.
                                    Packet packetInfo = new Packet(36, 1900, 0, 16, 0);
                                    packetInfo.setPosition(20);
                                    packetInfo.writeInt(this.roomIdx);
                                    packetInfo.writeInt(userId);
                                    packetInfo.writeInt(targetId);
                                    packetInfo.writeInt(1);
                                    this.socketClient.sendUpstream(packetInfo.getArray());
                                } else {
                                    UiUtil.showToast(vshow.view.room.RoomController.instance.activity, "没有权限！");
                                }
                            } else {
                                UiUtil.showToast(vshow.view.room.RoomController.instance.activity, "对方不在房间！");
                            }
                        } else {
                            UiUtil.showToast(vshow.view.room.RoomController.instance.activity, "没有权限！");
                        }
                    }
                    if (playerEvent.type == PlayerEvent.PLAYER_SELECT_UNCHAT) {
                        RoomPlayer roomPlayer = playerEvent.player;
                        // 判断是否有权限
                        boolean rtv = userManager.selfUser.isLowRank();
                        if (rtv) {
                            boolean commandFlag = false;
                            if (roomPlayer == null) {
                                UiUtil.showToast(vshow.view.room.RoomController.instance.activity, "对方不在房间！");
                            } else {
                                // 判断对方是否可被禁言
                                if (!(this.userManager.selfUser.userId != roomPlayer.userId && (this.userManager.selfUser.sex <= 4 || this.userManager.selfUser.rank >= 100 || this.userManager.selfUser.sex == 9) && roomPlayer.state != 100)) {
                                    commandFlag = false;
                                } else if (this.userManager.selfUser.state == 100) {
                                    commandFlag = true;
                                } else if (this.userManager.selfUser.state == 90 || roomPlayer.sex == 8 || roomPlayer.state == 90 || roomPlayer.sex == 1 || roomPlayer.rank > 99) {
                                    commandFlag = false;
                                } else if (roomPlayer.state <= 4) {
                                    if (this.userManager.selfUser.state > 4) {
                                        commandFlag = true;
                                    } else if (roomPlayer.state != 4) {
                                        if (this.userManager.selfUser.state == 4) {
                                            commandFlag = true;
                                        } else if (this.userManager.selfUser.sex == 1) {
                                            commandFlag = true;
                                        } else if (roomPlayer.sex != 9) {
                                            if (this.userManager.selfUser.state == 3) {
                                                commandFlag = true;
                                            } else if (roomPlayer.state != 3) {
                                                if (this.userManager.selfUser.rank > 99) {
                                                    commandFlag = true;
                                                } else if (roomPlayer.state != 2) {
                                                    if (this.userManager.selfUser.sex == 9) {
                                                        commandFlag = true;
                                                    } else if (roomPlayer.sex != 3) {
                                                        if (this.userManager.selfUser.state == 2) {
                                                            commandFlag = true;
                                                        } else if (roomPlayer.state != 1) {
                                                            if (this.userManager.selfUser.sex == 3) {
                                                                commandFlag = true;
                                                            } else if (roomPlayer.rank <= 2 && this.userManager.selfUser.state == 1) {
                                                                commandFlag = true;
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                if (commandFlag) {
                                    sendRoomCommand(1700, this.userManager.selfUser.userId, roomPlayer.userId);
                                } else {
                                    UiUtil.showToast(vshow.view.room.RoomController.instance.activity, "没有权限！");
                                }
                            }
                        } else {
                            UiUtil.showToast(vshow.view.room.RoomController.instance.activity, "没有权限！");
                        }
                    }
                    if (playerEvent.type == PlayerEvent.PLAYER_SELECT_RECHAT) {
                        RoomPlayer roomPlayer = playerEvent.player;
                        // 判断是否有权限
                        boolean rtv = userManager.selfUser.isLowRank();
                        if (rtv) {
                            if (roomPlayer != null) {
                                // Unlike unchat, lifting a chat ban checks only isLowRank and
                                // whether the target is present; it has no per-target rules.
                                sendRoomCommand(1800, this.userManager.selfUser.userId, roomPlayer.userId);
                            } else {
                                UiUtil.showToast(vshow.view.room.RoomController.instance.activity, "对方不在房间！");
                            }
                        } else {
                            UiUtil.showToast(vshow.view.room.RoomController.instance.activity, "没有权限！");
                        }
                    }
                }
                // Shows the no-network dialog and shuts down the socket client; the socketClient
                // reference itself is kept.
                if (event.type == "SYSTEM_NO_NET") {
                    showToast("网络已经中断，请退出房间！");
                    if (this.socketClient != null) {
                        this.socketClient.clear2();
                    }
                }
            }
        }
    }

    /**
     * Handles every RequestQueue result and picks the request by tag; the three tag checks are
     * independent ifs. The failure paths for the key and room info show a busy dialog and return
     * before the body is read.
     */
    private void handleHttpEvent(HttpEvent event) {
        String body;
        String value;
        if (event.request.tag.equals("getRoomKey")) {
            if (event.type == HttpEvent.HTTP_GET_FAILED) {
                int errorCode = ERROR_CODE_ROOM_KEY;
                showToast(" 系统繁忙，稍后再试！");
                return;
            }
            body = event.request.body;
            try {
                JSONObject json = new JSONObject(body);
                int result = json.getInt("result");
                value = json.getString("msg");
                // A result of 1 means the token was granted. The join then switches from anonymous
                // to the login user's id and key, and the socket is opened.
                if (result == 1) {
                    StringBuilder sb = new StringBuilder();
                    this.userIdText = sb.append(this.loginUser.idx).toString();
                    this.roomKey = value;
                    this.keyReady = (byte) 1;
                    connectSocket();
                } else {
                    // A refused token is handled by an AuthFailTask on the view handler, and no
                    // socket is opened.
                    this.view.handler.post(new AuthFailTask(this));
                }
            } catch (JSONException e) {
                int errorCode = ERROR_CODE_ROOM_KEY;
                showToast(" 系统繁忙，稍后再试！");
            }
        }
        if (event.request.tag.equals("getRoomInfo")) {
            if (event.type == HttpEvent.HTTP_GET_FAILED) {
                int errorCode = ERROR_CODE_ROOM_INFO;
                showToast(" 系统繁忙，稍后再试！");
                return;
            }
            // Removes a trailing comma before a closing brace so the body parses, for example
            // {"a":1,} becomes {"a":1}.
            body = event.request.body.replace(",}", "}");
            try {
                JSONObject json = new JSONObject(body);
                liveId = json.getString("liveid");
                StringBuilder naoStr = new StringBuilder();
                this.roomIdx = json.getInt("roomidx");
                // The stream address is the "video" value plus "/" and the new roomIdx, for
                // example video "v" with roomidx 42 gives "v/42".
                this.videoUrl = naoStr.append(json.getString("video")).append("/").append(this.roomIdx).toString();
                this.livePicUrl = json.getString("livePicurl");
                // Chat address, version, status and welcome text are parsed in an inner try. A
                // failure here shows the busy dialog but continues with whatever fields were
                // already set.
                try {
                    value = json.getString("chat");
                    this.clientVersion = json.getString("version");
                    // Splits "host:port" at the first colon, for example "h:9000" gives host "h"
                    // and port 9000.
                    chatHost = value.substring(0, value.indexOf(":"));
                    chatPort = Integer.parseInt(value.substring(value.indexOf(":") + 1, value.length()));
                    value = json.getString("status");
                    welcomeText = json.getString("welcome");
                    liveStatus = value.equals("") ? 0 : Integer.parseInt(value);	//0:停播 1:直播
                } catch (Exception e) {
                    e.printStackTrace();
                    int errorCode = ERROR_CODE_CHAT;
                    showToast(" 系统繁忙，稍后再试！");
                }
                // Checked again because the inner try may fail before chatHost is set; no socket
                // or token request is attempted without a host.
                if (chatHost == null || chatHost.equals("")) {
                    int errorCode = ERROR_CODE_CHAT;
                    showToast(" 系统繁忙，稍后再试！");
                } else {
                    // A logged-in user first requests a token, and that reply opens the socket; an
                    // anonymous visitor connects right away with the default id and empty key.
                    if (this.loginUser != null) {
                        HttpRequest httpRequest = new HttpRequest();
                        naoStr = new StringBuilder();
                        httpRequest.url = naoStr.append("http://api.liveshow.example/phone/gettoken.ashx?useridx=").append(this.loginUser.idx).append("&roomidx=").append(this.roomIdx).append("&sign=").append(this.loginUser.sign).toString();
                        httpRequest.tag = "getRoomKey";
                        RequestQueue.getInstance().enqueue(httpRequest, 0);
                    } else {
                        connectSocket();
                    }
                    // Video start or stop is decided from the HTTP status alone, before any socket
                    // packet arrives.
                    if (this.liveStatus == 1) {
                        view.dispatchEvent(new RoomVideoEvent(this, RoomVideoEvent.PLAY_LIVE_VIDEO, videoUrl, liveId));
                    } else {
                        notifyVideoStopped();
                    }
                    view.dispatchEvent(new UIEvent(this, UIEvent.SHOW_ROOM_WELCOME_STRING));
                }
            } catch (JSONException e2) {
                e2.printStackTrace();
                // A body of "{}" parses but has no "liveid", so getString throws and lands here;
                // that case also stops the video before the room-closed dialog.
                if (event.request.body.equals("{}")) {
                    notifyVideoStopped();
                }
                showToast("该房间已关闭，请返回大厅！");
            }
        }
        if (event.request != null 
                && event.request.tag != null 
                && event.request.tag.equals("getGiftStar")) {
            // Replaces the shared static list for all controllers, then filters it for this room.
            giftStarRanks = ApiUtils.parseList(event.request.body, Rank.class);
            applyGiftStars();
        }
    }

    /**
     * Package-level entry for feeding a packet into handlePacket from outside an instance method.
     */
    static void dispatchPacket(RoomController controller, Packet packet) {
        controller.handlePacket(packet);
    }

    /**
     * Routes a server packet by the command int at offset 4. Bodies start at offset 20, offset 8
     * holds an error or status code for the reply commands, and the int at offset 16 is passed to
     * events as their last value. Most cases read the body in order with readInt and fixed-length
     * readString, so the skipped reads matter: removing one shifts every field after it.
     */
    private void handlePacket(Packet packet) {
        if (!this.destroyed) {
            switch (packet.getIntAt(4)) {
                case 1001:
                    packet.setPosition(20);
                    // The cast requires the socket to deliver this command as a MessagePacket.
                    handleRoomInfo((MessagePacket) packet);
                    return;
                case 1002:
                    this.currentPacket = packet;
                    // Join refused: the code at offset 8 picks a JoinErrorMessages entry; a code
                    // outside the array shows the generic busy dialog. The socket client is then
                    // shut down.
                    int joinErrorCode = this.currentPacket.getIntAt(8);
                    if (joinErrorCode >= 0 && joinErrorCode < JoinErrorMessages.messages.length) {
                        showToast(JoinErrorMessages.messages[joinErrorCode]);
                    } else {
                        showToast(" 系统繁忙，稍后再试！");
                    }
                    this.socketClient.clear2();
                    return;
                case 1003:
                    this.userManager.handleSelfEnter(packet);
                    // After the self-enter packet is applied, the view gets the self user's income
                    // as the current balance.
                    this.view.dispatchEvent(new User_updataMoneyEvent(this, User_updataMoneyEvent.USER_UPDATE_MONEY, this.userManager.selfUser.income));
                    return;
                case 1020:
                    packet.setPosition(20);
                    this.userManager.handleUserList((MessagePacket) packet);
                    // A new user list may not contain the room's own id, in which case
                    // refreshUserState stops the video.
                    refreshUserState();
                    return;
                case 1021:
                    this.userManager.handleUserJoin(packet);
                    return;
                case 1025:
                    packet.setPosition(20);
                    packet.readInt();
                    this.guardLevel = packet.readInt();
                    packet.readInt();
                    // Re-enters the self user with code 1003 once the guard level is known.
                    this.userManager.enterUser(this.userManager.selfUser, 1003);
                    return;
                case 1028:
                    packet.setPosition(20);
                    int userIdx12 = packet.readInt();
                    int giftidx12 = packet.readInt();
                    // The info text takes a fixed 20 bytes after the user and gift ids.
                    String info12 = packet.readString(20, "utf-8");
                    RoomPlayer user12 = this.userManager.getUser(userIdx12);
                    if (user12 != null) {
                        int status = packet.getIntAt(16);
                        this.view.dispatchEvent(new EffectEvent(this, EffectEvent.SYS_EFFECT_SHOW, user12, giftidx12, info12, status));
                    }
                    return;
                case 1100:
                    packet.setPosition(20);
                    packet.readInt();
                    int fromId = packet.readInt();
                    packet.readString(30, "utf-8");
                    // Body layout: an ignored int, sender id, a 30-byte name that is skipped, then
                    // the message text to the end.
                    String chatMsg = packet.readString(packet.remaining(), "utf-8");
                    RoomPlayer fromUser = this.userManager.getUser(fromId);
                    if (fromUser != null) {
                        this.view.dispatchEvent(new ChatEvent(this, ChatEvent.CHAT_TO_ALL, fromUser, null, chatMsg, packet.getIntAt(16)));
                        return;
                    } else {
                        // An unknown sender triggers a lookup and the packet is parked; it is
                        // replayed by the GET_PLAYER_FROM_HTTP branch of exEvent.
                        this.userManager.requestUserInfo(fromId);
                        this.deferredPackets.add(packet);
                        return;
                    }
                case 1102:
                    // Always shows entry 3 of ChatErrorMessages, whatever the packet contains.
                    showSystemText(ChatErrorMessages.messages[3]);
                    return;
                case 1104:
                    packet.setPosition(20);
                    packet.readInt();
                    packet.readInt();
                    String chatContent = packet.readString(packet.remaining(), "utf-8");
                    // A message carrying "praise:" is JSON once that marker is removed. Its "idx"
                    // decides between a private note to the self user and a public announcement
                    // naming "uname" and "msg". The reward shown is 30 when "card" is true and 10
                    // otherwise.
                    if (chatContent.indexOf("praise:") >= 0) {
                        String praiseJson = chatContent.replace("praise:", "");
                        try {
                            JSONObject praise = new JSONObject(praiseJson);
                            int praiseIdx = praise.getInt("idx");
                            if (praiseIdx == this.userManager.selfUser.userId) {
                                StringBuilder sb = new StringBuilder("【系统消息】您的话很赞，主播亲了您一口，赢得");
                                boolean card = praise.getBoolean("card");
                                sb.append(card ? 30 : 10);
                                sb.append("个秀币");
                                String praiseMsg = sb.toString();
                                ChatEvent chatEvent = new ChatEvent(this, ChatEvent.SYSTEM_MSG_PRIVATE, null, null, praiseMsg, packet.getIntAt(16));
                                this.view.dispatchEvent(chatEvent);
                            } else {
                                StringBuilder sb = new StringBuilder("【系统消息】[");
                                sb.append(praise.getString("uname")).append("说的：")
                                        .append(praise.getString("msg")).append("] 说的很不错哦，获得主播一个亲亲，赢得");
                                boolean card1 = praise.getBoolean("card");
                                sb.append(card1 ? 30 : 10).append("秀币！");
                                String chatMsg1 = sb.toString();
                                view.dispatchEvent(new ChatEvent(this, ChatEvent.SYSTEM_MSG_PUBLIC, null, null, chatMsg1, packet.getIntAt(16)));
                            }
                            // Leaving the switch here has the same effect as the return after the
                            // catch block.
                            break;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    return;
                case 1200:
                    packet.setPosition(20);
                    packet.readInt();
                    int pubFromId = packet.readInt();
                    int pubToId = packet.readInt();
                    packet.readString(30, "utf-8");
                    String pubMsg = packet.readString(packet.remaining(), "utf-8");
                    RoomPlayer pubFrom = this.userManager.getUser(pubFromId);
                    RoomPlayer pubTo = this.userManager.getUser(pubToId);
                    if (pubFrom != null && pubTo != null) {
                        // Both users must be known. A message sent by the self user is not
                        // dispatched again.
                        if (pubFrom.userId != this.userManager.selfUser.userId) {
                            view.dispatchEvent(new ChatEvent(this, ChatEvent.CHAT_TO_ONE_PUBLIC, pubFrom, pubTo, pubMsg, packet.getIntAt(16)));
                        }
                    } else {
                        if (pubFrom == null) {
                            userManager.requestUserInfo(pubFromId);
                        }
                        if (pubTo == null) {
                            userManager.requestUserInfo(pubToId);
                        }
                        // The packet is parked once even when both users are missing; it waits
                        // until a later lookup brings in both.
                        deferredPackets.add(packet);
                    }
                    return;
                case 1202:
                    int pubErrorCode = packet.getIntAt(8);
                    // An out-of-range chat error code is ignored without any message, unlike join
                    // errors.
                    if (pubErrorCode >= 0 && pubErrorCode < ChatErrorMessages.messages.length) {
                        showSystemText(ChatErrorMessages.messages[pubErrorCode]);
                    }
                    return;
                case 1210:
                    return;
                case 1300:
                    packet.setPosition(20);
                    packet.readInt();
                    int privFromId = packet.readInt();
                    int privToId = packet.readInt();
                    // Unlike public chat, no 30-byte name precedes the private message text.
                    String privMsg = packet.readString(packet.remaining(), "utf-8");
                    RoomPlayer privFrom = this.userManager.getUser(privFromId);
                    RoomPlayer privTo = this.userManager.getUser(privToId);
                    if (privFrom != null && privTo != null) {
                        if (privFrom.userId != this.userManager.selfUser.userId) {
                            int privStatus = packet.getIntAt(16);
                            view.dispatchEvent(new ChatEvent(this, ChatEvent.CHAT_TO_ONE_PRIVATE, privFrom, privTo, privMsg, privStatus));
                        }
                    } else {
                        if (privFrom == null) {
                            userManager.requestUserInfo(privFromId);
                        }
                        if (privTo == null) {
                            userManager.requestUserInfo(privToId);
                        }
                        deferredPackets.add(packet);
                    }
                    return;
                case 1302:
                    int privErrorCode = packet.getIntAt(8);
                    if (privErrorCode >= 0 && privErrorCode < ChatErrorMessages.messages.length) {
                        showSystemText(ChatErrorMessages.messages[privErrorCode]);
                    }
                    return;
                case 1401:
                    packet.setPosition(20);
                    packet.readInt();
                    int giftFromId = packet.readInt();
                    int giftToId = packet.readInt();
                    packet.readInt();
                    int giftId = packet.readInt();
                    int giftQty = packet.readInt();
                    packet.readInt();
                    packet.readInt();
                    String giftFromName = packet.readString(30, "utf-8");
                    String giftToName = packet.readString(30, "utf-8");
                    RoomPlayer giftFrom = this.userManager.getUser(giftFromId);
                    RoomPlayer giftTo = this.userManager.getUser(giftToId);
                    // Gift events never wait for user lookups; an unknown sender or receiver is
                    // replaced by a placeholder built from the id and the 30-byte name in the
                    // packet.
                    if (giftFrom == null) {
                        giftFrom = new RoomPlayer();
                        giftFrom.userId = giftFromId;
                        giftFrom.name = giftFromName;
                    }
                    if (giftTo == null) {
                        giftTo = new RoomPlayer();
                        giftTo.userId = giftToId;
                        giftTo.name = giftToName;
                    }
                    // The gift effect plays only when the app setting allows it and the gift type
                    // is not 1; type 1 effects are played by case 1450 instead.
                    if (AppSetting.getInstance().giftEffect) {
                        GiftInfo giftInfo = GiftInfoManager.getGift(giftId);
                        if (giftInfo != null && giftInfo.type != 1) {
                            GameEffectManager.playEffect(giftId, giftQty);
                        }
                    }
                    view.dispatchEvent(new SendGiftEvent(this, SendGiftEvent.SEND_GIFT_SHOW, giftFrom, giftTo, giftId, giftQty, packet.getIntAt(16)));
                    return;
                case 1402:
                    int giftErrorCode = packet.getIntAt(8);
                    if (giftErrorCode >= 0 && giftErrorCode < GiftErrorMessages.messages.length) {
                        showSystemText(GiftErrorMessages.messages[giftErrorCode]);
                    }
                    return;
                case 1404:
                    packet.setPosition(20);
                    int bill = packet.readInt();
                    view.dispatchEvent(new User_updataMoneyEvent(this, User_updataMoneyEvent.USER_UPDATE_MONEY, bill));
                    // The new balance is written to the view, the session user and the self room
                    // player, so all three agree.
                    if (loginUser != null) {
                        loginUser.ownerBill = bill;
                    }
                    this.userManager.selfUser.income = bill;
                    return;
                case 1405:
                    packet.setPosition(20);
                    int idx0506 = packet.readInt();
                    int moneynum0506 = packet.readInt();
                    int giftindex0506 = packet.readInt();
                    RoomPlayer giftPlayer0506 = this.userManager.getUser(idx0506);
                    if (giftPlayer0506 != null) {
                        GiftInfo giftInfo0506 = GiftInfoManager.getGift(giftindex0506);
                        // Nothing is shown when the player is unknown or the gift id is not in
                        // GiftInfoManager.
                        if (giftInfo0506 != null) {
                            view.dispatchEvent(new FireWorkEvent(this, "SHOW_FIREWORK_GET_MONEY", giftPlayer0506, moneynum0506, giftInfo0506.name, packet.getIntAt(16)));
                        }
                    }
                    return;
                case 1406:
                    packet.setPosition(20);
                    int fromIdx = packet.readInt();
                    int giftNum = packet.readInt();
                    this.view.dispatchEvent(new KcGiftEvent(this, "UPDATA_KC_GIFT_NUM", giftNum, fromIdx));
                    return;
                case 1410:
                    RoomPlayer luckyPlayer = new RoomPlayer();
                    packet.setPosition(20);
                    packet.readInt();
                    luckyPlayer.userId = packet.readInt();
                    luckyPlayer.name = packet.readString(30, "utf-8");
                    luckyPlayer.state = packet.readInt();
                    luckyPlayer.rank = packet.readInt();
                    int giftId1410 = packet.readInt();
                    int platform = packet.readInt();
                    int doubleNum = packet.readInt();
                    GiftInfo giftInfo1410 = GiftInfoManager.getGift(giftId1410);
                    if (giftInfo1410 != null) {
                        // The winnings are price × platform × doubleNum, for example price 10,
                        // platform 500, doubleNum 2 gives 10000.
                        int totalExtra = giftInfo1410.price * platform * doubleNum;
                        String message = (new StringBuilder()).append(platform).append("倍大奖").append(doubleNum).append("次，获得").append(totalExtra).append("秀币！").toString();

                        if (giftInfo1410 != null) {
                            if (luckyPlayer.userId == userManager.selfUser.userId) {
                                RoomCounters counters = new RoomCounters();
                                counters.rankIndex = giftId1410;
                                // A platform of 500 fills score and 1000 fills coins; any other
                                // platform leaves both unset.
                                switch (platform) {
                                    case 500:
                                        counters.score = doubleNum;
                                        break;
                                    case 1000:
                                        counters.coins = doubleNum;
                                        break;
                                }
                                counters.status = totalExtra;
                                view.dispatchEvent(new LuckyGiftEvent(this, "LUCKYGIFT_SHOW_TIPS", counters));
                                // After a self win the identity packet is sent again.
                                sendSelfIdentity();
                            }
                            LuckyGiftEvent luckyGiftEvent = new LuckyGiftEvent(this, "LUCKYGIFT_SHOW", luckyPlayer, giftInfo1410.name, message, packet.getIntAt(16));
                            this.view.dispatchEvent(luckyGiftEvent);
                        }
                    }
                    return;
                case 1420:
                    packet.setPosition(20);
                    packet.readInt();
                    int luckyFromId = packet.readInt();
                    String luckyFromName = packet.readString(30, "utf-8");
                    packet.readInt();
                    packet.readInt();
                    int luckyGiftId = packet.readInt();
                    packet.readInt();
                    String luckyMsg = packet.readString(packet.remaining(), "utf-8");
                    GiftInfo luckyGift = GiftInfoManager.getGift(luckyGiftId);
                    if (luckyGift != null) {
                        if (luckyFromId == userManager.selfUser.userId) {
                            RoomCounters counters1 = new RoomCounters();
                            counters1.rankIndex = luckyGiftId;
                            // Counts are cut from the message text. The count starts 5 characters
                            // after the start of "50倍" and runs up to the next "次", so "50倍大奖3次"
                            // gives 3. The 10倍 count is read the same way, and the winnings run
                            // from the character after "得" up to "秀", so "获得100秀币" gives 100. The
                            // text must follow this pattern for parseInt to succeed.
                            int start50 = luckyMsg.indexOf("50倍");
                            if (start50 >= 0) {
                                counters1.count = Integer.parseInt(luckyMsg.substring(start50 + 5, luckyMsg.indexOf("次", start50)));
                            }
                            int start10 = luckyMsg.indexOf("10倍");
                            if (start10 >= 0) {
                                counters1.level = Integer.parseInt(luckyMsg.substring(start10 + 5, luckyMsg.indexOf("次", start10)));
                            }
                            int startGet = luckyMsg.indexOf("得");
                            if (startGet >= 0) {
                                counters1.status = Integer.parseInt(luckyMsg.substring(startGet + 1, luckyMsg.indexOf("秀", startGet)));
                            }
                            view.dispatchEvent(new LuckyGiftEvent(this, "LUCKYGIFT_SHOW_TIPS", counters1));
                            view.dispatchEvent(new LuckyGiftEvent(this, "LUCKYGIFT_SELF_SHOW", userManager.selfUser, luckyGift.name, luckyMsg, packet.getIntAt(16)));
                            sendSelfIdentity();
                        } else {
                            RoomPlayer luckyFrom = userManager.getUser(luckyFromId);
                            if (luckyFrom != null) {
                                view.dispatchEvent(new LuckyGiftEvent(this, "LUCKYGIFT_OTHER_SHOW", luckyFrom, luckyGift.name, luckyMsg, packet.getIntAt(16)));
                            }
                        }
                    }
                    return;
                case 1450:
                    packet.setPosition(20);
                    RoomPlayer paoTop = new RoomPlayer();
                    RoomPlayer paoBottom = new RoomPlayer();
                    paoTop.userId = packet.readInt();
                    // ranking is set to the user id read from the packet.
                    paoTop.ranking = paoTop.userId;
                    paoTop.name = packet.readString(30, "utf-8");
                    paoBottom.userId = packet.readInt();
                    paoBottom.ranking = paoBottom.userId;
                    paoBottom.name = packet.readString(30, "utf-8");
                    int paoGiftId = packet.readInt();
                    int paoQty = packet.readInt();
                    RoomGiftSlot giftSlot = new RoomGiftSlot();
                    giftSlot.topSlot = paoTop;
                    giftSlot.bottomSlot = paoBottom;
                    giftSlot.index = packet.getIntAt(16);
                    // The slot's width field carries the gift id and index carries the int at
                    // offset 16.
                    giftSlot.width = paoGiftId;
                    giftSlot.quantity = paoQty;
                    GiftInfo paoGift = GiftInfoManager.getGift(paoGiftId);
                    // An unknown gift still produces a slot, with an empty name and no effect.
                    if (paoGift == null) {
                        giftSlot.name = "";
                    } else {
                        giftSlot.name = paoGift.name.toString();
                        giftSlot.unit = paoGift.unit.toString();
                        if (paoGift != null) {
                            if (paoGift.type == 1) {
                                GameEffectManager.playEffect(paoGiftId, paoQty);
                            }
                        }
                    }
                    PaodaoEvent paoEvent = new PaodaoEvent(this, PaodaoEvent.ROOM_SHOW_PAODAO, giftSlot);
                    this.view.dispatchEvent(paoEvent);
                    return;
                case 1701:
                    // The moderation notices and replies in the cases that follow are queued and
                    // handled on the view handler, which ends in handleRoomOperation.
                    queuePacket(packet);
                    return;
                case 1702:
                    queuePacket(packet);
                    return;
                case 1801:
                    queuePacket(packet);
                    return;
                case 1802:
                    queuePacket(packet);
                    return;
                case 1901:
                    queuePacket(packet);
                    return;
                case 1902:
                    queuePacket(packet);
                    return;
                case 2001:
                    queuePacket(packet);
                    return;
                case 2002:
                    queuePacket(packet);
                    return;
                case 2011:
                    queuePacket(packet);
                    return;
                case 2012:
                    queuePacket(packet);
                    return;
                case 2101:
                    queuePacket(packet);
                    return;
                case 2102:
                    queuePacket(packet);
                    return;
                case 2111:
                    queuePacket(packet);
                    return;
                case 2112:
                    queuePacket(packet);
                    return;
                case 2201:
                    packet.setPosition(20);
                    packet.readInt();
                    packet.readInt();
                    liveId = packet.readString(25, "utf-8");
                    // Skips two ints, reads a 25-byte live id, and forms the stream address from
                    // the rest of the body plus "/" and roomIdx, the same way as the HTTP path.
                    videoUrl = new StringBuilder(String.valueOf(packet.readString(packet.remaining(), "utf-8"))).append("/").append(roomIdx).toString();
                    view.dispatchEvent(new RoomVideoEvent(this, RoomVideoEvent.PLAY_LIVE_VIDEO, videoUrl, liveId));
                    return;
                case 2301:
                    view.dispatchEvent(new RoomVideoEvent(this, RoomVideoEvent.STOP_LIVE_VIDEO, null, null));
                    return;
                case 2303:
                    view.dispatchEvent(new RoomVideoEvent(this, RoomVideoEvent.STOP_LIVE_VIDEO, null, null));
                    return;
                case 2401:
                    queuePacket(packet);
                    return;
                case 2402:
                    queuePacket(packet);
                    return;
                case 2701:
                    packet.setPosition(20);
                    notice = packet.readString(packet.remaining(), "utf-8");
                    RoomNoticeEvent noticeEvent = new RoomNoticeEvent(this, RoomNoticeEvent.GET_ROOM_NOTICE, notice);
                    this.view.dispatchEvent(noticeEvent);
                    return;
                case 2901:
                    this.userManager.handleUserLeave(packet);
                    return;
                case 6001:
                    // A status of 0 at offset 8 means open.
                    this.roomOpen = packet.getIntAt(8) == 0;
                    return;
                case 6101:
                    packet.getIntAt(8);
                    return;
                case 6201:
                    packet.setPosition(20);
                    packet.readInt();
                    packet.readInt();
                    return;
                case 6300:
                    packet.setPosition(20);
                    packet.readInt();
                    packet.readInt();
                    // The third int of the body carries the open flag; the fourth is read and
                    // discarded.
                    this.roomOpen = packet.readInt() == 0;
                    packet.readInt();
                    return;
                case 6410:
                    this.userManager.handlePlayerInfo(packet);
                    return;
                case 6901:
                    this.userManager.handleUserRoleChange(packet);
                    return;
                case 7000:
                    packet.setPosition(20);
                    packet.readInt();
                    int opFromId = packet.readInt();
                    int opToId = packet.readInt();
                    RoomPlayer opFrom = this.userManager.getUser(opFromId);
                    RoomPlayer opTo = this.userManager.getUser(opToId);
                    // A bomb notice needs both users. When the self user is the target, a dialog
                    // is shown in addition to the event.
                    if (opFrom != null && opTo != null) {
                        int notifyStatus = packet.getIntAt(16);
                        RoomOperateEvent opEvent = new RoomOperateEvent(this,
                                RoomOperateEvent.ROOM_OPERATE_SUCCESS, opFrom, opTo, 7000, notifyStatus);
                        this.view.dispatchEvent(opEvent);
                        if (opTo.userId == this.userManager.selfUser.userId) {
                            showToast("你被炸出房间！");
                        }
                    } else {
                        if (opFrom == null) {
                            userManager.requestUserInfo(opFromId);
                        }
                        if (opTo == null) {
                            userManager.requestUserInfo(opToId);
                        }
                        deferredPackets.add(packet);
                    }
                    return;
                case 7001:
                    // Only the latest bomb request is kept; an earlier one not yet handled by
                    // RoomTask is replaced.
                    pendingKickPacket = packet;
                    view.handler.post(new RoomTask(this));
                    return;
                case 7003:
                    // postToast shows a toast through ToastTask and, unlike showToast, is not
                    // suppressed once destroyed is set.
                    postToast("对方拥有顶级防御，您不能炸他哦!");
                    return;
                case 7004:
                    postToast("对不起，该用户今天已经被炸出房间5次，不能再次被炸出房间！");
                    return;
                case 10010:
                    // An IOException from inflating drops the packet silently.
                    byte[] hBytes10 = packet.readPayload();
                    try {
                        // 压缩后的长度与原长度不同时需要先解压
                        if (packet.getIntAt(12) != packet.getIntAt(8)) {
                            hBytes10 = InflateUtil.inflate(hBytes10);
                        }
                        // Compressed room info reuses the plain 1001 parser once inflated.
                        handleRoomInfo(new MessagePacket(hBytes10));
                    } catch (IOException e2) {
                        e2.printStackTrace();
                        return;
                    }
                    return;
                case 10200:
                case 10210:
                    this.userManager.handleCompressedUserList(packet);
                    refreshUserState();
                    return;
                case 10300:
                    this.userManager.handleUserSnapshot(packet);
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Appends the packet and posts one PendingPacketTask for it, so each queued packet gets its
     * own handler run.
     */
    private void queuePacket(Packet packet) {
        this.pendingRoomPackets.add(packet);
        this.view.handler.post(new PendingPacketTask(this));
    }

    /**
     * Body layout: two ignored ints, room idx, anchor id, a 30-byte room name, 75 skipped bytes,
     * then the notice to the end. Both the socket path and the compressed path read from the start
     * of the body, so the order of these reads must not change.
     */
    private void handleRoomInfo(MessagePacket messagePacket) {
        messagePacket.readInt();
        messagePacket.readInt();
        this.roomIdx = messagePacket.readInt();
        this.anchorId = messagePacket.readInt();
        this.roomName = messagePacket.readString(30, "utf-8");
        messagePacket.readString(75, "utf-8");
        this.notice = messagePacket.readString(messagePacket.remaining(), "utf-8");
        // Recorded for browsing history under initialRoomIdx, so the entry keeps the id the room
        // was opened with. livePicUrl is already set because connectSocket runs only after the
        // room info reply has been parsed.
        RoomInfo roomInfo = new RoomInfo();
        roomInfo.id = this.initialRoomIdx;
        roomInfo.level = this.anchorId;	//用level代替
        roomInfo.nickname = this.roomName;	//用nickname保存roomName
        roomInfo.imgUrl = this.livePicUrl;	//用imgUrl保存livePicUrl
        MyApplication.saveLookedRoom(roomInfo);
        RoomNoticeEvent noticeEvent = new RoomNoticeEvent(this, RoomNoticeEvent.GET_ROOM_NOTICE, this.notice);
        this.view.dispatchEvent(noticeEvent);
        RoomEvent roomEvent = new RoomEvent(this, RoomEvent.GET_ROOM_BASE_INFO, this);
        this.view.dispatchEvent(roomEvent);
    }

    private void postToast(String message) {
        this.view.handler.post(new ToastTask(message));
    }

    /**
     * Shows a message dialog on the view handler, but only while the controller is alive.
     */
    private void showToast(String message) {
        if (!this.destroyed) {
            this.view.handler.post(new MessageDialogTask(this, message));
        }
    }

    /**
     * Runs on the view handler for a stored 7001 packet. Body: an ignored int, sender id, target
     * id and bomb type. A target with sex 1, 2, 8 or 10 cannot be bombed. Otherwise state above 2
     * asks for the black bomb, and bomb type 704 against state above 1 asks for the purple one.
     * The packet is always released and cleared, even when a user is unknown.
     */
    static void handleBombRequest(RoomController controller) {
        if (controller.pendingKickPacket != null) {
            controller.pendingKickPacket.setPosition(20);
            controller.pendingKickPacket.readInt();
            int fromId = controller.pendingKickPacket.readInt();
            int toId = controller.pendingKickPacket.readInt();
            int bombType = controller.pendingKickPacket.readInt();
            RoomPlayer from = controller.userManager.getUser(fromId);
            RoomPlayer to = controller.userManager.getUser(toId);
            if (from != null && to != null) {
                if (to.sex != 1 && to.sex != 2 && to.sex != 8 && to.sex != 10) {
                    if (to.state > 2) {
                        controller.postToast("对不起，对方的防御能力太强，请使用黑色炸弹！");
                    } else if (bombType == 704 && to.state > 1) {
                        controller.postToast("对不起，对方的防御能力太强，请使用紫色炸弹！");
                    }
                } else {
                    controller.postToast("对方拥有顶级防御，您不能炸他哦!");
                }
            }
            controller.pendingKickPacket.release();
            controller.pendingKickPacket = null;
        }
    }

    /**
     * Handles the packets queued by queuePacket. Odd commands (1701, 1901, 2001 and the like) are
     * notices with operator and target; even ones are error replies read from offset 8. An odd
     * notice with an unknown user is parked in deferredPackets; its replay goes through
     * handlePacket and queuePacket back to here.
     */
    static void handleRoomOperation(RoomController controller, Packet packet) {
        if (packet != null) {
            RoomPlayer target = null;
            // 奇数功能码为操作结果通知，带有执行者和目标
            if (packet.getIntAt(4) % 2 == 1) {
                packet.setPosition(20);
                packet.readInt();
                int operatorId = packet.readInt();
                int targetId = packet.readInt();
                RoomPlayer operator = controller.userManager.getUser(operatorId);
                target = controller.userManager.getUser(targetId);
                if (operator == null || target == null) {
                    if (operator == null) {
                        controller.userManager.requestUserInfo(operatorId);
                    }
                    if (target == null) {
                        controller.userManager.requestUserInfo(targetId);
                    }
                    controller.deferredPackets.add(packet);
                    return;
                }
                controller.view.dispatchEvent(new RoomOperateEvent(controller, RoomOperateEvent.ROOM_OPERATE_SUCCESS, operator, target, packet.getIntAt(4), packet.getIntAt(16)));
            }
            // The 1901, 2001 and 2101 cases are odd, so they are reached only after the early
            // return above has confirmed that target is non-null.
            switch (packet.getIntAt(4)) {
                case 1702:
                    if (packet.getIntAt(8) >= 0 && packet.getIntAt(8) < BanErrorMessages.messages.length) {
                        UiUtil.showToast(vshow.view.room.RoomController.instance.activity, BanErrorMessages.messages[packet.getIntAt(8)]);
                        break;
                    }
                    UiUtil.showToast(vshow.view.room.RoomController.instance.activity, "对方已经被禁言！");
                    break;
                case 1901:
                    // When the self user is kicked, a dialog is shown and the user is not removed
                    // from the list; any other target is removed.
                    if (target.userId == controller.userManager.selfUser.userId) {
                        controller.showToast("你被踢出房间！");
                        break;
                    }
                    controller.userManager.removeUser(target);
                    break;
                case 1902:
                    if (packet.getIntAt(8) >= 0 && packet.getIntAt(8) < KickErrorMessages.messages.length) {
                        UiUtil.showToast(vshow.view.room.RoomController.instance.activity, KickErrorMessages.messages[packet.getIntAt(8)]);
                        break;
                    }
                    UiUtil.showToast(vshow.view.room.RoomController.instance.activity, "可踢人数达到上限！");
                    break;
                case 2001:
                    controller.userManager.setUserRole(target, 3);
                    break;
                case 2101:
                    // For command 2101 the new role comes from the int at offset 8, while 2001
                    // always sets role 3.
                    controller.userManager.setUserRole(target, packet.getIntAt(8));
                    break;
                default:
                    break;
            }
        }
    }

    private void showSystemText(String message) {
        this.pendingSystemText = message;
        this.view.handler.post(new NoticeTask(this));
    }

    /**
     * Keeps only ranks whose toidx equals the current roomIdx and tells the view only when at
     * least one matched. Entries are appended to roomGiftStars, which is not cleared here.
     */
    private void applyGiftStars() {
        if (giftStarRanks != null) {
            for (int i = 0; i < giftStarRanks.size(); i++) {
                if (((Rank) giftStarRanks.get(i)).toidx == roomIdx) {
                    roomGiftStars.add(giftStarRanks.get(i));
                }
            }
            if (roomGiftStars.size() > 0) {
                RoomEvent roomEvent = new RoomEvent(this, RoomEvent.ROOM_HAS_GIFTSTAR, this);
                this.view.dispatchEvent(roomEvent);
            }
        }
    }

    private void refreshUserState() {
        // Stops the video only when a user manager exists and has no user under roomIdx.
        if (this.userManager == null || this.userManager.hasUser(this.roomIdx)) {
            return;
        }
        notifyVideoStopped();
    }

    static void clearCurrentPacket(RoomController controller) {
        controller.currentPacket = null;
    }

    /**
     * Creates the socket client only once; later calls do nothing. Listeners are attached before
     * connect, so the connect event that triggers the join packet is not missed.
     */
    private void connectSocket() {
        if (this.socketClient == null) {
            this.socketClient = new ProxyClient();
            this.socketClient.addListener(SocketEvent.SOCKET_ON_CONNECT, this);
            this.socketClient.addListener(SocketEvent.SOCKET_EDGE_ON_CONNECT, this);
            this.socketClient.addListener("GET_SOCKET_PACKET", this);
            this.socketClient.addListener(SocketEvent.SOCKET_RECONNECT, this);
            if (chatHost != null && !chatHost.equals("")) {
                this.socketClient.connect(this.chatHost, this.chatPort);
            } else {
                int errorCode = ERROR_CODE_CHAT;
                showToast(" 系统繁忙，稍后再试！");
            }
        }
    }

    private void notifyVideoStopped() {
        RoomVideoEvent videoEvent = new RoomVideoEvent(this, RoomVideoEvent.STOP_LIVE_VIDEO, null, null);
        this.view.dispatchEvent(videoEvent);
    }

    //房间操作远程命令：参数为功能码、执行者ID、目标ID
    private void sendRoomCommand(int command1_fobidCmd, int me_id, int by_who_id) {
        // 32 bytes = 20-byte header + 12-byte body: roomIdx, the acting user id and the target
        // user id.
        Packet packetInfo = new Packet(32, command1_fobidCmd, 0, 12, 0);	//command1_fobidCmd: 禁言1700，解除禁言1800
        packetInfo.setPosition(20);
        packetInfo.writeInt(roomIdx);
        packetInfo.writeInt(me_id);
        packetInfo.writeInt(by_who_id);
        this.socketClient.sendUpstream(packetInfo.getArray());
    }
}
