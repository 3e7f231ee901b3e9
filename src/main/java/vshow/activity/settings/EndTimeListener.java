/*
 * Takes a new do-not-disturb end time from the time picker. If it falls before the stored start
 * time it is refused with a toast; otherwise its hour and minute go into the shared settings and
 * are saved through refreshUi.
 */
package vshow.activity.settings;

import android.app.TimePickerDialog;
import android.widget.TimePicker;
import android.widget.Toast;

import java.util.Date;

final class EndTimeListener implements TimePickerDialog.OnTimeSetListener {
	private MessageSetings_Time activity = null;

	EndTimeListener(MessageSetings_Time activity) {
		this.activity = activity;
	}

	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		Date date = new Date();
		date.setHours(hourOfDay);
		date.setMinutes(minute);
		// The end is compared at second 59 of the picked minute, the latest point in that minute.
		date.setSeconds(59);
		if (date.getTime() < activity.settings.startTime.getTime()) {
			Toast.makeText(activity, "结束时间不能小于开始时间", Toast.LENGTH_SHORT).show();
			return;
		} else {
			activity.settings.endTime.setHours(hourOfDay);
			activity.settings.endTime.setMinutes(minute);
			activity.refreshUi(true);
		}
	}
}
