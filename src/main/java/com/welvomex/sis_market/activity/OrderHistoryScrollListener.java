/*
 * Routes pull gestures on the order history scroll view to ShopHistoryActivity for the selected
 * tab. Pull-down stamps the refresh time and reloads the tab, and pull-up loads more orders for
 * it.
 */
package com.welvomex.sis_market.activity;

import com.welvomex.sis_market.util.CommonUtils;
import com.markmao.pulltorefresh.widget.XScrollView;

class OrderHistoryScrollListener implements XScrollView.IXScrollViewListener {
	final ShopHistoryActivity activity;
	
	OrderHistoryScrollListener(ShopHistoryActivity context) {
		activity = context;
	}
	
	@Override   
	public void onRefresh() {
		activity.scrollView.setRefreshTime(CommonUtils.nowShortTime());
		activity.loadOrders(activity.selectedTab);
	}

	@Override   
	public void onLoadMore() {
		activity.loadMoreOrders(activity.selectedTab);
	}
}
