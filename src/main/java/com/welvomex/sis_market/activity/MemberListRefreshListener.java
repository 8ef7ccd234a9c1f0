/*
 * Drives MemberListActivity's pull-to-refresh. A pull-down stamps the refresh time and reloads
 * page 1. A pull-up works out the next page from the number of rows already shown.
 */
package com.welvomex.sis_market.activity;

import com.welvomex.sis_market.util.CommonUtils;
import com.markmao.pulltorefresh.widget.XScrollView;

/**
 * 会员列表上拉下拉刷新监听接口实现
 */
class MemberListRefreshListener implements XScrollView.IXScrollViewListener{
    MemberListActivity activity;
    MemberListRefreshListener(MemberListActivity activity){
        this.activity = activity;
    }
    @Override
    public void onRefresh() {
        activity.scrollView.setRefreshTime(CommonUtils.nowShortTime());
        activity.loadMembers(1);
    }

    @Override
    public void onLoadMore() {
        int count=activity.contentLayout.getChildCount();
        // The next page is count / pageSize + 1 only when count is an exact multiple. For example,
        // pageSize 10 with 30 rows loads page 4, while 25 rows, or the single placeholder image,
        // stops load-more.
        int page=count/activity.pageSize;
        if(page*activity.pageSize==count){
            activity.loadMembers(page+1);
        }else{
            CommonUtils.showToast(activity,"没有更多了");
            activity.scrollView.setPullLoadEnable(false);
        }
    }
}
