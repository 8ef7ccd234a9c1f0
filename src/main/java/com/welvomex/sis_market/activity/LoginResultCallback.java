/*
 * Routes the user after a login attempt from LoginActivity. On success it saves the username and
 * then sends a disabled or shopless user to LogonInfoActivity. If the shop's isAvailable is 1, it
 * opens the target for the intent's "action" extra (default 0). Otherwise it only shows a toast
 * and stays on the screen.
 */
package com.welvomex.sis_market.activity;

import android.content.Intent;

import com.welvomex.sis_market.App;
import com.welvomex.sis_market.R;
import com.welvomex.sis_market.callback.LoginCallback;
import com.welvomex.sis_market.util.CommonUtils;

class LoginResultCallback implements LoginCallback{

	final LoginActivity activity;
	LoginResultCallback(LoginActivity activity){
		this.activity = activity;
	}
	@Override
	public void complete(boolean result, String msg) {
		activity.loadingDialog.dismiss();
		if (result) {
			activity.saveLastUser(App.userInfo.getUsername());
			// The isAvailable checks come after this test because getmShop() can be null here.
			if (!App.userInfo.isEnable() || App.userInfo.getmShop() == null) {
				CommonUtils.showToast(activity, "登录成功,请继续完善店铺信息");
				Intent intent = new Intent(activity, LogonInfoActivity.class);
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.pic_in,
						R.anim.pic_out);
				activity.finish();
			} else if (App.userInfo.getmShop().getIsAvailable() == 1) {

				WelcomeHandler.openTarget(activity, activity.getIntent().getIntExtra("action", 0));

			    activity.finish();
			    
			} else if(App.userInfo.getmShop().getIsAvailable() != 1) {
				CommonUtils.showToast(activity, "店铺暂时不可用");
			}

		} else {
			CommonUtils.showToast(activity, msg);
		}
	}

}
