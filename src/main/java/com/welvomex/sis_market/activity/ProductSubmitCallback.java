/*
 * Handles the reply of the product submit call. It reaches the applying activity through the
 * ProductApplyCallback passed in. It closes the progress dialog and clears the submitting flag on
 * every outcome. On success it shows a toast that the product awaits review and closes the screen;
 * otherwise it shows the server's msg or the exception text.
 */
package com.welvomex.sis_market.activity;

import com.welvomex.sis_market.R;
import com.welvomex.sis_market.util.CloudApi;
import com.welvomex.sis_market.util.CommonUtils;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import java.util.HashMap;

/**
 * 提交申请回调
 */
class ProductSubmitCallback extends FunctionCallback {
    ProductApplyCallback applyCallback;

    ProductSubmitCallback(ProductApplyCallback applyCallback) {
        this.applyCallback = applyCallback;
    }

    @Override
    public void done(Object result, AVException e) {
        applyCallback.applyActivity.progressDialog.dismiss();
        // Clearing submitting after a failure lets the user submit again.
        applyCallback.applyActivity.submitting = false;
        if (e == null) {
            HashMap<String, Object> tmp = (HashMap<String, Object>) result;
            if (CloudApi.STATUS_SUCCESS.equals(tmp.get("status").toString())) {
                CommonUtils.showToast(applyCallback.applyActivity,
                        "提交商品信息成功,请耐心等待审核");
                // The toast is shown before finish, using the activity as its context.
                applyCallback.applyActivity.finish();
                applyCallback.applyActivity.overridePendingTransition(R.anim.pic_in_right,R.anim.pic_out_right);
            } else {
                CommonUtils.showToast(applyCallback.applyActivity,
                        tmp.get("msg").toString());
            }
        } else {
            CommonUtils.showToast(applyCallback.applyActivity, e.toString());
        }
    }
}
