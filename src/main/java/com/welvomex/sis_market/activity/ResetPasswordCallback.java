/*
 * Handles the reply to a reset-password cloud call from ResetActivity. The loading dialog closes
 * first. Every outcome sends message code 3 to the activity's handler with a text: the fixed
 * success text, the server's msg or the error. Only success also finishes the activity.
 */
package com.welvomex.sis_market.activity;

import com.welvomex.sis_market.util.CloudApi;
import android.os.Message;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import java.util.HashMap;

class ResetPasswordCallback extends FunctionCallback {
	final ResetActivity activity;
	
	ResetPasswordCallback(ResetActivity context) {
		activity = context;
	}

	@Override
	public void done(Object result, AVException e) {
		activity.loadingDialog.dismiss();
		if (null == e) {
			// 服务器端处理成功
			@SuppressWarnings("unchecked")
			HashMap<String, Object> data = (HashMap<String, Object>) result;
			// 判断是否业务执行成功
			if (CloudApi.STATUS_SUCCESS.equals(data.get("status").toString())) {
				// 关闭当前界面并返回上一界面
				Message msg = activity.handler.obtainMessage(3, "重置密码成功，可以用新密码登录了。");
				activity.handler.sendMessage(msg);
				
				// finish() comes after sendMessage, so the message is already queued when the
				// screen starts closing.
				activity.finish();
			} else {
				// 业务执行失败

				// 异步处理UI
				Message msg = activity.handler.obtainMessage(3, data.get("msg"));
				activity.handler.sendMessage(msg);
			}
		} else {
			// 服务器端失败

			// 通知信息
			Message msg = activity.handler.obtainMessage(3, e.toString());
			activity.handler.sendMessage(msg);
		}
	}
}
