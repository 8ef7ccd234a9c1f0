/*
 * Handles the reply to an SMS code request from LogonActivity. On a success status it records
 * lastSendTime, moves focus to the code input and saves the phone under the "logonTmpPhone"
 * preference. On a failed status or an exception it sets App.counter to 1 and shows a toast.
 */
package com.welvomex.sis_market.activity;

import com.welvomex.sis_market.App;
import com.welvomex.sis_market.model.ResponseRequestSmsCode;
import com.welvomex.sis_market.util.CloudApi;
import com.welvomex.sis_market.util.CommonUtils;
import com.welvomex.sis_market.util.JsonUtils;
import com.welvomex.sis_market.util.Prefs;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import java.util.ArrayList;
import java.util.HashMap;

class SmsCodeCallback extends FunctionCallback {

	final String phone;
	final LogonActivity activity;

	SmsCodeCallback(LogonActivity activity, String phone) {
		this.activity = activity;
		this.phone = phone;
	}

	@Override
	public void done(Object obj, AVException e) {
		if (e == null) {
			HashMap<String, Object> map = (HashMap<String, Object>) obj;
			if (CloudApi.STATUS_SUCCESS.equals(map.get("status").toString())) {
				String json = JsonUtils.toJsonString(map.get("data"));
				ArrayList<ResponseRequestSmsCode> codes = JsonUtils.parseList(
						json, ResponseRequestSmsCode.class);
				if (codes != null && codes.size() > 0) {
					// The record holds only the phone, so the time the reply came is stored as
					// lastSendTime; an empty or null list stores 0.
					activity.lastSendTime = System.currentTimeMillis();
				} else {
					activity.lastSendTime = 0L;
				}

				activity.codeInput.requestFocus();

				Prefs.putString("logonTmpPhone", phone);

			} else {
				// With the counter at 1, the next countdown tick drops it to 0 and the tick after
				// that enables the code button again.
				App.counter = 1;
				CommonUtils.showToast(activity, map.get("msg").toString());
			}
		} else {
			App.counter = 1;
			CommonUtils.showToast(activity, e.toString());
		}
	}

};
