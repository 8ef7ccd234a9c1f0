package com.welvomex.sis_market.activity;

import android.os.Handler;
import android.os.Message;

import com.welvomex.sis_market.App;
import com.welvomex.sis_market.util.CommonUtils;

/**
 * Drives the 90-second countdown for the code button: what 0 starts it, what 1 ticks once per
 * second, what 3 shows msg.obj as a toast.
 */
class LogonCountdownHandler extends Handler {

	final LogonActivity activity;

	LogonCountdownHandler(LogonActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Message 2 is a tick that only shows the counter (a screen opened while an earlier one's
		// ticks run).
		if (msg.what == 1 || msg.what == 2) {
			if (App.counter > 0) {
				if (msg.what == 1) App.counter--;
				// The counter keeps ticking after the activity is destroyed, until it reaches 0; only
				// view updates are skipped.
				if (!activity.destroyed) {
					activity.getCodeButton.setEnabled(false);
					activity.getCodeButton.setText(App.counter + "秒");
				}

				if (!activity.destroyed || App.counter > 0) activity.countdownHandler.sendEmptyMessageDelayed(msg.what, 1000);
			} else {
				if (!activity.destroyed) {
					activity.getCodeButton.setEnabled(true);
					activity.getCodeButton.setText("获取验证码");
				}
			}
		} else if (msg.what == 0) {
			// A fresh what 0 resets to 90 and queues another tick chain, so a chain already
			// running also continues.
			App.counter = 90;
			activity.getCodeButton.setEnabled(false);
			activity.getCodeButton.setText(App.counter + "秒");

			activity.countdownHandler.sendEmptyMessageDelayed(1, 1000);
		} else if (msg.what == 3) {
			CommonUtils.showToast(activity, msg.obj.toString());
		}
		super.handleMessage(msg);
	}

}
