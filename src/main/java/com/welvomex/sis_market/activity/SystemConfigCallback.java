package com.welvomex.sis_market.activity;

import com.welvomex.sis_market.App;
import com.welvomex.sis_market.model.SystemConfigs;
import com.welvomex.sis_market.util.JsonUtils;
import com.welvomex.sis_market.util.CloudApi;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import java.util.HashMap;

/**
 * Copies two server config values into App; a failed call, a non-"0" status or a null parse keeps
 * the previous App values.
 */
final class SystemConfigCallback extends FunctionCallback{

	@Override
	public void done(Object obj, AVException e) {
		if (e == null) {
			HashMap<String, Object> map = (HashMap<String, Object>) obj;
			if (CloudApi.STATUS_SUCCESS.equals(map.get("status").toString())) {
				String json = JsonUtils.toJsonString(map.get("data"));
				SystemConfigs systemConfigs = JsonUtils.parseObject(json, SystemConfigs.class);
				if (systemConfigs != null) {
					// Both values arrive as strings; a value that is not an integer makes parseInt
					// throw NumberFormatException, and if only the second fails, App.taskOrderTime is
					// already updated.
					App.taskOrderTime = Integer.parseInt(systemConfigs.getTaskOrderTime().getValue());
					App.buyingAlertDistance = Integer.parseInt(systemConfigs.getBuyingAlertDistance().getValue());
				}
			}
		}
	}

}
