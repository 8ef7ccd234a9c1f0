/*
 * Finishes registration once the follow-up login completes. On success it opens LogonInfoActivity,
 * sets RESULT_CODE_LOGON as the result and finishes LogonActivity. On failure it only posts a
 * toast and finishes LogonActivity.
 */
package com.welvomex.sis_market.activity;

import android.content.Intent;
import android.os.Message;

import com.welvomex.sis_market.R;
import com.welvomex.sis_market.callback.LoginCallback;

class RegisterLoginCallback implements LoginCallback{
	
	final RegisterCallback registerCallback;
	RegisterLoginCallback(RegisterCallback registerCallback){
		this.registerCallback = registerCallback;
	}
	
	@Override
	public void complete(boolean result, String msg) {
		registerCallback.activity.loadingDialog.dismiss();
		if (result) {
			// Code 3 makes countdownHandler show the text as a toast.
			Message toastMessage = registerCallback.activity.countdownHandler.obtainMessage(3, "注册成功");
			registerCallback.activity.countdownHandler.sendMessage(toastMessage);
			
			Intent intent = new Intent(registerCallback.activity, LogonInfoActivity.class);
			registerCallback.activity.startActivity(intent);
			registerCallback.activity.overridePendingTransition(R.anim.pic_in, R.anim.pic_out);
			// The result is set before finish so that the activity which started LogonActivity
			// receives it.
			registerCallback.activity.setResult(LogonActivity.RESULT_CODE_LOGON);
			registerCallback.activity.finish();
		} else {
			Message toastMessage = registerCallback.activity.countdownHandler.obtainMessage(3, "注册成功");
			registerCallback.activity.countdownHandler.sendMessage(toastMessage);
			registerCallback.activity.finish();
		}
	}

}
