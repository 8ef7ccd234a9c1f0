/*
 * Runs a repeating 10-second timer. Each MSG_REFRESH refreshes the activity's wait times and
 * queues the next message, until the activity's stopped flag is set.
 */
package com.welvomex.sis_market.activity;

import android.os.Handler;
import android.os.Message;

class RefreshHandler extends Handler {

    final MainActivity activity;
    
    RefreshHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == MainActivity.MSG_REFRESH) {
            // When stopped is true, no follow-up message is posted and the chain ends.
            if (!activity.stopped) {
                activity.refreshWaitTimes();
                activity.handler.sendEmptyMessageDelayed(MainActivity.MSG_REFRESH, 10000);
            }
        }
    }
}
