package com.welvomex.sis_market.activity;

import com.welvomex.sis_market.callback.TimePickedCallback;

/**
 * Stores the picked opening time as a zero-padded "HH:mm" string, e.g. 9 and 5 give "09:05".
 */
class StartTimePickedCallback implements TimePickedCallback {

	final LogonInfoActivity activity;
	
	StartTimePickedCallback(LogonInfoActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onTimePicked(int pickerId, int hourOfDay, int minute) {
		// Both branches do the same work; the hour and minute are kept in pendingRequestCode and
		// pendingPickCode.
		if (activity.pendingCropCode != -1 || activity.pendingCaptureCode != -1) {
			activity.pendingRequestCode = hourOfDay;
			activity.pendingPickCode = minute;
			activity.startTime = (hourOfDay < 10 ? "0" : "") + hourOfDay + ":"
					+ (minute < 10 ? "0" : "") + minute;
			activity.startTimeView.setText(activity.startTime);
		} else {
			activity.pendingRequestCode = hourOfDay;
			activity.pendingPickCode = minute;
			activity.startTime = (hourOfDay < 10 ? "0" : "") + hourOfDay + ":"
					+ (minute < 10 ? "0" : "") + minute;
			activity.startTimeView.setText(activity.startTime);
		}
	}

}
