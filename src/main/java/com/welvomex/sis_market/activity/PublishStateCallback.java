/*
 * Handles the reply to publishing a shop post from ShopNewsDetailActivity. It dismisses the
 * loading dialog before anything else, and leaves the screen with a right-slide animation only
 * when the status is success and the data parses as a DynamicState; otherwise the user sees a
 * toast.
 */
package com.welvomex.sis_market.activity;

import com.welvomex.sis_market.R;
import com.welvomex.sis_market.model.DynamicState;
import com.welvomex.sis_market.util.CloudApi;
import com.welvomex.sis_market.util.CommonUtils;
import com.welvomex.sis_market.util.JsonUtils;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import java.util.HashMap;

/**
 * 发布店铺动态回调
 */
class PublishStateCallback extends FunctionCallback {

    final ShopNewsDetailActivity activity;

    PublishStateCallback(ShopNewsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void done(Object object, AVException e) {
        //停止loading
        activity.loadingDialog.dismiss();

        if (e == null) {
            HashMap<String, Object> result = (HashMap<String, Object>) object;

            if (CloudApi.STATUS_SUCCESS.equals(result.get("status").toString())) {
                // The returned data is converted to a JSON string and then to a DynamicState; if
                // that yields null, a "try later" toast is shown although the status was success.
                String stateJson = JsonUtils.toJsonString(result.get("data"));
                DynamicState state = JsonUtils.fromJson(stateJson, DynamicState.class);
                if (state != null) {
                    CommonUtils.showToast(activity, "发布成功");
                    activity.finish();
                    activity.overridePendingTransition(R.anim.pic_in_right, R.anim.pic_out_right);
                } else {
                    CommonUtils.showToast(activity, "发布失败,请稍后再试");
                }
            } else {
                // Server failures show the reply's "msg" text, and exceptions show their toString
                // output.
                CommonUtils.showToast(activity, result.get("msg").toString());
            }
        } else {
            CommonUtils.showToast(activity, e.toString());
        }
    }
}
