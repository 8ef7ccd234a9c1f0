/*
 * Handles the reply to a request for one month's statistics. monthIndex is fixed when the request
 * is made, so the reply is cached in StatisticActivity.monthData at that slot even if the user has
 * moved to another month meanwhile, and it is displayed only if that month is still selected.
 */
package com.welvomex.sis_market.activity;

import com.welvomex.sis_market.model.StatisticMonthData;
import com.welvomex.sis_market.util.CloudApi;
import com.welvomex.sis_market.util.CommonUtils;
import com.welvomex.sis_market.util.JsonUtils;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 月统计数据返回回调
 */
class MonthStatisticCallback extends FunctionCallback {

    final StatisticActivity activity;
    final int monthIndex;


    MonthStatisticCallback(StatisticActivity activity, int monthIndex) {
        this.activity = activity;
        this.monthIndex = monthIndex;
    }

    @Override
    public void done(Object object, AVException e) {
        //停止loading
        activity.loadingDialog.dismiss();

        if (e == null) {
            HashMap<String, Object> result = (HashMap<String, Object>) object;

            if (CloudApi.STATUS_SUCCESS.equals(result.get("status").toString())) {
                // The reply data arrives as plain maps, so it is written to a JSON string and read
                // back as a typed list; only the first element is used.
                String monthDatas = JsonUtils.toJsonString(result.get("data"));
                ArrayList<StatisticMonthData> statisticMonthDatas = JsonUtils.fromJsonList(monthDatas, StatisticMonthData.class);
                if (statisticMonthDatas != null && statisticMonthDatas.size() > 0) {
                    //保存到成员变量中
                    StatisticMonthData data = statisticMonthDatas.get(0);
                    activity.monthData[monthIndex] = data;

                    //判断是否当前选择月，如果是则显示数据
                    if (activity.selectedMonth == monthIndex) {
                        activity.showMonthData(data);
                    }
                } else {
                    // On an empty or unreadable list the slot stays null, so selecting this month
                    // again sends a new request.
                    CommonUtils.showToast(activity, "获取月统计数据错误");
                }
            } else {
                CommonUtils.showToast(activity, result.get("msg").toString());
            }
        } else {
            CommonUtils.showToast(activity, e.toString());
        }
    }
}
