/*
 * Handles the reply of the member income summary cloud call for MemberIncomeExchangeActivity. On a
 * success status it parses the data field into ShopMemberIncome, fills seven text views and stores
 * the balance on the activity. It shares the activity's shopPigCoins, rate and maxExchangeMoney
 * with ExchangeRateCallback, and whichever of the two replies arrives second sets the final
 * exchange limit, so the requests may finish in either order. An error, a non-success status or
 * unparsable data each end in the same failure toast.
 */
package com.welvomex.sis_market.activity;

import android.widget.TextView;

import com.welvomex.sis_market.R;
import com.welvomex.sis_market.model.ShopMemberIncome;
import com.welvomex.sis_market.util.CloudApi;
import com.welvomex.sis_market.util.CommonUtils;
import com.welvomex.sis_market.util.JsonUtils;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import java.util.HashMap;

/**
 * 获取商超会员收益汇总信息回调
 */
class ExchangeIncomeCallback extends FunctionCallback {
    MemberIncomeExchangeActivity activity;

    ExchangeIncomeCallback(MemberIncomeExchangeActivity activity){
        this.activity=activity;
    }

    @Override
    public void done(Object result, AVException e) {
        if(e==null){
            HashMap<String,Object> response=(HashMap<String,Object>) result;
            if(CloudApi.STATUS_SUCCESS.equals(response.get("status").toString())){
                // The data field comes back as a generic map, so it is turned back into JSON text
                // and parsed again to map it onto ShopMemberIncome.
                ShopMemberIncome income= JsonUtils.parseObject(JsonUtils.toJson(response.get("data")), ShopMemberIncome.class);
                if(income!=null){
                    TextView balance_coins=(TextView)activity.findViewById(R.id.tv_balance_coins);
                    TextView sum_coins=(TextView)activity.findViewById(R.id.tv_sum_coins);
                    TextView used_coins=(TextView)activity.findViewById(R.id.tv_used_coins);
                    TextView used_cash=(TextView)activity.findViewById(R.id.tv_used_cash);
                    TextView today_coins=(TextView)activity.findViewById(R.id.tv_today_coins);
                    TextView week_coins=(TextView)activity.findViewById(R.id.tv_week_coins);
                    TextView month_coins=(TextView)activity.findViewById(R.id.tv_month_coins);
                    balance_coins.setText(""+income.getAccountBalance());
                    sum_coins.setText(""+income.getTotalRevenue());
                    used_coins.setText(""+income.getExchangeEnd());
                    // Only the cash figure goes through floatToString and gets the currency
                    // suffix; the coin figures are concatenated as they are.
                    used_cash.setText(CommonUtils.floatToString(income.getGetReadyMoney())+"元");
                    today_coins.setText(""+income.getDayEarnings());
                    week_coins.setText(""+income.getWeekEarnings());
                    month_coins.setText(""+income.getMonthEarnings());

                    // The balance is kept on the activity so that ExchangeRateCallback can compute
                    // the limit if the rate arrives later.
                    activity.shopPigCoins=income.getAccountBalance();
                    if(activity.rate!=null){
                        // The limit is balance times money divided by pigCoins. For example, a
                        // balance of 200 at 100 coins for 5 gives 200*5/100 = 10. It is computed
                        // only once a rate is known.
                        activity.maxExchangeMoney=(activity.shopPigCoins*activity.rate.getMoney())/activity.rate.getPigCoins();
                        activity.moneyInput.setHint("最多可兑换"+activity.maxExchangeMoney+"元");
                    }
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
