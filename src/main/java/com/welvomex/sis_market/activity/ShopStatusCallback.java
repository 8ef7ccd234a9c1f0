/*
 * Handles the server reply to a shop status change. On success it does nothing further. On a
 * server rejection or a call error, it applies the other status through applyShopStatus and shows
 * the error text.
 */
package com.welvomex.sis_market.activity;

import com.welvomex.sis_market.util.CloudApi;
import com.welvomex.sis_market.util.CommonUtils;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import java.util.HashMap;

class ShopStatusCallback extends FunctionCallback {

    final MainActivity activity;
    /**
     * The status sent with the request. Only "1" versus anything else matters here.
     */
    final String requestedStatus;

    ShopStatusCallback(MainActivity activity, String requestedStatus) {
        this.activity = activity;
        this.requestedStatus = requestedStatus;
    }

    @Override
    public void done(Object object, AVException exception) {
        if (exception == null) {
            @SuppressWarnings("unchecked")
            HashMap<String, Object> map = (HashMap<String, Object>) object;
            // The status is compared as text via toString, so numeric and string values from the
            // server both match STATUS_SUCCESS.
            String status = map.get("status").toString();
            if (CloudApi.STATUS_SUCCESS.equals(status)) {
            } else {
                // On rejection the requested status decides: "1" sets "2", and any other value sets
                // "1".
                if ("1".equals(requestedStatus))
                    activity.applyShopStatus("2");
                else
                    activity.applyShopStatus("1");

                CommonUtils.showToast(activity, map.get("msg").toString());
            }
        } else {
            // On a call error the requested status decides: "1" sets "2", and anything else sets
            // "1".
            if ("1".equals(requestedStatus))
                activity.applyShopStatus("2");
            else
                activity.applyShopStatus("1");

            CommonUtils.showToast(activity, exception.toString());
        }
    }
}
