/*
 * Handles the reply of the order detail cloud call for OrderDetailActivity. It closes the loading
 * dialog, then on success parses data into an Order, stores it as the activity's order and calls
 * updateViews. An unparsable order, a non-success status or an exception each end in a toast.
 */
package com.welvomex.sis_market.activity;

import com.welvomex.sis_market.model.Order;
import com.welvomex.sis_market.util.CloudApi;
import com.welvomex.sis_market.util.CommonUtils;
import com.welvomex.sis_market.util.JsonUtils;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import java.util.HashMap;

/**
 * 获取订单详情回调
 */
class OrderDetailLoadCallback extends FunctionCallback {
    OrderDetailActivity activity;

    OrderDetailLoadCallback(OrderDetailActivity activity){
        this.activity=activity;
    }

    @Override
    public void done(Object result, AVException e) {
        // The dialog is closed before the branches, so it closes whether the call succeeds or
        // fails.
        activity.loadingDialog.dismiss();
        if(e==null){
            HashMap<String,Object> tmp=(HashMap<String,Object>) result;
            if(CloudApi.STATUS_SUCCESS.equals(tmp.get("status").toString())){
                Order order= JsonUtils.parseObject(JsonUtils.toJson(tmp.get("data")),
                        Order.class);
                if(order!=null){
                    // The order is assigned before updateViews so the view refresh works from the
                    // new data.
                    activity.order=order;
                    activity.updateViews();
                }else{
                    CommonUtils.showToast(activity,"订单信息错误");
                }
            }else{
                CommonUtils.showToast(activity,tmp.get("msg").toString());
            }
        }else{
            CommonUtils.showToast(activity,e.toString());
        }
    }
}
