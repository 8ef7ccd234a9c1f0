package com.welvomex.sis_market.activity;

import com.welvomex.sis_market.util.CommonUtils;
import com.markmao.pulltorefresh.widget.XScrollView;

/**
 * Pull-to-refresh listener: a() reloads page 1, b() asks for the page after pageNo.
 */
class FeedbackRefreshListener implements XScrollView.a_2{
	
	final FeedbackActivity activity;
	FeedbackRefreshListener(FeedbackActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void a() {
		// 更新时间
		activity.scrollView.setRefreshTime(CommonUtils.nowShortTime());
		// Page 1 makes FeedbackListCallback clear the list before adding rows.
		activity.loadFeedbacks(1);
	}

	@Override
	public void b() {
		// 获取更多
		activity.loadFeedbacks(activity.pageNo+1);
	}
	
}
