/*
 * Leaves LoginActivity for the "action" target only when login succeeded, the user is enabled and
 * the shop exists with isAvailable 1. Every other outcome just closes the dialog, with no toast.
 */
package com.welvomex.sis_market.activity;

import com.welvomex.sis_market.App;
import com.welvomex.sis_market.callback.LoginCallback;

class LoginSuccessCallback implements LoginCallback {

	final LoginActivity activity;
	LoginSuccessCallback(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void complete(boolean result, String msg) {
		activity.loadingDialog.dismiss();
		if (result) {
			if (App.userInfo.isEnable() && App.userInfo.getmShop() != null) {
				if (App.userInfo.getmShop().getIsAvailable() == 1) {
					WelcomeHandler.openTarget(activity, activity.getIntent().getIntExtra("action", 0));
					activity.finish();
				}
			}
		}
	}
	
}
