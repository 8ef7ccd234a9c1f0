package com.welvomex.sis_market.activity;

import com.welvomex.sis_market.callback.TimePickedCallback;

/**
 * Stores the picked closing time as "HH:mm", e.g. 18 and 0 give "18:00".
 */
class EndTimePickedCallback implements TimePickedCallback {

	final LogonInfoActivity activity;

	EndTimePickedCallback(LogonInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTimePicked(int pickerId, int hourOfDay, int minute) {
		// Both branches do the same work; the hour and minute are kept in pendingCropCode and
		// pendingCaptureCode.
		if (activity.pendingRequestCode != -1 || activity.pendingPickCode != -1) {
			activity.pendingCropCode = hourOfDay;
			activity.pendingCaptureCode = minute;
			activity.endTime = (hourOfDay < 10 ? "0" : "") + hourOfDay + ":" + (minute < 10 ? "0" : "") + minute;
			activity.endTimeView.setText(activity.endTime);
		} else {
			activity.pendingCropCode = hourOfDay;
			activity.pendingCaptureCode = minute;
			activity.endTime = (hourOfDay < 10 ? "0" : "") + hourOfDay + ":" + (minute < 10 ? "0" : "") + minute;
			activity.endTimeView.setText(activity.endTime);
		}
	}

}
