/*
 * Handles the reply of the shop update cloud function for UpdateShopInfoActivity. On success it
 * replaces activity.shop with the returned shop, copies its fromSendPrice, delivery time and
 * business hours into the cached App.userInfo shop, shows a toast and closes the screen. Unlike
 * UpdateShopByIdCallback it does not copy the logo. Non-success statuses, unreadable data and
 * exceptions each end in a toast with the screen left open.
 */
package com.welvomex.sis_market.activity;

import com.welvomex.sis_market.App;
import com.welvomex.sis_market.R;
import com.welvomex.sis_market.model.Shop;
import com.welvomex.sis_market.util.CloudApi;
import com.welvomex.sis_market.util.CommonUtils;
import com.welvomex.sis_market.util.JsonUtils;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import java.util.HashMap;

/**
 * 更新店铺信息云函数回调
 */
class ShopInfoUpdateCallback extends FunctionCallback {

    final UpdateShopInfoActivity activity;

    ShopInfoUpdateCallback(UpdateShopInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void done(Object object, AVException e) {
        //停止loading
        activity.loadingDialog.dismiss();

        if (e == null) {
            HashMap<String, Object> result = (HashMap<String, Object>) object;

            if (CloudApi.STATUS_SUCCESS.equals(result.get("status").toString())) {
                String shopJson = JsonUtils.toJsonString(result.get("data"));
                // activity.shop is replaced before the null check, so a reply that cannot be read
                // as a Shop leaves it null.
                activity.shop = JsonUtils.fromJson(shopJson, Shop.class);
                if (activity.shop != null) {
                    // getmShop() must be non-null here; the cached shop is changed in place, so
                    // later reads of App.userInfo see the new values.
                    App.userInfo.getmShop().setFromSendPrice(activity.shop.getFromSendPrice());
                    App.userInfo.getmShop().setDeliveryTime(activity.shop.getDeliveryTime());
                    App.userInfo.getmShop().setBusTimeStart(activity.shop.getBusTimeStart());
                    App.userInfo.getmShop().setBusTimeEnd(activity.shop.getBusTimeEnd());
                    // The address comes from the screen's text field and the coordinates from the
                    // activity's fields, not from the reply.
                    if (activity.addressChanged) {
                        App.userInfo.getmShop().setDetailAddr(activity.addressText.getText().toString());
                        App.userInfo.getmShop().getGeoPoint().setLatitude(activity.latitude);
                        App.userInfo.getmShop().getGeoPoint().setLongitude(activity.longitude);
                    }

                    CommonUtils.showToast(activity, "保存店铺信息成功");
                    activity.finish();
                    activity.overridePendingTransition(R.anim.pic_in_right, R.anim.pic_out_right);
                } else {
                    CommonUtils.showToast(activity, "保存店铺信息失败");
                }
            } else {
                CommonUtils.showToast(activity, result.get("msg").toString());
            }
        } else {
            CommonUtils.showToast(activity, e.toString());
        }
    }
}
