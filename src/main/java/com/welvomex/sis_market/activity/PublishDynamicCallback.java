/*
 * Handles the cloud function reply after a post is published from ShopNewsDetailActivity. The
 * loading dialog closes first on every outcome; the screen closes with a right-slide animation
 * only when the status is success and the returned data can be read as a DynamicState, and every
 * other outcome ends in a toast.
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
 * 发布动态回调
 */
class PublishDynamicCallback extends FunctionCallback {

    final ShopNewsDetailActivity activity;

    PublishDynamicCallback(ShopNewsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void done(Object object, AVException e) {
        //停止loading
        activity.loadingDialog.dismiss();

        if (e == null) {
            HashMap<String, Object> result = (HashMap<String, Object>) object;

            if (CloudApi.STATUS_SUCCESS.equals(result.get("status").toString())) {
                // The data is a plain map, so it goes through a JSON string to become a
                // DynamicState; a null result counts as a failed publish even though the server
                // reported success.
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
                // A non-success status shows the server's "msg" text, and an exception shows its
                // own text.
                CommonUtils.showToast(activity, result.get("msg").toString());
            }
        } else {
            CommonUtils.showToast(activity, e.toString());
        }
    }
}
