/*
 * Routes pull gestures on the comments scroll view to ShopCommentsActivity for the rank selected
 * at the moment of the gesture. Pull-down stamps the current short time on the header and reloads
 * that rank, and pull-up asks the activity to load more of it.
 */
package com.welvomex.sis_market.activity;

import com.welvomex.sis_market.util.CommonUtils;
import com.markmao.pulltorefresh.widget.XScrollView;

class CommentsScrollListener implements XScrollView.IXScrollViewListener {
	final ShopCommentsActivity activity;
	
	CommentsScrollListener(ShopCommentsActivity context) {
		activity = context;
	}
	
	@Override 
	public void onRefresh() {
		activity.scrollView.setRefreshTime(CommonUtils.nowShortTime());
		activity.reloadComments(activity.selectedRank);
	}

	@Override 
	public void onLoadMore() {
		// 页码只被读取，未传给加载方法
		int page = 1;
		switch (activity.selectedRank) {
		case ShopCommentsActivity.allType:
			page = activity.allPage;
			break;
		case ShopCommentsActivity.goodType:
			page = activity.goodPage;
			break;
		case ShopCommentsActivity.middleType:
			page = activity.middlePage;
			break;
		case ShopCommentsActivity.badType:
			page = activity.badPage;
			break;
		default:
			break;
		}
		
		activity.loadComments(activity.selectedRank);
	}
}
