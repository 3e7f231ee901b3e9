/*
 * Builds the room's bottom chat bar and sends chat messages from it. The constructor stacks a
 * button row, an empty focus holder, an input row with emoji toggle, text field and send button,
 * and a hidden face panel, then subscribes to seven event types on RoomController.instance.
 * sendMessage checks login, state and length rules, writes one of three Packet layouts and sends
 * it. exEvent closes the panel and keyboard on clicks elsewhere and fills the field with faces or
 * welcome text, while onLayout tracks the soft keyboard through keyboardUp and keyboardLocked,
 * flags that the listeners and tasks in this package also set.
 */
package vshow.view.room;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.api.util.ApiUtils;
import com.zalveren.vshow.R;
import vshow.entity.User;
import vshow.entity.room.RoomPlayer;
import vshow.events.BaseEvent;
import vshow.events.ChatEvent;
import vshow.events.EventHandler;
import vshow.events.FaceChooseEvent;
import vshow.events.RoomTabEvent;
import vshow.events.UIEvent;
import vshow.login.UserSession;
import vshow.socket.packet.Packet;
import vshow.util.AppUtil;
import vshow.util.UiUtil;

public class ChatInputBar extends LinearLayout implements EventHandler {

    /**
     * Row height in pixels; the constructor replaces the starting 35 with DEFAULT_HEIGHT scaled by
     * the screen's scaledDensity.
     */
    public int height = 35;

    private String bgColor = "#333333";

    private String textColor = "#ffffff";

    private LinearLayout topBar;

    private LinearLayout inputRow;

    private ImageView emojiButton;

    EditText editText;

    private ImageView sendButton;

    private EveryoneView faceButton;

    private ToggleView sendModeButton;

    private IconTextItemView giftButton;

    private IconTextItemView rechargeButton;

    public GiftGrid facePanel;

    /**
     * Set when the field starts empty because there is no user or the grade is 0 or less;
     * RestoreTextTask then fills in the welcome text once and clears it.
     */
    boolean pendingPlaceholder = false;

    /**
     * Tracks whether the face panel is open; FaceToggleListener toggles on it, and the other paths
     * that hide or show facePanel update it too.
     */
    boolean panelVisible = false;

    /**
     * True while onLayout judges the soft keyboard to be up; the emoji and gift buttons close the
     * keyboard first when it is set.
     */
    boolean keyboardUp = false;

    /**
     * Set by resetKeyboardState and ChatInputConnection.finishComposingText; onLayout only clears
     * keyboardUp when this is set, and then clears both.
     */
    boolean keyboardLocked = false;

    public static int DEFAULT_HEIGHT = 35;

    /**
     * Makes sendMessage's room-guide check run on its first call only.
     */
    private boolean firstAttach = true;

    /**
     * Character limits in sendMessage for rank 0 or less and for rank below 3, within the
     * restricted user types.
     */
    private int normalMaxLength = 12;

    private int v3MaxLength = 35;

    /**
     * Holds the top coordinate t from the first onLayout call, the base that later tops are
     * compared against.
     */
    private int lastWidth = 0;

    private boolean firstLayout = true;

    /**
     * Created with no looper argument, so it posts to the thread that builds the bar.
     */
    private Handler handler = new Handler();

    public RoomController host;

