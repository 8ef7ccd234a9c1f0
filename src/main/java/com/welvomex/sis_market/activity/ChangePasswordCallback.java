/*
 * Handles the server reply to a change-password cloud call made from ResetPasswordActivity. On a
 * success status it clears the three password fields, shows a toast and closes the screen with a
 * slide-out animation. Any other status is reported as a wrong old password, and a call error is
 * shown as its text.
 */
package com.welvomex.sis_market.activity;

import com.welvomex.sis_market.R;
import com.welvomex.sis_market.util.CloudApi;
import com.welvomex.sis_market.util.CommonUtils;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import java.util.HashMap;

/**
 * 修改密码结果
 *
 */
class ChangePasswordCallback extends FunctionCallback {
	final ResetPasswordActivity activity;
	
	ChangePasswordCallback(ResetPasswordActivity context) {
		activity = context;
	}

	@Override
	public void done(Object result, AVException e) {
		// Dismissed before any branch, so the dialog closes whether the call succeeded, was
		// refused or failed.
		activity.loadingDialog.dismiss();
		
		if (null == e) {
			// 服务器端处理成功
			@SuppressWarnings("unchecked")
			HashMap<String, Object> data = (HashMap<String, Object>) result;
			// 判断是否业务执行成功
			if (CloudApi.STATUS_SUCCESS.equals(data.get("status").toString())) {
				activity.oldPwdEdit.setText("");
				activity.newPwdEdit.setText("");
				activity.confirmPwdEdit.setText("");
				
				CommonUtils.showToast(activity, "密码修改成功");
				activity.finish();
				activity.overridePendingTransition(R.anim.pic_in_right, R.anim.pic_out_right);
			} else {
				// 业务执行失败
				CommonUtils.showToast(activity, "原密码错误");
			}
		} else {
			// 服务器端失败
			CommonUtils.showToast(activity, e.toString());
		}
	}
}
