/*
 * Completes a logout from CenterActivity. A failed result only adds a toast, and in every case the
 * AVUser session is logged out and LoginActivity is started with "relogin" set to true.
 * CenterActivity itself is not finished here.
 */
package com.welvomex.sis_market.activity;

import android.content.Intent;

import com.welvomex.sis_market.R;
import com.welvomex.sis_market.callback.LoginCallback;
import com.welvomex.sis_market.util.CommonUtils;
import com.avos.avoscloud.AVUser;

class LogoutCallback implements LoginCallback {

	final CenterActivity activity;
	LogoutCallback(CenterActivity activity){
		this.activity = activity;
	}
	@Override
	public void complete(boolean result, String msg) {
		activity.loadingDialog.dismiss();
		if (!result) {
			CommonUtils.showToast(activity, msg);
		}
		
		AVUser.logOut();//AV退出登录
		
		Intent intent = new Intent(activity,LoginActivity.class);
		intent.putExtra("relogin", true);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.pic_in, R.anim.pic_out);
	}

}
