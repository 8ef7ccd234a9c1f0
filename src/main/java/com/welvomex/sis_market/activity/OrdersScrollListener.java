/*
 * Connects pull gestures on the orders scroll view to the activity. Pulling down stamps the
 * refresh time and reloads orders of the current type, and pulling up loads the next page of that
 * type.
 */
package com.welvomex.sis_market.activity;

import com.welvomex.sis_market.util.CommonUtils;
import com.markmao.pulltorefresh.widget.XScrollView;

//下级列表（订单列表）的滚动监听
class OrdersScrollListener implements XScrollView.IXScrollViewListener {

    final MainActivity activity;

    OrdersScrollListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.ordersScrollView.setRefreshTime(
                CommonUtils.nowShortTime());
        activity.refreshOrders(activity.currentOrderType);
    }

    @Override
    public void onLoadMore() {
        activity.loadMoreOrders(activity.currentOrderType);
    }
}
