/*
 * Connects pull-to-refresh on the clerk scroll view to ShopClerkActivity. A refresh stamps the
 * current short time on the header and reloads the clerks, while load-more does nothing.
 */
package com.welvomex.sis_market.activity;

import com.welvomex.sis_market.util.CommonUtils;
import com.markmao.pulltorefresh.widget.XScrollView;

class ClerkListScrollListener implements XScrollView.IXScrollViewListener {
	final ShopClerkActivity activity;
	
	ClerkListScrollListener(ShopClerkActivity context) {
		activity = context;
	}
	
	@Override    
	public void onRefresh() {
		activity.scrollView.setRefreshTime(CommonUtils.nowShortTime());
		activity.loadClerks();
	}

	@Override    
	public void onLoadMore() {
		// do not need load more
	}
}
