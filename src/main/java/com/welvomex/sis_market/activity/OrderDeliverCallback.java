/*
 * Handles the reply to a deliver notice call from OrderDetailActivity. On success it marks the
 * order shop-delivered, pushes a notice to the order's user, shows a toast and reloads the order.
 * On failure it shows the server's msg or the exception text.
 */
package com.welvomex.sis_market.activity;

import com.welvomex.sis_market.model.Order;
import com.welvomex.sis_market.util.CloudApi;
import com.welvomex.sis_market.util.CommonUtils;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import java.util.HashMap;

/**
 * 通知发货回调
 */
class OrderDeliverCallback extends FunctionCallback {
    OrderDetailActivity activity;

    OrderDeliverCallback(OrderDetailActivity activity){
        this.activity=activity;
    }

    @Override
    public void done(Object result, AVException e) {
        // These are reset on every outcome, so the screen can start another action after an error.
        activity.processing=false;
        activity.loadingDialog.dismiss();
        if(e==null){
            HashMap<String,Object> tmp=(HashMap<String,Object>) result;
            if(CloudApi.STATUS_SUCCESS.equals(tmp.get("status").toString())){
                // The status is updated before the push gets the order. The reload below then
                // brings in the server's version.
                activity.order.setOrderStatus(Order.STATUS_SHOP_DELIVER);
                CommonUtils.sendOrderPush(activity,activity.order,activity.order.getUserAttribute().getUserId());
                CommonUtils.showToast(activity,"已通知客户,快出发吧!");
                activity.loadOrder(activity.order.getObjectId());
            }else{
                CommonUtils.showToast(activity,tmp.get("msg").toString());
            }
        }else{
            CommonUtils.showToast(activity,e.toString());
        }
    }
}
