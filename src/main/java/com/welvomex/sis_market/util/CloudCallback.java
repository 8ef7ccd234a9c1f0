/*
 * Filters replies of cloud functions started by CloudApi.callFunction before they reach the
 * caller's callback. It answers a set of known error codes, and the relogin and version-too-low
 * statuses, here with a toast or a screen and then drops them. Everything else, including other
 * errors, is passed on unchanged.
 */
package com.welvomex.sis_market.util;

import android.content.Intent;

import com.welvomex.sis_market.App;
import com.welvomex.sis_market.activity.ReloginTipActivity;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FunctionCallback;

import java.util.HashMap;

final class CloudCallback extends FunctionCallback {
    final FunctionCallback callback;

    CloudCallback(FunctionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void done(Object result, AVException e) {
        if (e != null) {
            // Only the listed codes stop here; any other error code falls through and reaches the
            // caller's callback with e set.
            switch (e.getCode()) {
                case 0:
                case 124:
                    CommonUtils.showToast(App.context, "网络连接不畅，请保持网络畅通");
                    return;
                case 1:
                    CommonUtils.showToast(App.context, "网络连接不畅，请重试");
                    // This code also signs the current AVUser out before returning.
                    AVUser.logOut();
                    return;
                case 107:
                    CommonUtils.showToast(App.context, "服务器返回错误");
                    return;
                case 502:
                    CommonUtils.showToast(App.context, "服务器维护中，请稍后再试");
                    return;
            }
        }

        if (e == null) {
            // Expects a successful result to be a HashMap with a non-null status entry, plus a msg
            // entry when relogin is required.
            HashMap<String, Object> resultMap = (HashMap<String, Object>) result;
            String status = resultMap.get("status").toString();
            if (CloudApi.STATUS_RELOGIN_REQUIRED.equals(status)) {
                Intent intent = new Intent(App.context, ReloginTipActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("tips", resultMap.get("msg").toString());
                App.context.startActivity(intent);
                return;
            } else if (CloudApi.STATUS_VERSION_TOO_LOW.equals(status)) {
                CommonUtils.showToast(App.context, "当前版本太低了，请先升级");
                return;
            }
        }

        callback.done(result, e);
    }
}
