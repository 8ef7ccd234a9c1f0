/*
 * Handles the reply of the member account summary cloud call for MemberListActivity. On a success
 * status it parses the data field into ShopMemberAccount and writes the balance, the total revenue
 * and the member count into three text views. An error, a non-success status or unparsable data
 * each show the same failure toast and leave the views unchanged.
 */
package com.welvomex.sis_market.activity;

import android.widget.TextView;

import com.welvomex.sis_market.R;
import com.welvomex.sis_market.model.ShopMemberAccount;
import com.welvomex.sis_market.util.CloudApi;
import com.welvomex.sis_market.util.CommonUtils;
import com.welvomex.sis_market.util.JsonUtils;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import java.util.HashMap;

/**
 * 获取会员总收益回调
 */
class MemberAccountCallback extends FunctionCallback {
    MemberListActivity activity;
    MemberAccountCallback(MemberListActivity activity){
        this.activity=activity;
    }

    @Override
    public void done(Object result, AVException e) {
        if(e==null){
            HashMap<String,Object> response=(HashMap<String,Object>) result;
            if(CloudApi.STATUS_SUCCESS.equals(response.get("status").toString())){
                // The generic map under data is serialised to JSON and parsed, so a shape that
                // does not fit ShopMemberAccount comes back null and takes the toast branch.
                ShopMemberAccount account= JsonUtils.parseObject(JsonUtils.toJson(response.get("data")),
                        ShopMemberAccount.class);
                if(account!=null){
                    TextView balance_coins=(TextView)activity.findViewById(R.id.tv_balance_coins);
                    TextView sum_coins=(TextView)activity.findViewById(R.id.tv_sum_coins);
                    TextView sumCount=(TextView)activity.findViewById(R.id.tv_sum_count);
                    balance_coins.setText(""+account.getAccountBalance());
                    sum_coins.setText(""+account.getTotalRevenue());
                    sumCount.setText(""+account.getMemberNumber());
                }else{
                    CommonUtils.showToast(activity,"获取收益数据失败");
                }
            }else{
                CommonUtils.showToast(activity,"获取收益数据失败");
            }
        }else{
            CommonUtils.showToast(activity,"获取收益数据失败");
        }
    }
}
