package com.welvomex.sis_market.activity;

import com.welvomex.sis_market.util.CommonUtils;
import com.markmao.pulltorefresh.widget.XScrollView;

/**
 * 消息列表上拉下拉刷新监听
 */
class MessagesRefreshListener implements XScrollView.a_2 {
    MessagesActivity activity;
    MessagesRefreshListener(MessagesActivity activity){
        this.activity=activity;
    }

    @Override
    public void a() {
        activity.scrollView.setRefreshTime(CommonUtils.nowShortTime());
        activity.loadMessages(1);
    }

    @Override
    public void b() {
        // The next page number comes from the number of items shown, so a page that failed to
        // load is asked for again.
        activity.loadMessages(activity.contentLayout.getChildCount() / activity.pageSize + 1);
    }
}
