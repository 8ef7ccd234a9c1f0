package com.welvomex.sis_market.activity;

import android.os.Handler;
import android.os.Message;

import com.welvomex.sis_market.App;
import com.welvomex.sis_market.util.CommonUtils;

/**
 * 倒计时
 */
class ResetCountdownHandler extends Handler {
    ResetActivity activity;

    ResetCountdownHandler(ResetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Message 1 is a one-second tick, message 2 a tick that only shows the counter (a screen
        // opened while an earlier one's ticks run), message 0 starts the countdown and message 3
        // shows msg.obj as a toast.
        if (msg.what == 1 || msg.what == 2) {
            // The counter lives in App so it survives the activity; ticks keep running after
            // destroy and only view updates are skipped, until the counter reaches 0.
            if (App.counter > 0) {
                if (msg.what == 1) App.counter--;
                if (!activity.destroyed) {
                    activity.getCodeButton.setEnabled(false);
                    activity.getCodeButton.setText(App.counter + "秒");
                }
                if (!activity.destroyed || App.counter > 0) activity.handler.sendEmptyMessageDelayed(msg.what, 1000);
            } else {
                if (!activity.destroyed) {
                    activity.getCodeButton.setEnabled(true);
                    activity.getCodeButton.setText("获取验证码");
                }
            }
        } else if (msg.what == 0) {
            // Message 0 restarts the countdown at 90 seconds and disables the button until it
            // reaches 0.
            App.counter = 90;
            activity.getCodeButton.setEnabled(false);
            activity.getCodeButton.setText(App.counter + "秒");
            activity.handler.sendEmptyMessageDelayed(1, 1000);
        } else if (msg.what == 3) {
            CommonUtils.showToast(activity, msg.obj.toString());
        }
        super.handleMessage(msg);
    }
}
