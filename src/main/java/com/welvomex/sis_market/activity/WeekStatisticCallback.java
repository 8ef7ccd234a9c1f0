/*
 * Handles the reply to the week statistics request on StatisticActivity: it closes the loading
 * dialog, reads the first entry of the returned list, and writes its seven figures into the week
 * page's text views. An empty or unreadable list, a non-success status and an exception each end
 * in a toast instead, leaving the views as they were.
 */
package com.welvomex.sis_market.activity;

import android.widget.TextView;

import com.welvomex.sis_market.R;
import com.welvomex.sis_market.model.StatisticWeekData;
import com.welvomex.sis_market.util.CloudApi;
import com.welvomex.sis_market.util.CommonUtils;
import com.welvomex.sis_market.util.JsonUtils;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 周统计数据返回回调
 */
class WeekStatisticCallback extends FunctionCallback {

    final StatisticActivity activity;

    WeekStatisticCallback(StatisticActivity activity) {
        this.activity = activity;
    }

    @Override
    public void done(Object object, AVException e) {
        //停止loading
        activity.loadingDialog.dismiss();

        if (e == null) {
            HashMap<String, Object> result = (HashMap<String, Object>) object;

            if (CloudApi.STATUS_SUCCESS.equals(result.get("status").toString())) {
                // The data is a plain list of maps, so it is converted through a JSON string into
                // StatisticWeekData objects; only index 0 is shown.
                String weekDatas = JsonUtils.toJsonString(result.get("data"));
                ArrayList<StatisticWeekData> statisticWeekDatas = JsonUtils.fromJsonList(weekDatas, StatisticWeekData.class);
                if (statisticWeekDatas != null && statisticWeekDatas.size() > 0) {
                    StatisticWeekData data = statisticWeekDatas.get(0);
                    // The views are looked up again on each reply rather than held as fields; each
                    // of these ids must exist in the activity's layout.
                    TextView visitCount = (TextView) activity.findViewById(R.id.tv_visit_count);
                    TextView orderCount = (TextView) activity.findViewById(R.id.tv_order_count);
                    TextView weekAmount = (TextView) activity.findViewById(R.id.tv_week_amount);
                    TextView weekAverage = (TextView) activity.findViewById(R.id.tv_week_average);
                    TextView orderRate = (TextView) activity.findViewById(R.id.tv_order_rate);
                    TextView finishRate = (TextView) activity.findViewById(R.id.tv_finish_rate);
                    TextView adIncome = (TextView) activity.findViewById(R.id.tv_ad_income);

                    // Counts are prefixed with "" so the text overload of setText is used.
                    visitCount.setText("" + data.getUV());
                    orderCount.setText("" + data.getOrderNo());
                    weekAmount.setText("\uffe5" + CommonUtils.floatToString(data.getSalesAmount()));
                    weekAverage.setText("\uffe5" + CommonUtils.floatToString(data.getUserUnitPrice()));
                    // Rates are scaled by 100 before formatting: an order rate of 0.25 becomes 25
                    // and then gets a "%" suffix.
                    orderRate.setText("" + CommonUtils.floatToString(data.getOrderRate() * 100) + "%");
                    finishRate.setText("" + CommonUtils.floatToString(data.getFinishRate() * 100) + "%");
                    adIncome.setText("\uffe5" + CommonUtils.floatToString(data.getAdIncome()));
                } else {
                    CommonUtils.showToast(activity, "获取上周统计数据错误");
                }
            } else {
                CommonUtils.showToast(activity, result.get("msg").toString());
            }
        } else {
            CommonUtils.showToast(activity, e.toString());
        }
    }
}
