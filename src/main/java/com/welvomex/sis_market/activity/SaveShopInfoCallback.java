/*
 * First step of saving shop edits: when the image file save completes, it sends the edited fields
 * to the updateShopByShopId cloud function and hands the reply to UpdateShopByIdCallback, which
 * closes the loading dialog and the screen. On a save error it closes the dialog and shows a
 * toast, and no cloud call is made.
 */
package com.welvomex.sis_market.activity;

import com.welvomex.sis_market.util.CloudApi;
import com.welvomex.sis_market.util.CommonUtils;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.SaveCallback;

import java.util.HashMap;
import java.util.Map;

class SaveShopInfoCallback extends SaveCallback {

    final UpdateShopInfoActivity activity;
    final String fromSendPrice;
    final AVFile imageFile;

    SaveShopInfoCallback(UpdateShopInfoActivity activity, String fromSendPrice, AVFile imageFile) {
        this.activity = activity;
        this.fromSendPrice = fromSendPrice;
        this.imageFile = imageFile;
    }

    @Override
    public void done(AVException e) {
        //判断保存是否成功
        if (e == null) {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("shopId", activity.shop.getObjectId());
            // fromSendPrice must be numeric text: "15" is sent as 15.0f, while a non-number throws
            // NumberFormatException here.
            params.put("fromSendPrice", Float.parseFloat(fromSendPrice));
            params.put("deliveryTime", activity.deliveryTime);
            params.put("busTimeStart", activity.businessStartTime);
            params.put("busTimeEnd", activity.businessEndTime);
            // Detail address, province, city, area and coordinates are sent only when
            // addressChanged is set.
            if (activity.addressChanged) {
                params.put("detailAddr", activity.addressText.getText().toString());
                params.put("province", activity.province);
                params.put("city", activity.city);
                params.put("area", activity.area);
                params.put("latitude", activity.latitude);
                params.put("longitude", activity.longitude);
            }

            // Links the shop update to the saved image through the file's object id.
            params.put("imageObjectId", imageFile.getObjectId());
            CloudApi.callFunction("updateShopByShopId", params, new UpdateShopByIdCallback(this));
        } else {
            //停止loading
            activity.loadingDialog.dismiss();
            CommonUtils.showToast(activity, "保存店铺信息失败");
        }
    }
}
