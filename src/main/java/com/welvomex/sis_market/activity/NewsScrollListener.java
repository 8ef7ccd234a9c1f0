/*
 * Connects pull-to-refresh on the news scroll view to ShopNewsActivity. A refresh stamps the
 * current short time on the header and reloads the news list, and load-more is left empty.
 */
package com.welvomex.sis_market.activity;

import com.welvomex.sis_market.util.CommonUtils;
import com.markmao.pulltorefresh.widget.XScrollView;

class NewsScrollListener implements XScrollView.IXScrollViewListener {
	final ShopNewsActivity activity;
	
	NewsScrollListener(ShopNewsActivity context) {
		activity = context;
	}
	
	@Override  
	public void onRefresh() {
		activity.dynamicScrollView.setRefreshTime(CommonUtils.nowShortTime());
		activity.loadDynamicStates();
	}

	@Override  
	public void onLoadMore() {
		// do not need load more
	}
}
