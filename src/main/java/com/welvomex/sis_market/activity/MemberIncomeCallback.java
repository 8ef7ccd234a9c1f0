/*
 * Fills the income summary on the member income screen from the server reply. The data field is
 * parsed into an income object, and its balance, totals, used amounts and day, week and month
 * figures are written into their text views. A request error, a non-success status or a null parse
 * result each shows the same failure toast and leaves the views unchanged.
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

class MemberIncomeCallback extends FunctionCallback<Object> {
  final MemberIncomeActivity activity;

  MemberIncomeCallback(final MemberIncomeActivity activity) {
    super();

    this.activity = activity;
  }

  @Override
  public void done(final Object result, final AVException e) {
    if (null == e) {
      final HashMap<String, Object> response = (HashMap<String, Object>) result;

      if (CloudApi.STATUS_SUCCESS.equals(response.get("status").toString())) {
        final ShopMemberIncome entity = JsonUtils.parseObject(JsonUtils.toJsonString(response.get("data")),
                                                    ShopMemberIncome.class);

        // A null parse result is handled the same as a failed request.
        if (null != entity) {
          final TextView balanceCoins = (TextView) activity.findViewById(R.id.tv_balance_coins);
          final TextView sumCoins = (TextView) activity.findViewById(R.id.tv_sum_coins);
          final TextView usedCoins = (TextView) activity.findViewById(R.id.tv_used_coins);
          final TextView usedCash = (TextView) activity.findViewById(R.id.tv_used_cash);
          final TextView todayCoins = (TextView) activity.findViewById(R.id.tv_today_coins);
          final TextView weekCoins = (TextView) activity.findViewById(R.id.tv_week_coins);
          final TextView monthCoins = (TextView) activity.findViewById(R.id.tv_month_coins);

          // Prefixing an empty string turns the number into text. Passing an int straight to
          // setText would make Android read it as a string resource id.
          balanceCoins.setText("" + entity.getAccountBalance());
          sumCoins.setText("" + entity.getTotalRevenue());
          usedCoins.setText("" + entity.getExchangeEnd());
          // The cash figure is formatted by CommonUtils.floatToString and given a currency suffix.
          // The other figures are shown as plain counts.
          usedCash.setText(CommonUtils.floatToString(entity.getGetReadyMoney()) + "元");
          todayCoins.setText("" + entity.getDayEarnings());
          weekCoins.setText("" + entity.getWeekEarnings());
          monthCoins.setText("" + entity.getMonthEarnings());
        } else {
          CommonUtils.showToast(activity, "获取收益数据失败");
        }
      } else {
        CommonUtils.showToast(activity, "获取收益数据失败");
      }
    } else {
      CommonUtils.showToast(activity, "获取收益数据失败");
    }
  }
}
