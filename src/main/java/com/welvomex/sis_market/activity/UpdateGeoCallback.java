/*
 * Handles the reply to saving the shop's location from the logon location screen. The waiting
 * dialog closes first. On success, the returned shop is stored as the current user's shop. If the
 * shop is not yet available, the user goes to the login screen with a notice; otherwise to the
 * main screen. Both routes set result 1 and finish this activity. Rejections, unparsable data and
 * call errors only show a message and keep the screen open.
 */
package com.welvomex.sis_market.activity;

import android.content.Intent;

import com.welvomex.sis_market.App;
import com.welvomex.sis_market.R;
import com.welvomex.sis_market.model.Shop;
import com.welvomex.sis_market.util.CloudApi;
import com.welvomex.sis_market.util.CommonUtils;
import com.welvomex.sis_market.util.JsonUtils;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import java.util.HashMap;

class UpdateGeoCallback extends FunctionCallback {

    final LogonLocationActivity activity;

    UpdateGeoCallback(LogonLocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void done(Object object, AVException exception) {
        // Dismissed first, so the dialog closes on every outcome.
        activity.loadingDialog.dismiss();

        /**
         * 云服务调用出错时，错误信息在 exception 中
         */
        if (exception == null) {
            /**
             * 服务器返回的结果包含状态 status，status 为 0 时 data 里是返回结果对象，
             * 否则 msg 里是错误的文字信息
             */
            @SuppressWarnings("unchecked")
            HashMap<String, Object> map = (HashMap<String, Object>) object;
            if (CloudApi.STATUS_SUCCESS.equals(map.get("status").toString())) {
                /**
                 * 成功返回结果，取出结果对象
                 */
                Shop shop = JsonUtils.parseObject(
                        JsonUtils.toJson(map.get("data")), Shop.class);
                // A success status whose data does not parse to a Shop is treated as a failure.
                if (shop != null) {
                    App.userInfo.setmShop(shop);

                    // 店铺尚未可用，需等待审核
                    if (1 != shop.getIsAvailable()) {
                        CommonUtils.showToast(activity, "店铺创建成功,审核通过后可用,请耐心等待");
                        
                        // 退出重新登录
                        Intent intent = new Intent(activity, LoginActivity.class);
                        activity.startActivity(intent);
                        // Result code 1 goes to whichever activity started this one for a result,
                        // in both branches.
                        activity.setResult(1);
                        activity.finish();
                        activity.overridePendingTransition(R.anim.pic_in, R.anim.pic_out);
                    } else {
                        Intent intent = new Intent(activity, MainActivity.class);
                        activity.startActivity(intent);
                        activity.setResult(1);
                        activity.finish();
                        activity.overridePendingTransition(R.anim.pic_in, R.anim.pic_out);
                    }
                } else {
                    CommonUtils.showToast(activity, "更新位置信息失败");
                }
            } else
                CommonUtils.showToast(activity, map.get("msg").toString());
        } else {
            /**
             * 显示错误的文字消息
             */
            CommonUtils.showToast(activity, exception.toString());
        }
    }

}
