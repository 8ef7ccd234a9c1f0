/*
 * Handles the cloud function reply to a news delete request from ShopNewsDetailActivity. It closes
 * the loading dialog first, then closes the screen with a right-slide animation on success, or
 * shows a toast with the server message or the exception text.
 */
package com.welvomex.sis_market.activity;

import com.welvomex.sis_market.R;
import com.welvomex.sis_market.util.CloudApi;
import com.welvomex.sis_market.util.CommonUtils;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import java.util.HashMap;

/**
 * 删除动态回调
 */
class DeleteNewsCallback extends FunctionCallback {

    final ShopNewsDetailActivity activity;

    DeleteNewsCallback(ShopNewsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void done(Object object, AVException e) {
        //停止loading
        activity.loadingDialog.dismiss();

        if (e == null) {
            HashMap<String, Object> result = (HashMap<String, Object>) object;

            // The reply is a map whose "status" is compared with CloudApi.STATUS_SUCCESS; any
            // other status shows the map's "msg" text.
            if (CloudApi.STATUS_SUCCESS.equals(result.get("status").toString())) {
                CommonUtils.showToast(activity, "删除成功");
                activity.finish();
                activity.overridePendingTransition(R.anim.pic_in_right, R.anim.pic_out_right);
            } else {
                CommonUtils.showToast(activity, result.get("msg").toString());
            }
        } else {
            CommonUtils.showToast(activity, e.toString());
        }
    }
}
