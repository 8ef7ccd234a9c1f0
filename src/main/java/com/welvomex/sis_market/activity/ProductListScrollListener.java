/*
 * Connects pull gestures on the goods scroll view to the activity. Pulling down stamps the refresh
 * time and reloads the goods, and pulling up asks for the next page.
 */
package com.welvomex.sis_market.activity;

import com.welvomex.sis_market.util.CommonUtils;
import com.markmao.pulltorefresh.widget.XScrollView;

//商品列表滚动监听
class ProductListScrollListener implements XScrollView.IXScrollViewListener {

    final MainActivity activity;

    ProductListScrollListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.goodsScrollView.setRefreshTime(
                CommonUtils.nowShortTime());
        activity.reloadGoods();
    }

    @Override
    public void onLoadMore() {
        activity.loadMoreGoods();
    }
}
