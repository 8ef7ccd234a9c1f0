package com.welvomex.sis_market.activity;

import com.welvomex.sis_market.App;
import com.welvomex.sis_market.util.CloudApi;
import com.welvomex.sis_market.util.CommonUtils;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import java.util.HashMap;

/**
 * Reads the server reply and stores into App.serverTimeOffset the value CommonUtils.remainingMillis
 * derives from the server's date string; a failed call or a non-"0" status leaves App.serverTimeOffset
 * unchanged.
 */
final class ServerTimeCallback extends FunctionCallback{

	@Override
	public void done(Object obj, AVException e) {
		if (e == null) {
			HashMap<String, Object> map = (HashMap<String, Object>) obj;
			if (CloudApi.STATUS_SUCCESS.equals(map.get("status").toString())) {
				HashMap<String, Object> inner = (HashMap<String, Object>) map.get("data");
				// A missing "date" key throws a NullPointerException here, before the null check
				// below is reached.
				String serverTime = inner.get("date").toString();
				// 只处理长度为24的时间字符串

				if (serverTime != null && serverTime.length() == 24) {
					App.serverTimeOffset = CommonUtils.remainingMillis(serverTime);
				}

			}
		}
	}

}