    public ChatInputBar(Context context, RoomController host) {
        super(context);
        this.host = host;
        this.height = ApiUtils.scaleRound(DEFAULT_HEIGHT,
                this.host.metrics.scaledDensity);
        // The bar spans the screen width and is pinned to the bottom of a RelativeLayout parent,
        // so its top rises when its content grows taller.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RoomController.getScreenWidth(),
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.alignWithParent = true;
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        this.setLayoutParams(layoutParams);
        // Children stack in the order they are added.
        this.setOrientation(LinearLayout.VERTICAL);
        topBar = new LinearLayout(context);
        LinearLayout.LayoutParams topBarLayout = new LinearLayout.LayoutParams(
                RoomController.getScreenWidth(), height);
        topBar.setLayoutParams(topBarLayout);
        addView(topBar);
        // Empty view between the rows; it requests focus at the end of the constructor, so focus
        // starts there rather than on the text field.
        LinearLayout keyboardView = new LinearLayout(context);
        keyboardView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        addView(keyboardView);
        inputRow = new LinearLayout(context);
        inputRow.setLayoutParams(new LinearLayout.LayoutParams(RoomController.getScreenWidth(), height));
        inputRow.setGravity(Gravity.CENTER);
        addView(inputRow);
        topBar.setBackgroundColor(Color.parseColor(this.bgColor));
        inputRow.setBackgroundColor(Color.parseColor(this.bgColor));
        faceButton = new EveryoneView(context, this.host);
        topBar.addView(faceButton);
        sendModeButton = new ToggleView(context, this.host);
        topBar.addView(sendModeButton);
        // Gift and recharge buttons each take a fifth of the screen width.
        giftButton = new GiftButton(this, context,
                RoomController.getScreenWidth() / 5, this.height,
                this.textColor, "礼物");
        topBar.addView(giftButton);
        rechargeButton = new RechargeButton(context,
                RoomController.getScreenWidth() / 5, this.height,
                this.textColor, "充值");
        topBar.addView(rechargeButton);
        emojiButton = new ImageView(context);
        emojiButton.setBackgroundResource(R.drawable.room_ic_emoji);
        inputRow.addView(emojiButton);
        emojiButton.setOnClickListener(new FaceToggleListener(this));
        // Text field at 60% and send button at 20% of the screen width, each with a 10 px left
        // margin.
        editText = new ChatEditText(this, context);
        LinearLayout.LayoutParams editTextLayout = new LinearLayout.LayoutParams(
                (int) (0.6 * RoomController.getScreenWidth()), height);
        editTextLayout.setMargins(10, 0, 0, 0);
        editText.setLayoutParams(editTextLayout);
        editText.setBackgroundResource(R.drawable.room_textfield_chat);
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        editText.setSingleLine(true);
        // Input is capped at 100 chars here; sendMessage applies tighter limits to some users.
        editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(100) });
        UserSession.getInstance();
        User user = UserSession.getUser();
        if (user != null) {
            // Users with a grade above 0 start with the fixed prompt text, which the touch
            // listener, FACE_SELECT and sendMessage clear when they see it.
            if (user.userGrade <= 0) {
                editText.setText("");
                pendingPlaceholder = true;
            } else {
                editText.setText("发言与主播互动！");
            }
            User.noop();
        } else {
            pendingPlaceholder = true;
            editText.setText("");
        }
        editText.setOnTouchListener(new PlaceholderClearListener(this));
        editText.setOnClickListener(new NoOpClickListener());
        inputRow.addView(editText);
        sendButton = new ImageView(context);
        LinearLayout.LayoutParams sendButtonLayout = new LinearLayout.LayoutParams(
                (int) (0.2 * RoomController.getScreenWidth()), height);
        sendButtonLayout.setMargins(10, 0, 0, 0);
        sendButton.setLayoutParams(sendButtonLayout);
        sendButton.setBackgroundResource(R.drawable.room_btn_chat);
        sendButton.setOnClickListener(new SendClickListener(this));
        inputRow.addView(sendButton);
        // The face panel sits last in the vertical stack and starts hidden; FaceToggleListener
        // opens it.
        facePanel = new GiftGrid(context);
        addView(facePanel);
        facePanel.setVisibility(View.GONE);
        keyboardView.setFocusable(true);
        keyboardView.setFocusableInTouchMode(true);
        keyboardView.requestFocus();
        RoomController.instance.addListener(FaceChooseEvent.FACE_SELECT, this);
        RoomController.instance.addListener(RoomTabEvent.ROOM_TAB_CHANGE, this);
        RoomController.instance.addListener(UIEvent.TAB_CLICK, this);
        RoomController.instance.addListener(UIEvent.VIDEO_CLICK, this);
        RoomController.instance.addListener(UIEvent.CHAT_CLICK, this);
        RoomController.instance.addListener(UIEvent.HIDE_ROOM_GUIDE_01, this);
        RoomController.instance.addListener(UIEvent.SHOW_ROOM_WELCOME_STRING, this);
    }

    /**
     * Runs from the send button and on HIDE_ROOM_GUIDE_01. Each failed check returns early, most
     * with a toast, and leaves the field's text as it was.
     */
    public final void sendMessage() {
        // Any send attempt closes the face panel first.
        if (facePanel.getVisibility() == View.VISIBLE) {
            facePanel.setVisibility(View.GONE);
            panelVisible = false;
            RoomController.instance.dispatchEvent(new UIEvent(this,
                    UIEvent.HIDE_EMOT));
        }
        // Runs on the first call only. If the room guide is still up and the user is missing or
        // has grade 0 or less, the room guide is shown again after 10 s (1000 × 10 ms). The flag
        // is cleared either way.
        if (firstAttach) {
            if (RoomController.instance.room.guideShown) {
                UserSession.getInstance();
                User user = UserSession.getUser();
                if (user == null || user.userGrade <= 0) {
                    postDelayed(new IdleHintTask(), 1000 * 10);
                }
            }
            firstAttach = false;
        }
        // If the field still holds the fixed prompt, the tap only clears it, focuses the field and
        // opens the keyboard; nothing is sent.
        if (editText.getText().toString().trim().equals("发言与主播互动！")) {
            editText.setText("");
            editText.requestFocus();
            AppUtil.showSoftKeyboard(RoomController.instance.activity);
            return;
        }
        // Stops without a toast if any part of the room or self user is missing, or if
        // checkLoginOrShowTips returns false.
        if (RoomController.instance == null
                || RoomController.instance.room == null
                || RoomController.instance.room.userManager == null
                || RoomController.instance.room.userManager.selfUser == null
                || !RoomController.instance.manager.checkLoginOrShowTips()) {
            return;
        }
        if (RoomController.instance.room.userManager.selfUser.canEnter()) {
            // Blank text after trimming is refused; with roomOpen false, sending goes on only when
            // sendModeButton.clear2() returns true.
            if ("".equals(editText.getText().toString().trim())) {
                UiUtil.showToast(getContext(), "请输入发言内容！");
            } else if (RoomController.instance.room.roomOpen == false
                    && sendModeButton.clear2() == false) {
                UiUtil.showToast(getContext(), "主播关闭了公聊！");
            } else {
                // chatText keeps its surrounding spaces; trimming was only used for the checks.
                String chatText = editText.getText().toString();
                // byteCount sizes the packet from the encoded text, while charCount counts UTF-16
                // units for the limits; on Android's default UTF-8, "héllo" gives 6 bytes but 5
                // chars.
                int byteCount = chatText.getBytes().length;
                int charCount = chatText.length();
                int uType = RoomController.instance.room.userManager.selfUser.sex;
                int state = RoomController.instance.room.userManager.selfUser.state;
                int rank = RoomController.instance.room.userManager.selfUser.rank;
                // The limits below apply only to sex values 3, 4 or 6 with a state below 79.
                if ((uType == 3 || uType == 4 || uType == 6) && state < 79) {
                    // For example, rank 0 with 20 chars fails here; rank 2 with 20 chars passes
                    // both checks, and rank 2 with 40 chars fails the next one.
                    if (rank <= 0 && charCount > normalMaxLength) {
                        UiUtil.showToast(getContext(), "V1以下用户发言不能超过"
                                        + normalMaxLength + "个字！快快升级吧！");
                        return;
                    }
                    if (rank < 3 && charCount > v3MaxLength) {
                        UiUtil.showToast(getContext(), "V3以下用户发言不能超过"
                                        + v3MaxLength + "个字！快快升级吧！");
                        return;
                    }
                    // Below rank 5, face tokens such as "[a/12]" are removed and the remaining
                    // ASCII letters and digits are counted; "[a/12]abc123" leaves "abc123", which
                    // has 6 of them, over the limit of 5.
                    if (rank < 5) {
                        String regex = "\\[(\\w+/\\d+)\\]";
                        Pattern pattern = Pattern.compile(regex);
                        Matcher matcher = pattern.matcher(chatText);
                        String filteredText = matcher.replaceAll("").trim();
                        regex = "[a-zA-Z0-9]";
                        pattern = Pattern.compile(regex);
                        matcher = pattern.matcher(filteredText);
                        int letterDigitCount = 0;
                        while (matcher.find()) {
                            letterDigitCount++;
                        }
                        if (letterDigitCount > 5) {
                            UiUtil.showToast(getContext(), "您的发言中含有过多字母或数字！");
                            return;
                        }
                    }
                }
                Packet packet;
                // A faceButton.roomId of 0 or less selects the public packet; a positive value is
                // looked up as the target user, and clear2() picks between a whisper and a
                // directed public packet.
                if (faceButton.roomId <= 0) {
                    // The check above lets a closed room through when clear2() returned true; this
                    // path still refuses it.
                    if (RoomController.instance.room.roomOpen == false) {
                        UiUtil.showToast(getContext(), "主播关闭了公聊！");
                        return;
                    }
                    // Packet sizes grow with the text's byte count: for 2 bytes this is Packet(60,
                    // 1100, 0, 40, 0).
                    packet = new Packet(58 + byteCount, 1100, 0, 38 + byteCount, 0);
                    packet.setPosition(20);
                    packet.writeInt(RoomController.instance.room.roomIdx);
                    packet.writeInt(RoomController.instance.room.userManager.selfUser.userId);
                    packet.writeString(RoomController.instance.room.userManager.selfUser.name);
                    // The text always starts at offset 58, whatever length the name took after the
                    // two ints written from offset 20.
                    packet.setPosition(58);
                    // Switches the room to the public chat view, which AnimatedChatInputBar also
                    // answers by showing itself.
                    RoomController.instance.dispatchEvent(new UIEvent(this, UIEvent.SHOW_PUBLIC_CHAT_VIEW));
                    sendModeButton.clear2();
                } else {
                    // targetPlayer may be null; the packet is still sent and only the local
                    // ChatEvent is skipped.
                    RoomPlayer targetPlayer = RoomController.instance.room.userManager.getUser(faceButton.roomId);
                    if (sendModeButton.clear2()) {
                        RoomPlayer player = RoomController.instance.room.userManager.selfUser;
                        boolean allowed = false;
                        // Whispers are allowed for sex 2 or below, rank 3 or above, or any of the
                        // three state checks.
                        if (player.sex <= 2 || player.rank >= 3
                                || player.isState90() || player.isState100() || player
                                    .isState80()) {
                            allowed = true;
                        }
                        if (!allowed) {
                            UiUtil.showToast(getContext(),
                                            "您的等级不足V3，不能发送悄悄话！");
                            return;
                        }
                        // Three ints from offset 20 end at 32, where the text follows; 2 bytes
                        // give Packet(34, 1300, 0, 14, 0).
                        packet = new Packet(32 + byteCount, 1300, 0, 12 + byteCount, 0);
                        packet.setPosition(20);
                        packet.writeInt(RoomController.instance.room.roomIdx);
                        packet.writeInt(RoomController.instance.room.userManager.selfUser.userId);
                        packet.writeInt(faceButton.roomId);
                        // The local ChatEvent time is the current Unix time in seconds plus 28800.
                        if (targetPlayer != null) {
                            host.dispatchEvent(new ChatEvent(this,
                                    ChatEvent.CHAT_TO_ONE_PRIVATE,
                                    RoomController.instance.room.userManager.selfUser,
                                        targetPlayer, chatText,
                                        (int) (System.currentTimeMillis() / 1000L + 28800L)));
                        }
                    } else {
                        packet = new Packet(62 + byteCount, 1200, 0, 42 + byteCount, 0);
                        packet.setPosition(20);
                        packet.writeInt(RoomController.instance.room.roomIdx);
                        packet.writeInt(RoomController.instance.room.userManager.selfUser.userId);
                        packet.writeInt(faceButton.roomId);
                        packet.writeString(RoomController.instance.room.userManager.selfUser.name);
                        // The text starts at the fixed offset 62 after the room, self, target and
                        // name fields; 2 bytes give Packet(64, 1200, 0, 44, 0).
                        packet.setPosition(62);
                        if (targetPlayer != null) {
                            host.dispatchEvent(new ChatEvent(this,
                                    ChatEvent.CHAT_TO_ONE_PUBLIC,
                                    RoomController.instance.room.userManager.selfUser,
                                        targetPlayer, chatText,
                                        (int) (System.currentTimeMillis() / 1000L + 28800L)));
                        }
                    }
                    // Both targeted packet kinds switch the room to the private chat view.
                    RoomController.instance.dispatchEvent(new UIEvent(this,
                            UIEvent.SHOW_PRIVATE_CHAT_VIEW));
                }
                // The text is written last, at the position each branch left, and then the whole
                // buffer is sent.
                packet.writeString(chatText);
                RoomController.instance.room.sendBytes(packet.getArray());
                // Only a sent message clears the field and closes the keyboard.
                editText.setText("");
                if (AppUtil.isKeyboardActive(RoomController.instance.activity,
                        editText)) {
                    AppUtil.hideSoftKeyboard(RoomController.instance.activity);
                }
            }
        } else {
            UiUtil.showToast(getContext(), "游客不能发言！");
        }
    }

    /**
     * Marks the keyboard as down and locked and leaves full-screen mode; with keyboardUp false,
     * onLayout can set it again on the next large upward shift.
     */
    public final void resetKeyboardState() {
        keyboardUp = false;
        keyboardLocked = true;
        RoomController.fullScreen = false;
    }

    /**
     * Hides the bar without animation: it closes the face panel, pushes the top row down by 2 ×
     * height (140 px for a height of 70) and sets the bar GONE. It does nothing while
     * RoomController.instance is null.
     */
    public final void hide() {
        if (RoomController.instance != null) {
            facePanel.setVisibility(View.GONE);
            panelVisible = false;
            RoomController.instance.dispatchEvent(new UIEvent(this,
                    UIEvent.HIDE_EMOT));
            LinearLayout.LayoutParams topBarLayout = new LinearLayout.LayoutParams(
                    RoomController.getScreenWidth(), this.height);
            topBarLayout.topMargin = this.height << 1;
            topBar.setLayoutParams(topBarLayout);
            setVisibility(View.GONE);
        }
    }

    /**
     * Counterpart of hide that sets the top row's margin back to 0 and makes the bar VISIBLE;
     * unlike hide, it has no null check on RoomController.instance.
     */
    public final void show() {
        facePanel.setVisibility(View.GONE);
        panelVisible = false;
        RoomController.instance.dispatchEvent(new UIEvent(this,
                UIEvent.HIDE_EMOT));
        LinearLayout.LayoutParams topBarLayout = new LinearLayout.LayoutParams(
                RoomController.getScreenWidth(), this.height);
        topBarLayout.topMargin = 0;
        topBar.setLayoutParams(topBarLayout);
        setVisibility(View.VISIBLE);
    }

    /**
     * Removes the seven listeners added in the constructor, releases the face panel and face
     * button, and drops the child references, so no other method of the bar may be called
     * afterwards.
     */
    public void release() {
        RoomController.instance.removeListener(FaceChooseEvent.FACE_SELECT,
                this);
        RoomController.instance.removeListener(RoomTabEvent.ROOM_TAB_CHANGE,
                this);
        RoomController.instance.removeListener(UIEvent.TAB_CLICK, this);
        RoomController.instance.removeListener(UIEvent.VIDEO_CLICK, this);
        RoomController.instance.removeListener(UIEvent.CHAT_CLICK, this);
        RoomController.instance.removeListener(UIEvent.HIDE_ROOM_GUIDE_01,
                this);
        RoomController.instance
                .removeListener(UIEvent.SHOW_ROOM_WELCOME_STRING, this);
        if (this.facePanel != null) {
            this.facePanel.release();
        }
        this.facePanel = null;
        if (this.faceButton != null) {
            this.faceButton.release();
        }
        this.faceButton = null;
        this.sendModeButton = null;
        this.topBar = null;
        this.inputRow = null;
        this.editText = null;
        this.emojiButton = null;
        this.sendButton = null;
        this.giftButton = null;
        this.rechargeButton = null;
        this.removeAllViews();
    }

    /**
     * Subclasses call this after their own handling; each branch tests e.type on its own, so for
     * one event only the branch matching its type runs.
     */
    @Override
    public void exEvent(BaseEvent e) {
        if (e.type == FaceChooseEvent.FACE_SELECT) {
            FaceChooseEvent evt = (FaceChooseEvent) e;

            // A chosen face replaces the prompt or welcome text rather than being added after it,
            // and goes in as an "[a/N]" token that sendMessage's face filter removes before
            // counting.
            if (editText.getText().toString().trim().equals("发言与主播互动！")
                    || editText.getText().toString().trim().equals(RoomController.instance.room.welcomeText)) {
                editText.setText("");
            }
            editText.append("[a/" + evt.faceIndex + "]");
        }
        if (e.type == RoomTabEvent.ROOM_TAB_CHANGE) {
            ((RoomTabEvent) e).tabName.equals("私聊");
        }
        // Clicks on the video, a tab or the chat area all close the keyboard and, if it is open,
        // the face panel.
        if (e.type == UIEvent.VIDEO_CLICK) {
            AppUtil.hideSoftKeyboard(RoomController.instance.activity);
            if (facePanel.getVisibility() == View.VISIBLE) {
                facePanel.setVisibility(View.GONE);
                panelVisible = false;
                RoomController.instance.dispatchEvent(new UIEvent(this,
                        UIEvent.HIDE_EMOT));
            }

        }
        if (e.type == UIEvent.TAB_CLICK) {
            AppUtil.hideSoftKeyboard(RoomController.instance.activity);
            if (facePanel.getVisibility() == View.VISIBLE) {
                facePanel.setVisibility(View.GONE);
                panelVisible = false;
                RoomController.instance.dispatchEvent(new UIEvent(this,
                        UIEvent.HIDE_EMOT));
            }

        }
        if (e.type == UIEvent.CHAT_CLICK) {
            AppUtil.hideSoftKeyboard(RoomController.instance.activity);
            if (facePanel.getVisibility() == View.VISIBLE) {
                facePanel.setVisibility(View.GONE);
                panelVisible = false;
                RoomController.instance.dispatchEvent(new UIEvent(this,
                        UIEvent.HIDE_EMOT));
            }

        }
        // Closing the first room guide runs sendMessage, whose first call decides whether to show
        // the guide again later.
        if (e.type == UIEvent.HIDE_ROOM_GUIDE_01) {
            this.sendMessage();
        }
        // The welcome text is set on a later UI pass, and the listener is removed so this happens
        // once per bar.
        if (e.type == UIEvent.SHOW_ROOM_WELCOME_STRING) {
            this.post(new RestoreTextTask(this));
            RoomController.instance.removeListener(
                    UIEvent.SHOW_ROOM_WELCOME_STRING, this);
        }
    }

    /**
     * Detects the soft keyboard from how far the bar's top has risen above the first recorded top.
     * A rise of over 300 px that also exceeds GiftGrid.gridHeight sets keyboardUp once and
     * dispatches SHOW_IME; for example, a first top of 1500 and a later top of 900 give a rise of
     * 600.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r,
            int b) {
        super.onLayout(changed, l, t, r, b);
        if (firstLayout) {
            lastWidth = t;
            firstLayout = false;
        }
        if (lastWidth - t > 300 && lastWidth - t > GiftGrid.gridHeight) {
            if (!keyboardUp) {
                if (keyboardUp) {
                    return;
                }
                keyboardUp = true;
                RoomController.fullScreen = true;
                RoomController.instance.dispatchEvent(new UIEvent(this,
                        UIEvent.SHOW_IME));
            }
        } else if (keyboardUp && keyboardLocked) {
            // Once the rise has dropped back and the keyboard was locked by resetKeyboardState or
            // finishComposingText, both flags and full-screen mode are reset.
            keyboardLocked = false;
            keyboardUp = false;
            RoomController.fullScreen = false;
            // HIDE_IME is posted rather than dispatched, so listeners get it after this layout
            // pass ends.
            handler.post(new PostLayoutTask());
        }
    }

}
