/*
 * Stores a picked business end time on UpdateShopInfoActivity: hour and minute go into endHour and
 * endMinute, and a zero-padded "HH:MM" text goes into businessEndTime and the end time label.
 */
package com.welvomex.sis_market.activity;

import com.welvomex.sis_market.callback.TimePickedCallback;

class BusEndTimePickedListener implements TimePickedCallback {

    final UpdateShopInfoActivity activity;

    BusEndTimePickedListener(UpdateShopInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTimePicked(int id, int hour, int minute) {
        // Both branches store and show the time the same way, so the result does not depend on the
        // start fields being -1.
        if (activity.startHour == -1 && activity.startMinute == -1) {

            activity.endHour = hour;
            activity.endMinute = minute;
            // Single digits get a leading zero: hour 9 and minute 5 give "09:05", while 14 and 30
            // give "14:30".
            activity.businessEndTime = "" + (hour < 10 ? "0" : "") + hour + ":" + (minute < 10 ? "0" : "") + minute;
            activity.endTimeText.setText(activity.businessEndTime);
        } else {
            activity.endHour = hour;
            activity.endMinute = minute;
            activity.businessEndTime = "" + (hour < 10 ? "0" : "") + hour + ":" + (minute < 10 ? "0" : "") + minute;
            activity.endTimeText.setText(activity.businessEndTime);
        }
    }
}
