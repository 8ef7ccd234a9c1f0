/*
 * Second step of saving shop edits, created by SaveShopInfoCallback and reaching the activity
 * through it. It closes the loading dialog that stayed open through the image save, then on
 * success stores the returned shop on the activity, copies fromSendPrice, delivery time, business
 * hours and logo into the cached App.userInfo shop, and closes the screen. Otherwise it shows the
 * server message, a save failure toast, or the exception text.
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

class UpdateShopByIdCallback extends FunctionCallback {

    final SaveShopInfoCallback saveCallback;

    UpdateShopByIdCallback(SaveShopInfoCallback saveCallback) {
        this.saveCallback = saveCallback;
    }

    @Override
    public void done(Object object, AVException e) {
        //停止loading
        saveCallback.activity.loadingDialog.dismiss();

        if (e == null) {
            HashMap<String, Object> result = (HashMap<String, Object>) object;

            if (CloudApi.STATUS_SUCCESS.equals(result.get("status").toString())) {
                String shopJson = JsonUtils.toJsonString(result.get("data"));
                // The assignment happens before the null check, so a reply that cannot be read as
                // a Shop leaves the activity's shop null.
                saveCallback.activity.shop = JsonUtils.fromJson(shopJson, Shop.class);
                if (saveCallback.activity.shop != null) {
                    App.userInfo.getmShop().setFromSendPrice(saveCallback.activity.shop.getFromSendPrice());
                    App.userInfo.getmShop().setDeliveryTime(saveCallback.activity.shop.getDeliveryTime());
                    App.userInfo.getmShop().setBusTimeStart(saveCallback.activity.shop.getBusTimeStart());
                    App.userInfo.getmShop().setBusTimeEnd(saveCallback.activity.shop.getBusTimeEnd());
                    // Copies the logo as well, which ShopInfoUpdateCallback does not.
                    App.userInfo.getmShop().setLogo(saveCallback.activity.shop.getLogo());
                    // Address and coordinates come from the activity's own text box and fields,
                    // and are copied only when addressChanged is set.
                    if (saveCallback.activity.addressChanged) {
                        App.userInfo.getmShop().setDetailAddr(saveCallback.activity.addressText.getText().toString());
                        App.userInfo.getmShop().getGeoPoint().setLatitude(saveCallback.activity.latitude);
                        App.userInfo.getmShop().getGeoPoint().setLongitude(saveCallback.activity.longitude);
                    }

                    CommonUtils.showToast(saveCallback.activity, "保存店铺信息成功");
                    saveCallback.activity.finish();
                    saveCallback.activity.overridePendingTransition(R.anim.pic_in_right, R.anim.pic_out_right);
                } else {
                    CommonUtils.showToast(saveCallback.activity, "保存店铺信息失败");
                }
            } else {
                CommonUtils.showToast(saveCallback.activity, result.get("msg").toString());
            }
        } else {
            CommonUtils.showToast(saveCallback.activity, e.toString());
        }
    }
}
