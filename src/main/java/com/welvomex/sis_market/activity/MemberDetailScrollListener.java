/*
 * Drives paging of the member detail list. Pull-to-refresh reloads page 1 under the selected
 * filter, and load-more works out the next page from the rows already shown.
 */
package com.welvomex.sis_market.activity;

import com.welvomex.sis_market.util.CommonUtils;
import com.markmao.pulltorefresh.widget.XScrollView;

class MemberDetailScrollListener implements XScrollView.IXScrollViewListener {
  final MemberDetailActivity activity;

  MemberDetailScrollListener(final MemberDetailActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onRefresh() {
    activity.scrollView.setRefreshTime(CommonUtils.nowShortTime());
    activity.loadConsumptions(activity.userId, 1, activity.selectedFilter);
  }

  @Override
  public void onLoadMore() {
    final int childCount = activity.contentLayout.getChildCount();

    // The next page comes from the row count. With pageSize 10 and 20 rows, 20/10*10 == 20, so
    // page 3 is requested. With 25 rows the last page was short, so paging stops. With no rows,
    // page 1 is requested.
    if (childCount / activity.pageSize * activity.pageSize == childCount) {
      activity.loadConsumptions(activity.userId, childCount / activity.pageSize + 1, activity.selectedFilter);
    } else {
      CommonUtils.showToast(activity, "没有更多了");
      activity.scrollView.setPullLoadEnable(false);
    }
  }
}
