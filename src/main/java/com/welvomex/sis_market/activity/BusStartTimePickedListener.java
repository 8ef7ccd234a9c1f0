/*
 * Stores a picked business start time on UpdateShopInfoActivity: hour and minute go into startHour
 * and startMinute, and a zero-padded "HH:MM" text goes into businessStartTime and the start time
 * label.
 */
package com.welvomex.sis_market.activity;

import com.welvomex.sis_market.callback.TimePickedCallback;

class BusStartTimePickedListener implements TimePickedCallback {

    final UpdateShopInfoActivity activity;

    BusStartTimePickedListener(UpdateShopInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTimePicked(int id, int hour, int minute) {
        // Both branches store and show the time the same way, so the result does not depend on the
        // end fields being -1.
        if (activity.endHour == -1 && activity.endMinute == -1) {

            activity.startHour = hour;
            activity.startMinute = minute;
            // Single digits get a leading zero: hour 8 and minute 0 give "08:00", while 21 and 45
            // give "21:45".
            activity.businessStartTime = "" + (hour < 10 ? "0" : "") + hour + ":" + (minute < 10 ? "0" : "") + minute;
            activity.startTimeText.setText(activity.businessStartTime);
        } else {
            activity.startHour = hour;
            activity.startMinute = minute;
            activity.businessStartTime = "" + (hour < 10 ? "0" : "") + hour + ":" + (minute < 10 ? "0" : "") + minute;
            activity.startTimeText.setText(activity.businessStartTime);
        }
    }
}
