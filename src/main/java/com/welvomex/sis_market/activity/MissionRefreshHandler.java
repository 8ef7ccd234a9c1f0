/*
 * Runs MissionListActivity's once-a-second timer. Each MSG_REFRESH_TIME message calls refreshTimes
 * and posts the next one a second later, until the activity's stopped flag is set.
 */
package com.welvomex.sis_market.activity;

import android.os.Handler;
import android.os.Message;

/**
 * 接单抢单定时刷新倒计时
 */
class MissionRefreshHandler extends Handler {
    MissionListActivity activity;

    MissionRefreshHandler(MissionListActivity activity){
        this.activity=activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Once stopped is true the message is not posted again, so the loop ends by itself.
        if(msg.what==MissionListActivity.MSG_REFRESH_TIME&&!activity.stopped){
            activity.refreshTimes();
            activity.handler.sendEmptyMessageDelayed(MissionListActivity.MSG_REFRESH_TIME, 1000);
        }
    }
}
