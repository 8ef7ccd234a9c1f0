/*
 * Handles the reply of the order list cloud call for MissionListActivity's ViewFlipper. It closes
 * the loading dialog, then fills the flipper with one MissionItem per order, or with a placeholder
 * image when the list is empty. After the flipper changes, updateIndex is called on the activity.
 * Failures show the server's msg or the exception text and leave the flipper unchanged.
 */
package com.welvomex.sis_market.activity;

import android.widget.ImageView;

import com.welvomex.sis_market.R;
import com.welvomex.sis_market.customview.MissionItem;
import com.welvomex.sis_market.model.Order;
import com.welvomex.sis_market.util.CloudApi;
import com.welvomex.sis_market.util.CommonUtils;
import com.welvomex.sis_market.util.JsonUtils;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 获取抢单接单列表回调
 */
class MissionListCallback extends FunctionCallback {
    MissionListActivity activity;

    MissionListCallback(MissionListActivity activity){
        this.activity=activity;
    }

    @Override
    public void done(Object result, AVException e) {
        // The dialog is closed before the branches so that it goes away on every outcome.
        activity.loadingDialog.dismiss();
        if(e==null){
            HashMap<String,Object> tmp=(HashMap<String,Object>) result;
            if(CloudApi.STATUS_SUCCESS.equals(tmp.get("status").toString())){
                ArrayList<Order> orders= JsonUtils.parseArray(
                        JsonUtils.toJson(tmp.get("data")),Order.class);
                if(orders!=null&&orders.size()>0){
                    // Old pages are removed before the new orders are added, so each reply
                    // replaces the whole set.
                    activity.viewFlipper.removeAllViews();
                    for (Order order:orders){
                        activity.viewFlipper.addView(new MissionItem(activity,order,activity));
                    }
                    // This runs after the flipper's children change.
                    activity.updateIndex();
                }else{
                    // An empty or unparsable list shows a single no-mission image as the flipper's
                    // only page.
                    ImageView imageView=new ImageView(activity);
                    imageView.setImageResource(R.mipmap.bg_mission_none);
                    activity.viewFlipper.removeAllViews();
                    activity.viewFlipper.addView(imageView);
                    activity.updateIndex();
                }
            }else{
                CommonUtils.showToast(activity,tmp.get("msg").toString());
            }
        }else{
            CommonUtils.showToast(activity,e.toString());
        }
    }
}
