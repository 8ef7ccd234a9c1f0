/*
 * Handles the reply of the set-price cloud call for ProductDetailActivity. On success it returns
 * the price to the caller as a RESULT_OK extra and closes the screen with a slide animation. On
 * failure it shows the server's msg or the exception text and keeps the screen open.
 */
package com.welvomex.sis_market.activity;

import android.app.Activity;
import android.content.Intent;

import com.welvomex.sis_market.R;
import com.welvomex.sis_market.util.CloudApi;
import com.welvomex.sis_market.util.CommonUtils;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import java.util.HashMap;

/**
 * 设定价格回调
 */
class ProductPriceCallback extends FunctionCallback {
    ProductDetailActivity activity;
    /**
     * This is the price that was sent to the server. It is returned to the caller only once the
     * call succeeds.
     */
    float price;
    ProductPriceCallback(ProductDetailActivity activity, float price){
        this.activity=activity;
        this.price=price;
    }
    @Override
    public void done(Object result, AVException e) {
        activity.loadingDialog.dismiss();
        if(e==null){
            HashMap<String,Object> tmp=(HashMap<String,Object>) result;
            if(CloudApi.STATUS_SUCCESS.equals(tmp.get("status").toString())){
                Intent intent=new Intent();
                // The caller reads the value as a float under the key price.
                intent.putExtra("price",price);
                activity.setResult(Activity.RESULT_OK,intent);
                activity.finish();
                // The exit animation is set right after finish so that it applies to closing this
                // screen.
                activity.overridePendingTransition(R.anim.pic_in_right,R.anim.pic_out_right);
            }else{
                CommonUtils.showToast(activity,tmp.get("msg").toString());
            }
        }else{
            CommonUtils.showToast(activity,e.toString());
        }
    }
}
