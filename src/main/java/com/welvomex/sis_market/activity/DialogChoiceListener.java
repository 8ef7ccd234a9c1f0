/*
 * Handles a pick in the period dialog by clearing the category choice, storing the chosen period
 * on the activity and starting a pull refresh, so the goods list reloads for that period.
 */
package com.welvomex.sis_market.activity;

import android.content.DialogInterface;

//选择对话框处理
class DialogChoiceListener implements DialogInterface.OnClickListener {

    final MainActivity activity;

    DialogChoiceListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.categoryGroup.clearCheck();
        // This is set before the refresh starts, because the product list callbacks display a page
        // only while loadingMore is true.
        activity.loadingMore = true;
        // The first choice lists the past week, every other choice the past month.
        if (which == 0) {
            activity.currentPeriod = activity.weekPeriod;
        } else {
            activity.currentPeriod = activity.monthPeriod;
        }
        activity.goodsScrollView.setPullRefreshEnable(true);
        activity.goodsScrollView.autoRefresh();
    }
}
