package com.welvomex.sis_market.callback;

public interface TimePickedCallback {

    /**
     * Hands back the picked time split into hour, minute and second.
     */
    void onTimePicked(int hour, int minute, int second);
}
