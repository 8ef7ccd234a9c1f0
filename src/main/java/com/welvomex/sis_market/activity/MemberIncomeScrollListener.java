/*
 * Pages the exchange record list on the member income screen. Refresh reloads page 1, and
 * load-more works out the next page number from the rows already shown.
 */
package com.welvomex.sis_market.activity;

import com.welvomex.sis_market.util.CommonUtils;
import com.markmao.pulltorefresh.widget.XScrollView;

class MemberIncomeScrollListener implements XScrollView.IXScrollViewListener {
  final MemberIncomeActivity activity;

  MemberIncomeScrollListener(final MemberIncomeActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onRefresh() {
    activity.scrollView.setRefreshTime(CommonUtils.nowShortTime());
    activity.loadExchangeRecords(1);
  }

  @Override
  public void onLoadMore() {
    final int childCount = activity.contentLayout.getChildCount();

    // With pageSize 10, 30 rows divide evenly, so page 4 is requested. 34 rows mean the last page
    // was short, so paging stops. With no rows, page 1 is requested.
    if (childCount / activity.pageSize * activity.pageSize == childCount) {
      activity.loadExchangeRecords(childCount / activity.pageSize + 1);
    } else {
      CommonUtils.showToast(activity, "没有更多了");
      activity.scrollView.setPullLoadEnable(false);
    }
  }
}
