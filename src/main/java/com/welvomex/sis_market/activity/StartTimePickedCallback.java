/*
 * Stores the picked start of business hours on LogonInfoActivity as hour and minute ints and as a
 * zero-padded "HH:mm" string. The string is shown in startTimeView and later sent by
 * ShopSaveCallback.
 */
package com.welvomex.sis_market.activity;

import com.welvomex.sis_market.callback.TimePickedCallback;

class StartTimePickedCallback implements TimePickedCallback {

	final LogonInfoActivity activity;
	
	StartTimePickedCallback(LogonInfoActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onTimePicked(int pickerId, int hourOfDay, int minute) {
		// Both branches do the same work.
		if (activity.endHour != -1 || activity.endMinute != -1) {
			activity.startHour = hourOfDay;
			activity.startMinute = minute;
			// Each part gets a leading zero below 10, e.g. 7 and 0 give "07:00".
			activity.startTime = (hourOfDay < 10 ? "0" : "") + hourOfDay + ":"
					+ (minute < 10 ? "0" : "") + minute;
			activity.startTimeView.setText(activity.startTime);
		} else {
			activity.startHour = hourOfDay;
			activity.startMinute = minute;
			activity.startTime = (hourOfDay < 10 ? "0" : "") + hourOfDay + ":"
					+ (minute < 10 ? "0" : "") + minute;
			activity.startTimeView.setText(activity.startTime);
		}
	}

}
