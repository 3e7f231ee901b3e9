/*
 * Takes a new do-not-disturb start time from the time picker. If it falls after the stored end
 * time it is refused with a toast; otherwise its hour and minute go into the shared settings and
 * are saved through refreshUi.
 */
package vshow.activity.settings;

import android.app.TimePickerDialog;
import android.widget.TimePicker;
import android.widget.Toast;

import java.util.Date;

final class StartTimeListener implements TimePickerDialog.OnTimeSetListener {
	
	private MessageSetings_Time activity = null;

	StartTimeListener(MessageSetings_Time activity) {
		this.activity = activity;
	}

	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		Date date = new Date();
		date.setHours(hourOfDay);
		date.setMinutes(minute);
		// The start is compared at second 0, the earliest point of the picked minute.
		date.setSeconds(0);
		if (date.getTime() > activity.settings.endTime.getTime()) {
			Toast.makeText(activity, "开始时间不能大于结束时间", Toast.LENGTH_SHORT).show();
			return;
		} else {
			activity.settings.startTime.setHours(hourOfDay);
			activity.settings.startTime.setMinutes(minute);
			activity.refreshUi(true);
		}
	}
}
