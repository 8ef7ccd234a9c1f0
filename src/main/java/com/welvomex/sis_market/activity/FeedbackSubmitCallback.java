/*
 * Handles the reply to a feedback submission. On a success status it posts a toast, clears the
 * input box and reloads page 1 so the new entry appears. Other outcomes only post the server
 * message or the exception text as a toast.
 */
package com.welvomex.sis_market.activity;

import android.os.Message;

import com.welvomex.sis_market.model.Constant;
import com.welvomex.sis_market.util.CloudApi;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import java.util.HashMap;

class FeedbackSubmitCallback  extends FunctionCallback {

	final FeedbackActivity activity;
	FeedbackSubmitCallback(FeedbackActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void done(Object obj, AVException e) {
		// The dialog is dismissed first so that it closes on every outcome.
		activity.loadingDialog.dismiss();
		if (e == null) {
			HashMap<String, Object> map = (HashMap<String, Object>) obj;
			if (CloudApi.STATUS_SUCCESS.equals(map.get("status").toString())) {
				Message msg = activity.handler.obtainMessage(Constant.MSG_TOAST, "提交成功");
				activity.handler.sendMessage(msg);
				activity.contentEdit.setText("");
				activity.loadFeedbacks(1);
			} else {
				Message msg = activity.handler.obtainMessage(Constant.MSG_TOAST, map.get("msg"));
				activity.handler.sendMessage(msg);
			}
		} else {
			Message msg = activity.handler.obtainMessage(Constant.MSG_TOAST, e.toString());
			activity.handler.sendMessage(msg);
		}
	}

}
