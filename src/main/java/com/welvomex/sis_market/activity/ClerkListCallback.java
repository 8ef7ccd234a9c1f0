/*
 * Fills the clerk list of ShopClerkActivity from the reply to a clerk-list cloud call, which
 * ClerkListScrollListener starts on refresh. The reply's data is turned back into JSON and parsed
 * as Clerk objects. Each clerk becomes a ClerkItem, added to the container in reply order.
 */
package com.welvomex.sis_market.activity;

import com.welvomex.sis_market.customview.ClerkItem;
import com.welvomex.sis_market.model.Clerk;
import com.welvomex.sis_market.util.CloudApi;
import com.welvomex.sis_market.util.CommonUtils;
import com.welvomex.sis_market.util.JsonUtils;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import java.util.ArrayList;
import java.util.HashMap;

class ClerkListCallback extends FunctionCallback {
	final ShopClerkActivity activity;
	
	ClerkListCallback(ShopClerkActivity context) {
		activity = context;
	}
	
	@Override    
	public void done(Object result, AVException e) {
		activity.scrollView.stopRefresh();
		// Cleared before the reply is checked, so any error leaves an empty list rather than stale
		// rows.
		activity.clerkContainer.removeAllViews();
		if (null == e) {
			// 服务器端处理成功
			@SuppressWarnings("unchecked")
			HashMap<String, Object> data = (HashMap<String, Object>) result;
			// 判断是否业务执行成功
			if (CloudApi.STATUS_SUCCESS.equals(data.get("status").toString())) {
				// 显示加载信息
				ArrayList<Clerk> clerks = JsonUtils.parseArray(JsonUtils.toJson(data.get("data")), Clerk.class);
				// Only a null parse result gets the error toast; an empty array just leaves the
				// list empty with no message.
				if (null != clerks) {
					for (Clerk item : clerks) {
						ClerkItem widget = new ClerkItem(activity, item, activity);
						activity.clerkContainer.addView(widget);
					}
				} else {
					CommonUtils.showToast(activity, "获取店员列表错误");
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
