package com.welvomex.sis_market.callback;

public interface TimePickedCallback {

    /**
     * Hands back the picked hour and minute; pickerId tells which picker sent them.
     */
    void onTimePicked(int pickerId, int hour, int minute);
}
