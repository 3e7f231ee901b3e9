/*
 * Lets the user turn gift effects on or off with a single toggle. The flag lives in the shared
 * AppSetting instance. Each click flips it, applies the change to an open room through
 * RoomController.instance if one exists, then updates the toggle and saves. On create the toggle
 * is only synced, not saved.
 */
package vshow.activity.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.ToggleButton;

import com.zalveren.vshow.R;

import vshow.activity.CommTitleActivity;
import vshow.entity.AppSetting;
import vshow.view.room.RoomController;

public class GiftEffectSettings extends CommTitleActivity {
	
	private ToggleButton effectToggle = null;
	private AppSetting effectSettings = null;
	
	@Override
	protected final void initViews() {
		effectToggle = (ToggleButton) findViewById(R.id.settings_gifteffect);
		super.initViews();
	}

	@Override
	protected final void initListeners() {
		super.initListeners();

		View[] views = { effectToggle };
		setTouchListeners(views);
		setClickListeners(views);
	}

	@Override
	protected final void onLeftButtonClick(View view) {
		switch (view.getId()) {
		case R.id.settings_gifteffect:
			// The flag is flipped first so that the room branch below and refreshToggle both see
			// the new value.
			boolean newValue = !effectSettings.giftEffect;
			effectSettings.giftEffect = newValue;

			// 从需要到不需要则停止，从不需要到需要则恢复
			RoomController chatController = RoomController.instance;
			// Acts only when a room controller exists. The new value chooses between two calls in
			// org.cocos2dx.cpp.b, and each call is made only when that class's d flag allows it.
			if (chatController != null) {
				if (newValue) {
					if (org.cocos2dx.cpp.b.d) org.cocos2dx.cpp.b.b(chatController.activity);
				} else {
					if (!org.cocos2dx.cpp.b.d) org.cocos2dx.cpp.b.a(chatController.activity);
				}
			}
			
			refreshToggle(true);
			break;
		default:
			super.onLeftButtonClick(view);
		}
	}

	/**
	 * The toggle always mirrors effectSettings.giftEffect. save is false on first display, so
	 * opening the screen writes nothing.
	 */
	private void refreshToggle(boolean save) {
		effectToggle.setChecked(effectSettings.giftEffect);
		if (save) effectSettings.saveSetting();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTitleText(getString(R.string.title_gift_effect_strings));
		setContentView(R.layout.ac_gift_effect_strings);

		super.onCreate(savedInstanceState);
		effectSettings = AppSetting.getInstance();
		refreshToggle(false);	
	}
}
