package com.welvomex.sis_market.activity;

import com.welvomex.sis_market.util.CommonUtils;
import com.markmao.pulltorefresh.widget.XScrollView;

/**
 * Pull-to-refresh listener: onRefresh() reloads page 1, onLoadMore() asks for the page after pageNo.
 */
class FeedbackRefreshListener implements XScrollView.IXScrollViewListener{
	
	final FeedbackActivity activity;
	FeedbackRefreshListener(FeedbackActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onRefresh() {
		// 更新时间
		activity.scrollView.setRefreshTime(CommonUtils.nowShortTime());
		// Page 1 makes FeedbackListCallback clear the list before adding rows.
		activity.loadFeedbacks(1);
	}

	@Override
	public void onLoadMore() {
		// 获取更多
		activity.loadFeedbacks(activity.pageNo+1);
	}
	
}
