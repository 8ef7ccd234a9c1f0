/*
 * Handles the reply of the exchange-rate cloud call for MemberIncomeExchangeActivity. On success
 * it keeps the first rate from the data list, shows the minimum amount and the coins-to-money
 * ratio, and puts the largest exchangeable amount into the input hint. An error, a non-success
 * status, or an empty or unparsable list each show one failure toast and leave rate as it was.
 */
package com.welvomex.sis_market.activity;

import com.welvomex.sis_market.model.ShopMemberIncomeExchangeRate;
import com.welvomex.sis_market.util.CloudApi;
import com.welvomex.sis_market.util.CommonUtils;
import com.welvomex.sis_market.util.JsonUtils;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 获取兑换比率回调
 */
class ExchangeRateCallback extends FunctionCallback {
    MemberIncomeExchangeActivity activity;

    ExchangeRateCallback(MemberIncomeExchangeActivity activity){
        this.activity=activity;
    }

    @Override
    public void done(Object result, AVException e) {
        if(e==null){
            HashMap<String,Object> response=(HashMap<String,Object>) result;
            if(CloudApi.STATUS_SUCCESS.equals(response.get("status").toString())){
                ArrayList<ShopMemberIncomeExchangeRate> rates= JsonUtils.parseArray(
                        JsonUtils.toJson(response.get("data")),ShopMemberIncomeExchangeRate.class);
                if(rates!=null&&rates.size()>0){
                    // Only the first entry of the list is used, and any further rates are ignored.
                    activity.rate =rates.get(0);
                    // The label shows the minimum number of coins needed to exchange, then how
                    // many coins equal how much money.
                    activity.rateText.setText(activity.rate.getGreaterThanChange()+"猪币起兑，"+activity.rate.getPigCoins()+"猪币="+activity.rate.getMoney()+"元");
                    // The balance may still hold its initial value if the income summary has not
                    // arrived yet; ExchangeIncomeCallback recomputes the limit when it does.
                    activity.maxExchangeMoney=(activity.shopPigCoins*activity.rate.getMoney())/activity.rate.getPigCoins();
                    activity.moneyInput.setHint("最多可兑换"+activity.maxExchangeMoney+"元");
                }else{
                    CommonUtils.showToast(activity,"获取兑换比率失败");
                }
            }else{
                CommonUtils.showToast(activity,"获取兑换比率失败");
            }
        }else{
            CommonUtils.showToast(activity,"获取兑换比率失败");
        }
    }
}
