package com.welvomex.sis_market.activity;

import com.welvomex.sis_market.R;
import com.welvomex.sis_market.util.CommonUtils;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import java.util.HashMap;

/**
 * 提交申请回调
 */
class ProductSubmitCallback extends FunctionCallback {
    /**
     * The apply activity is reached through the ProductApplyCallback that created this callback.
     */
    ProductApplyCallback publishActivity;

    ProductSubmitCallback(ProductApplyCallback activity) {
        this.publishActivity = activity;
    }

    @Override
    public void done(Object result, AVException e) {
        // The dialog and the submitting flag are reset on every outcome so the form can be
        // submitted again after a failure.
        publishActivity.applyActivity.progressDialog.dismiss();
        publishActivity.applyActivity.submitting = false;
        if (e == null) {
            HashMap<String, Object> tmp = (HashMap<String, Object>) result;
            if ("0".equals(tmp.get("status").toString())) {
                CommonUtils.showToast(publishActivity.applyActivity,
                        "提交商品信息成功,请耐心等待审核");
                publishActivity.applyActivity.finish();
                publishActivity.applyActivity.overridePendingTransition(R.anim.pic_in_right,R.anim.pic_out_right);
            } else {
                CommonUtils.showToast(publishActivity.applyActivity,
                        tmp.get("msg").toString());
            }
        } else {
            CommonUtils.showToast(publishActivity.applyActivity, e.toString());
        }
    }
}
