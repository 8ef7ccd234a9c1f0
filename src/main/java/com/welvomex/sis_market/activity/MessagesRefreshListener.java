package com.welvomex.sis_market.activity;

import com.welvomex.sis_market.util.CommonUtils;
import com.markmao.pulltorefresh.widget.XScrollView;

/**
 * 消息列表上拉下拉刷新监听
 */
class MessagesRefreshListener implements XScrollView.IXScrollViewListener {
    MessagesActivity activity;
    MessagesRefreshListener(MessagesActivity activity){
        this.activity=activity;
    }

    @Override
    public void onRefresh() {
        activity.scrollView.setRefreshTime(CommonUtils.nowShortTime());
        activity.loadMessages(1);
    }

    @Override
    public void onLoadMore() {
        // The next page number comes from the number of items shown, so a page that failed to
        // load is asked for again.
        activity.loadMessages(activity.contentLayout.getChildCount() / activity.pageSize + 1);
    }
}
