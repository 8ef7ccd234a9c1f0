package com.welvomex.sis_market.activity;

import android.content.Intent;

import com.welvomex.sis_market.App;
import com.welvomex.sis_market.R;
import com.welvomex.sis_market.callback.LoginCallback;
import com.welvomex.sis_market.util.CloudApi;
import com.welvomex.sis_market.util.CommonUtils;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import java.util.HashMap;

/**
 * 再次登录回调
 */
class ReloginCallback extends FunctionCallback implements LoginCallback {
    ReloginTipActivity activity;

    ReloginCallback(ReloginTipActivity activity) {
        this.activity = activity;
    }

    @Override
    public void done(Object result, AVException e) {
        // The dialog is closed on every path; a failure or a non-zero status is shown as a toast
        // and the tip stays open.
        activity.loadingDialog.dismiss();
        if (e == null) {
            HashMap<String, Object> map = (HashMap<String, Object>) result;
            if (CloudApi.STATUS_SUCCESS.equals(map.get("status").toString())) {
                // verifyLogin runs before finish and before the App.userInfo checks below, which
                // read the login state.
                activity.verifyLogin();
                activity.finish();

                //进行页面跳转
                if (App.pushMessageCallback == null) {
                    // The call answered 9998 may have been a login's shop load, so the user and
                    // shop are loaded again before going on (complete).
                    App.userInfo.checkLogin(this);
                }
            } else {
                CommonUtils.showToast(activity, map.get("msg").toString());
            }
        } else {
            CommonUtils.showToast(activity, e.toString());
        }
    }

    @Override
    public void complete(boolean result, String msg) {
        if (!result) {
            CommonUtils.showToast(activity, msg);
            return;
        }
        // A user that is enabled and has a shop goes to the main screen, but only when
        // isAvailable is 1; otherwise the shop-information screen opens.
        if (App.userInfo.isEnable() && App.userInfo.getmShop() != null) {
            //如果店铺正常，开始营业
            if (App.userInfo.getmShop().getIsAvailable() != 1) {
                CommonUtils.showToast(activity, "店铺暂时不可用");
            } else {
                Intent intent = new Intent(activity, MainActivity.class);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.pic_in, R.anim.pic_out);
            }
        } else {
            //否则要求完善信息
            CommonUtils.showToast(activity,"登录成功,请继续完善店铺信息");
            Intent intent = new Intent(activity, LogonInfoActivity.class);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.pic_in, R.anim.pic_out);
        }
    }
}
