package com.welvomex.sis_market.activity;

import com.welvomex.sis_market.util.CloudApi;
import com.welvomex.sis_market.util.CommonUtils;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import java.util.HashMap;

/**
 * Handles the reply to a clerk delete request.
 */
class ClerkDeleteResultCallback extends FunctionCallback {
	/**
	 * The activity whose loading dialog, scroll view and toasts this callback uses.
	 */
	final ShopClerkActivity activity;
	
	ClerkDeleteResultCallback(ShopClerkActivity context) {
		activity = context;
	}
	
	@Override
	public void done(Object result, AVException e) {
		// The dialog is dismissed before the result is checked, so it closes on success, business
		// failure and call error alike.
		activity.loadingDialog.dismiss();
		if (null == e) {
			// 服务器端处理成功
			@SuppressWarnings("unchecked")
			HashMap<String, Object> data = (HashMap<String, Object>) result;
			// 判断是否业务执行成功
			if (CloudApi.STATUS_SUCCESS.equals(data.get("status").toString())) {
				// After a successful delete, autoRefresh() on the scroll view starts a refresh, which
				// reloads the list through the scroll listener.
				CommonUtils.showToast(activity, "删除店员成功");
				// 重新加载店员列表
				activity.scrollView.autoRefresh();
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
