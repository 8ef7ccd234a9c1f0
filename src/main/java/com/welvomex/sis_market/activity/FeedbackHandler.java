/*
 * Shows toasts for FeedbackActivity on the handler's thread; callbacks post Constant.MSG_TOAST
 * messages with the text in msg.obj.
 */
package com.welvomex.sis_market.activity;

import android.os.Handler;
import android.os.Message;

import com.welvomex.sis_market.model.Constant;
import com.welvomex.sis_market.util.CommonUtils;

class FeedbackHandler extends Handler{

	final FeedbackActivity activity;
	FeedbackHandler(FeedbackActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		// Other message codes get no handling here before the base call.
		if (msg.what == Constant.MSG_TOAST) {
			CommonUtils.showToast(activity, msg.obj.toString());
		}
		super.handleMessage(msg);
	}

}
