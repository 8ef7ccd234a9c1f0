/*
 * Handles the reply to the cloud call that sends a reset code to a phone in ResetActivity. On
 * success it stores the returned mobile number on the activity, focuses the code field and saves
 * the entered phone under resetTmpPhone. On any failure it sets App.counter to 1 and sends message
 * code 3 with the reason to the activity's handler.
 */
package com.welvomex.sis_market.activity;

import android.os.Message;

import com.welvomex.sis_market.App;
import com.welvomex.sis_market.model.ResponseRequestSmsCode;
import com.welvomex.sis_market.util.JsonUtils;
import com.welvomex.sis_market.util.Prefs;
import com.welvomex.sis_market.util.CloudApi;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import java.util.HashMap;

class ResetPhoneCallback extends FunctionCallback {
	final ResetActivity activity;
	final String phone;
	
	ResetPhoneCallback(ResetActivity context, String phoneNumber) {
		activity = context;
		phone = phoneNumber;
	}
	
	@Override   
	public void done(Object result, AVException e) {
		if (null == e) {
			// 服务器端处理成功
			@SuppressWarnings("unchecked")
			HashMap<String, Object> data = (HashMap<String, Object>) result;
			// 判断是否业务执行成功
			if (CloudApi.STATUS_SUCCESS.equals(data.get("status").toString())) {
				ResponseRequestSmsCode response = JsonUtils.parseObject(JsonUtils.toJson(data.get("data")), ResponseRequestSmsCode.class);
				// 应该有合法的手机号产生
				if (null != response) {
					// 保存返回的手机号码
					activity.mobile = response.getMobilePhone();
				} else {
					activity.mobile = 0L;
				}
				// 输入框获得焦点开始输入
				activity.codeEdit.requestFocus();
				
				// The number saved here is the one passed in when the callback was made, not the
				// one returned by the server.
				Prefs.putString("resetTmpPhone", phone);
			} else {
				// 业务执行失败
				App.counter = 1;

				// 异步处理UI
				Message msg = activity.handler.obtainMessage(3, data.get("msg"));
				activity.handler.sendMessage(msg);
			}
		} else {
			// 服务器端失败
			App.counter = 1;

			Message msg = activity.handler.obtainMessage(3, e.toString());
			activity.handler.sendMessage(msg);
		}
	}
}
