/*
 * Handles the reply to an add-clerk cloud call from ShopClerkDetailActivity. It closes the loading
 * dialog and clears the activity's submitting flag. On success it shows a toast and closes the
 * screen; otherwise it shows the server's msg or the error text.
 */
package com.welvomex.sis_market.activity;

import com.welvomex.sis_market.R;
import com.welvomex.sis_market.util.CloudApi;
import com.welvomex.sis_market.util.CommonUtils;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import java.util.HashMap;

class ClerkAddCallback extends FunctionCallback {
	final ShopClerkDetailActivity activity;
	
	ClerkAddCallback(ShopClerkDetailActivity context) {
		activity = context;
	}
	
	@Override  
	public void done(Object result, AVException e) {
		activity.loadingDialog.dismiss();
		// Reset on every path, so after a failed add the user can submit again.
		activity.submitting = false;
		if (null == e) {
			// 服务器端处理成功
			@SuppressWarnings("unchecked")
			HashMap<String, Object> data = (HashMap<String, Object>) result;
			// 判断是否业务执行成功
			if (CloudApi.STATUS_SUCCESS.equals(data.get("status").toString())) {
				CommonUtils.showToast(activity, "店员添加成功");
				activity.finish();
				activity.overridePendingTransition(R.anim.pic_in_right, R.anim.pic_out_right);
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
