/*
 * Do-not-disturb screen with a switch for the quiet period and two rows that open 24-hour time
 * pickers for its start and end. Values live in the shared MessageSettings instance.
 * StartTimeListener and EndTimeListener check the picked time against the other end, write it and
 * call refreshUi(true). Any saved change sets changed, so goBack returns RESULT_OK and the
 * notification screen redraws.
 */
package vshow.activity.settings;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalveren.vshow.R;

import java.text.SimpleDateFormat;

import vshow.activity.CommTitleActivity;
import vshow.entity.MessageSettings;

// 消息通知设置
public class MessageSetings_Time extends CommTitleActivity {
	private RelativeLayout modeLayout = null;
	private RelativeLayout startLayout = null;
	private RelativeLayout endLayout = null;
	
	private CheckBox modeCheck = null;
	
	private TextView startTime = null;
	private TextView endTime = null;
	
	private TextView startTitle = null;
	private TextView endTitle = null;
	
	/**
	 * Package-private so that the time listeners can read and update the start and end times.
	 */
	MessageSettings settings = null;
	private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
	
	@Override
	protected final void goBack() {
		// RESULT_OK is set only after a save; otherwise the caller gets the default result and
		// skips its redraw.
		if (changed) setResult(RESULT_OK);
		finish();
	}
	
	private void showTimePicker(String title, TimePickerDialog.OnTimeSetListener listener, int hour, int minute) {
		// The final true selects 24-hour mode, matching the HH:mm format used for display.
		TimePickerDialog dialog = new TimePickerDialog(MessageSetings_Time.this, listener, hour, minute, true);
		dialog.setTitle(title);
		dialog.show();
	}

	@Override
	protected final void initViews() {
		modeLayout = (RelativeLayout) findViewById(R.id.settings_layout_mode);
		startLayout = (RelativeLayout) findViewById(R.id.settings_layout_starttime);
		endLayout = (RelativeLayout) findViewById(R.id.settings_layout_endtime);
		
		modeCheck = (CheckBox) findViewById(R.id.settings_modeoff);
		
		startTime = (TextView) findViewById(R.id.settings_starttime);
		endTime = (TextView) findViewById(R.id.settings_endtime);
		
		startTitle = (TextView) findViewById(R.id.settings_starttime_title);
		endTitle = (TextView) findViewById(R.id.settings_endtime_tilte);
		
		super.initViews();
	}
	
	@Override
	protected final void initListeners() {
		super.initListeners();
		View[] onTouch = { modeLayout, startLayout, endLayout };
		setTouchListeners(onTouch);
		View[] onClick = { modeLayout, startLayout, endLayout, modeCheck };
		setClickListeners(onClick);
	}
	
	/**
	 * Set by any refreshUi(true) and never cleared, so a single saved edit is enough for goBack to
	 * report a change.
	 */
	private boolean changed = false;
	
	void refreshUi(boolean save) {
		startTitle.setText("开始时间");
		endTitle.setText("结束时间");
		
		modeCheck.setChecked(settings.primeTimeEnabled);
		startTime.setText(timeFormat.format(settings.startTime));
		endTime.setText(timeFormat.format(settings.endTime));
		
		boolean enabled = false;
		int color = 0xFFCCCCCC;
		// The start and end rows are clickable and drawn dark only while the quiet period is on;
		// the mode switch itself stays usable.
		if (settings.primeTimeEnabled) {
			color = 0xFF5F5F5F;
			enabled = true;
		}
		
		startLayout.setEnabled(enabled);
		endLayout.setEnabled(enabled);
		
		endTime.setTextColor(color);
		startTime.setTextColor(color);
		startTitle.setTextColor(color);
		endTitle.setTextColor(color);
		
		if (save) {
			settings.saveSetting();
			changed = true;
		}
	}

	@Override
	protected final void onLeftButtonClick(View view) {
		switch (view.getId()) {
		case R.id.settings_layout_mode:
		case R.id.settings_modeoff:
			settings.primeTimeEnabled = !settings.primeTimeEnabled;
			refreshUi(true);
			break;
		case R.id.settings_layout_starttime:
			// The picker opens at the stored hour and minute, and the listener decides whether the
			// new value is kept.
			showTimePicker("设置开始时间", new StartTimeListener(this), settings.startTime.getHours(), settings.startTime.getMinutes());
			break;
		case R.id.settings_layout_endtime:
			showTimePicker("设置结束时间", new EndTimeListener(this), settings.endTime.getHours(), settings.endTime.getMinutes());
			break;
		default:
			super.onLeftButtonClick(view);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTitleText("免打扰设置");
		setContentView(R.layout.ac_messagesetings_time);

		super.onCreate(savedInstanceState);
		settings = MessageSettings.getInstance();
		refreshUi(false);
	}
}
