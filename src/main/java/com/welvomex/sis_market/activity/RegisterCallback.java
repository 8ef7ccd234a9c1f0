/*
 * Handles the registration reply for LogonActivity and keeps the phone and password so it can log
 * in right after. If the reply has a success status and a parsable UserInfo in "data", it calls
 * App.userInfo.login with a RegisterLoginCallback that reads this object's activity. Every other
 * outcome shows a toast.
 */
package com.welvomex.sis_market.activity;

import com.welvomex.sis_market.App;
import com.welvomex.sis_market.model.UserInfo;
import com.welvomex.sis_market.util.CloudApi;
import com.welvomex.sis_market.util.CommonUtils;
import com.welvomex.sis_market.util.JsonUtils;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import java.util.HashMap;

class RegisterCallback extends FunctionCallback {

	final LogonActivity activity;
	final String phone;
	final String password;
	RegisterCallback(LogonActivity activity,String phone,String password){
		this.activity = activity;
		this.phone = phone;
		this.password = password;
	}
	
	@Override
	public void done(Object obj, AVException e) {
		// The dialog is closed here even when login follows; RegisterLoginCallback calls dismiss
		// again when login completes.
		activity.loadingDialog.dismiss();
		if (e == null) {
			HashMap<String, Object> map = (HashMap<String, Object>) obj;
			if (CloudApi.STATUS_SUCCESS.equals(map.get("status").toString())) {
				String json = JsonUtils.toJsonString(map.get("data"));
				// The parsed user is only checked for null, and login uses the phone and password
				// given to the constructor.
				UserInfo u = JsonUtils.parseObject(json, UserInfo.class);
				if (u != null) {
					App.userInfo.login(phone, password, new RegisterLoginCallback(this));
				} else {
					CommonUtils.showToast(activity, map.get("msg").toString());
				}
			} else {
				CommonUtils.showToast(activity, map.get("msg").toString());
			}
		} else {
			CommonUtils.showToast(activity, e.toString());
		}
	}

}
