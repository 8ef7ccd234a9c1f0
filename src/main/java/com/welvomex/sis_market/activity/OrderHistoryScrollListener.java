package com.welvomex.sis_market.activity;

import com.welvomex.sis_market.util.CommonUtils;
import com.markmao.pulltorefresh.widget.XScrollView;

/**
 * Pull listener for order history. It refreshes or extends the orders of the selected tab (1 book,
 * 2 mission, 3 normal, 4 cancel).
 */
class OrderHistoryScrollListener implements XScrollView.a_2 {
	final ShopHistoryActivity activity;
	
	OrderHistoryScrollListener(ShopHistoryActivity context) {
		activity = context;
	}
	
	@Override   
	public void a() {
		activity.scrollView.setRefreshTime(CommonUtils.nowShortTime());
		activity.loadOrders(activity.selectedTab);
	}

	@Override   
	public void b() {
		activity.loadMoreOrders(activity.selectedTab);
	}
}
