/*
 * Handles the reply to an order accept call from OrderDetailActivity. On success it marks the
 * order shop-confirmed, pushes a notice to the order's user, shows a toast and reloads the order
 * from the server. On failure it shows the server's msg or the exception text.
 */
package com.welvomex.sis_market.activity;

import com.welvomex.sis_market.model.Order;
import com.welvomex.sis_market.util.CloudApi;
import com.welvomex.sis_market.util.CommonUtils;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import java.util.HashMap;

/**
 * 接单回调
 */
class OrderAcceptCallback extends FunctionCallback {
    OrderDetailActivity activity;

    OrderAcceptCallback(OrderDetailActivity activity){
        this.activity=activity;
    }

    @Override
    public void done(Object result, AVException e) {
        // The processing flag and the dialog are reset before the branches, so a failed call
        // allows a new attempt.
        activity.processing=false;
        activity.loadingDialog.dismiss();
        if(e==null){
            HashMap<String,Object> tmp=(HashMap<String,Object>) result;
            if(CloudApi.STATUS_SUCCESS.equals(tmp.get("status").toString())){
                // The local status is set before sendOrderPush receives the order. loadOrder then
                // replaces the order with the server copy.
                activity.order.setOrderStatus(Order.STATUS_SHOP_CONFIRM);
                CommonUtils.sendOrderPush(activity,activity.order,activity.order.getUserAttribute().getUserId());
                CommonUtils.showToast(activity,"接单成功,快准备商品发货吧。");
                activity.loadOrder(activity.order.getObjectId());
            }else{
                CommonUtils.showToast(activity,tmp.get("msg").toString());
            }
        }else{
            CommonUtils.showToast(activity,e.toString());
        }
    }
}
