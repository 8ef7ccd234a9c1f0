/*
 * Shows the shop's news items in ShopNewsActivity from a dynamic-state cloud reply, which
 * NewsScrollListener starts on refresh. The reply data is turned back into JSON and parsed as
 * DynamicState objects. Each one becomes a DynamicStateItem, appended to the container in reply
 * order.
 */
package com.welvomex.sis_market.activity;

import com.welvomex.sis_market.customview.DynamicStateItem;
import com.welvomex.sis_market.model.DynamicState;
import com.welvomex.sis_market.util.CloudApi;
import com.welvomex.sis_market.util.CommonUtils;
import com.welvomex.sis_market.util.JsonUtils;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import java.util.ArrayList;
import java.util.HashMap;

class DynamicStateCallback extends FunctionCallback {
	final ShopNewsActivity activity;
	
	DynamicStateCallback(ShopNewsActivity context) {
		activity = context;
	}
	
	@Override   
	public void done(Object result, AVException e) {
		// Stopped before the reply is read, so the header closes even when the call failed.
		activity.dynamicScrollView.stopRefresh();
		if (null == e) {
			// 服务器端处理成功
			@SuppressWarnings("unchecked")
			HashMap<String, Object> data = (HashMap<String, Object>) result;
			// 判断是否业务执行成功
			if (CloudApi.STATUS_SUCCESS.equals(data.get("status").toString())) {
				// 显示加载信息
				ArrayList<DynamicState> states = JsonUtils.parseArray(JsonUtils.toJson(data.get("data")), DynamicState.class);
				if (null != states) {
					// Added after what the container holds; loadDynamicStates empties it before
					// each load.
					for (DynamicState state : states) {
						DynamicStateItem widget = new DynamicStateItem(activity, state);
						activity.dynamicContainer.addView(widget);
					}
				} else {
					// Only a null parse result counts as an error; an empty array adds nothing and
					// shows no message.
					CommonUtils.showToast(activity, "获取动态列表错误");
				}
			} else {
				// 业务执行失败
				CommonUtils.showToast(activity, data.get("msg").toString());
			}
		} else {
			// 服务器端失败
			CommonUtils.showToast(activity, e.toString());
		}
	}
}
