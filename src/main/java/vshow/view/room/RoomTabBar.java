/*
 * Builds a row of four equal-width text tabs from TAB_NAMES and keeps the highlight in step with
 * the view ChatPanel shows below it. A tap goes through RoomTabClickListener to onTabClick, which
 * recolors the tabs and dispatches two events through the RoomController. It also listens for
 * SHOW_PUBLIC_CHAT_VIEW and SHOW_PRIVATE_CHAT_VIEW sent from elsewhere, so the highlight follows
 * views opened without a tap. release removes both listeners before dropping the tabs.
 */
package vshow.view.room;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.api.util.ApiUtils;

import vshow.events.BaseEvent;
import vshow.events.EventHandler;
import vshow.events.RoomTabEvent;
import vshow.events.UIEvent;

/**
 * Tab strip under the video: 公聊, 私聊, 观众 and 更多, each a quarter of the screen wide. A tap
 * selects the tab and dispatches TAB_CLICK, then ROOM_TAB_CHANGE with the tab's name.
 */
public final class RoomTabBar extends LinearLayout implements EventHandler {

	/** 标签名称, ROOM_TAB_CHANGE的tabName */
	static final String[] TAB_NAMES = { "公聊", "私聊", "观众", "更多" };

	/** 标签栏高度, 按scaledDensity缩放 */
	public int tabHeight = 35;

	/**
	 * Parsed with Color.parseColor on every select, like the other three colors, so each must stay
	 * a valid color string.
	 */
	private String bgColor = "#3c3333";

	private String selectedBgColor = "#211716";

	private String textColor = "#8a8a8a";

	private String selectedTextColor = "#ffffff";

	private TextView[] tabs;

	/** 当前选中的标签序号 */
	private int selectedIndex = -1;

	private RoomController host;

	public RoomTabBar(Context context, RoomController host) {
		super(context);
		this.host = host;
		// Overwrites the 35 with its scaled pixel value, so tabHeight holds pixels once the
		// constructor returns.
		this.tabHeight = ApiUtils.scaleRound(this.tabHeight, host.metrics.scaledDensity);
		setOrientation(HORIZONTAL);
		setBackgroundColor(Color.parseColor(this.bgColor));
		tabs = new TextView[TAB_NAMES.length];
		for (int i = 0; i < TAB_NAMES.length; i++) {
			TextView tab = new TextView(context);
			// Integer division: a 1082px screen gives 270 per tab and leaves 2px uncovered at the
			// right end.
			tab.setLayoutParams(new LinearLayout.LayoutParams(RoomController.getScreenWidth() / TAB_NAMES.length, this.tabHeight));
			tab.setGravity(Gravity.CENTER);
			tab.setTextSize(14F);
			tab.setText(TAB_NAMES[i]);
			// Each tab gets its own listener, which carries the tab's index back to onTabClick.
			tab.setOnClickListener(new RoomTabClickListener(this, i));
			addView(tab);
			tabs[i] = tab;
		}
		// ChatPanel starts on the public chat, so the first tab starts selected.
		select(0);
		host.addListener(UIEvent.SHOW_PUBLIC_CHAT_VIEW, this);
		host.addListener(UIEvent.SHOW_PRIVATE_CHAT_VIEW, this);
	}

	/**
	 * Only changes the look of the tabs; nothing is dispatched.
	 */
	private void select(int index) {
		this.selectedIndex = index;
		for (int i = 0; i < tabs.length; i++) {
			if (i == index) {
				tabs[i].setBackgroundColor(Color.parseColor(this.selectedBgColor));
				tabs[i].setTextColor(Color.parseColor(this.selectedTextColor));
			} else {
				tabs[i].setBackgroundColor(Color.parseColor(this.bgColor));
				tabs[i].setTextColor(Color.parseColor(this.textColor));
			}
		}
	}

	/**
	 * TAB_CLICK goes first, so RoomView's reset of the chat input runs before the tab change can
	 * hide it again.
	 */
	final void onTabClick(int index) {
		select(index);
		host.dispatchEvent(new UIEvent(this, UIEvent.TAB_CLICK));
		// ChatPanel picks its view from this name, so the name must be one of TAB_NAMES.
		host.dispatchEvent(new RoomTabEvent(this, RoomTabEvent.ROOM_TAB_CHANGE, TAB_NAMES[index]));
	}

	public final void release() {
		host.removeListener(UIEvent.SHOW_PUBLIC_CHAT_VIEW, this);
		host.removeListener(UIEvent.SHOW_PRIVATE_CHAT_VIEW, this);
		removeAllViews();
		// The listeners are removed before tabs is cleared, so exEvent no longer reaches select
		// once the array is gone.
		tabs = null;
	}

	@Override
	public final void exEvent(BaseEvent event) {
		// The public chat view also follows SHOW_PUBLIC_CHAT_VIEW itself, so only the tab is
		// marked here.
		if (event.type == UIEvent.SHOW_PUBLIC_CHAT_VIEW) {
			select(0);
		}
		// Nothing else brings the chat input back for the private view, so a switch from another
		// tab is passed on as a tab change.
		if (event.type == UIEvent.SHOW_PRIVATE_CHAT_VIEW && this.selectedIndex != 1) {
			select(1);
			// Dispatched from inside an event handler; ChatPanel's ROOM_TAB_CHANGE handling then
			// shows the private view.
			host.dispatchEvent(new RoomTabEvent(this, RoomTabEvent.ROOM_TAB_CHANGE, TAB_NAMES[1]));
		}
	}
}
