/*
 * Notification settings screen with switches for push messages, sound and vibration, plus a row
 * that opens the do-not-disturb time screen. All values live in the shared MessageSettings
 * instance. Each click handler changes a field and calls refreshUi(true), which redraws every
 * control from that instance and saves it. Turning messages off goes through a confirmation dialog
 * whose MessageOffListener makes the change, while turning them on applies at once. When
 * MessageSetings_Time returns RESULT_OK, this screen redraws without saving.
 */
package vshow.activity.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalveren.vshow.R;

import java.text.SimpleDateFormat;

import vshow.activity.CommTitleActivity;
import vshow.entity.MessageSettings;
import vshow.util.UiUtil;

// 消息通知设置
public class MessageSetings extends CommTitleActivity {
	/**
	 * Request code that identifies results coming back from MessageSetings_Time in
	 * onActivityResult.
	 */
	private static int requestCode = 0x80001;
	
	private RelativeLayout messageLayout = null;
	private RelativeLayout timeLayout = null;
	private RelativeLayout soundLayout = null;
	private RelativeLayout vibrateLayout = null;
	
	private CheckBox messageCheck = null;
	private CheckBox soundCheck = null;
	private CheckBox vibrateCheck = null;
	
	private TextView timeText = null;
	private TextView soundTitle = null;
	private TextView vibrateTitle = null;
	
	/**
	 * Package-private so that MessageOffListener can change it directly.
	 */
	MessageSettings settings = null;

	@Override
	protected final void initViews() {
		messageLayout = (RelativeLayout) findViewById(R.id.settings_layout_message);
		timeLayout = (RelativeLayout) findViewById(R.id.settings_layout_time);
		soundLayout = (RelativeLayout) findViewById(R.id.settings_layout_sound);
		vibrateLayout = (RelativeLayout) findViewById(R.id.settings_layout_vibrate);
		
		messageCheck = (CheckBox) findViewById(R.id.settings_messageoff);
		soundCheck = (CheckBox) findViewById(R.id.settings_soundoff);
		vibrateCheck = (CheckBox) findViewById(R.id.settings_vibrateoff);
		
		timeText = (TextView) findViewById(R.id.settings_timetext);
		soundTitle = (TextView) findViewById(R.id.settings_sound_title);
		vibrateTitle = (TextView) findViewById(R.id.settings_vibrate_title);
		
		super.initViews();
	}
	
	@Override
	protected final void initListeners() {
		super.initListeners();
		
		View[] onTouch = { timeLayout, messageLayout, soundLayout, vibrateLayout };
		setTouchListeners(onTouch);
		
		View[] onClick = { timeLayout, messageLayout, soundLayout, vibrateLayout, messageCheck, soundCheck, vibrateCheck };
		setClickListeners(onClick);
	}
	
	/**
	 * Draws from settings only, never from what the widgets currently show. The sound, vibration
	 * and time rows are enabled and drawn dark (0xFF5F5F5F) only while push messages are on;
	 * otherwise they are greyed (0xFFCCCCCC). The time text follows primeTimeEnabled either way:
	 * with it on and times 22:00 and 23:30, it reads 免打扰设置:22:00-23:30不推送消息.
	 */
	void refreshUi(boolean save) {
		messageCheck.setChecked(settings.putMessageEnabled);
		soundCheck.setChecked(settings.soundEnabled);
		vibrateCheck.setChecked(settings.vibrateEnabled);
		
		String text = "全天推送消息";
		boolean enabled = false;
		int color = 0xFFCCCCCC;
		if (settings.putMessageEnabled) {
			enabled = true;
			color = 0xFF5F5F5F;
		}
		if (settings.primeTimeEnabled) {
			SimpleDateFormat format = new SimpleDateFormat("HH:mm");
			text = "免打扰设置:";
			text += format.format(settings.startTime);
			text += "-";
			text += format.format(settings.endTime);
			text += "不推送消息";
		}
		timeText.setText(text);
		
		timeLayout.setEnabled(enabled);
		this.soundLayout.setEnabled(enabled);
		vibrateLayout.setEnabled(enabled);
		soundCheck.setEnabled(enabled);
		vibrateCheck.setEnabled(enabled);
		timeText.setTextColor(color);
		soundTitle.setTextColor(color);
		vibrateTitle.setTextColor(color);
		
		if (save) settings.saveSetting();
	}

	@Override
	protected final void onLeftButtonClick(View view) {
		switch (view.getId()) {
		case R.id.settings_messageoff:
		case R.id.settings_layout_message:
			if (settings.putMessageEnabled) {
				// Turning messages off needs confirmation; the setting stays on until the dialog's
				// MessageOffListener clears it.
				UiUtil.showDialog(this, "", "关闭消息提醒，将收不到任何订阅、开播、系统消息提醒。", new MessageOffListener(this));
			} else {
				settings.putMessageEnabled = true;
			}
			// Resets the checkbox to the stored value, undoing its own click toggle while the
			// dialog is still open.
			messageCheck.setChecked(settings.putMessageEnabled);
			refreshUi(true);
			break;
		case R.id.settings_layout_time:
			Intent intent = new Intent(this, MessageSetings_Time.class);
			startActivityForResult(intent, requestCode);
			break;
		case R.id.settings_layout_sound:
		case R.id.settings_soundoff:
			settings.soundEnabled = !(settings.soundEnabled);
			refreshUi(true);
			break;
		case R.id.settings_layout_vibrate:
		case R.id.settings_vibrateoff:
			settings.vibrateEnabled = !(settings.vibrateEnabled);
			refreshUi(true);
			break;
		default:
			super.onLeftButtonClick(view);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Redraws only, with no save, because the time screen signals a saved change with
		// RESULT_OK.
		if (resultCode == RESULT_OK && requestCode == MessageSetings.requestCode) refreshUi(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTitleText(getString(R.string.message_setting));
		setContentView(R.layout.ac_messagesetings);

		super.onCreate(savedInstanceState);
		settings = MessageSettings.getInstance();
		refreshUi(false);
	}
}
