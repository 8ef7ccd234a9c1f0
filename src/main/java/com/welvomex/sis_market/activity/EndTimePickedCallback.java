/*
 * Stores the picked end of business hours on LogonInfoActivity as hour and minute ints and as a
 * zero-padded "HH:mm" string shown in endTimeView.
 */
package com.welvomex.sis_market.activity;

import com.welvomex.sis_market.callback.TimePickedCallback;

class EndTimePickedCallback implements TimePickedCallback {

	final LogonInfoActivity activity;

	EndTimePickedCallback(LogonInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTimePicked(int pickerId, int hourOfDay, int minute) {
		// Both branches do the same work.
		if (activity.startHour != -1 || activity.startMinute != -1) {
			activity.endHour = hourOfDay;
			activity.endMinute = minute;
			// Each part is padded to two digits, e.g. 9 and 5 give "09:05", while 14 and 30 give
			// "14:30".
			activity.endTime = (hourOfDay < 10 ? "0" : "") + hourOfDay + ":" + (minute < 10 ? "0" : "") + minute;
			activity.endTimeView.setText(activity.endTime);
		} else {
			activity.endHour = hourOfDay;
			activity.endMinute = minute;
			activity.endTime = (hourOfDay < 10 ? "0" : "") + hourOfDay + ":" + (minute < 10 ? "0" : "") + minute;
			activity.endTimeView.setText(activity.endTime);
		}
	}

}
