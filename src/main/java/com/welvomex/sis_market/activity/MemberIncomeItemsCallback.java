/*
 * Receives one page of exchange records for the member income screen and shows them in its list
 * through the activity, stopping the refresh or load-more indicator that started the request. A
 * full page keeps load-more available. An empty first page clears the list and shows a no-record
 * image, and an empty later page turns load-more off with a toast. Errors and non-success replies
 * show a failure toast and leave the list as it was.
 */
package com.welvomex.sis_market.activity;

import android.widget.ImageView;

import com.welvomex.sis_market.R;
import com.welvomex.sis_market.model.ShopMemberIncomeExchangeItem;
import com.welvomex.sis_market.util.CloudApi;
import com.welvomex.sis_market.util.CommonUtils;
import com.welvomex.sis_market.util.JsonUtils;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Handles exchange records. pageNo 1 is a refresh that replaces the rows; other values append.
 */
class MemberIncomeItemsCallback extends FunctionCallback<Object> {
  final MemberIncomeActivity activity;
  final int pageNo;

  MemberIncomeItemsCallback(final MemberIncomeActivity activity, final int pageNo) {
    super();

    this.activity = activity;
    this.pageNo = pageNo;
  }

  @Override
  public void done(final Object result, final AVException e) {
    // MemberIncomeScrollListener.onRefresh requests page 1 and onLoadMore requests the other
    // pages, so the page number tells which indicator is running.
    if (pageNo == 1) {
      activity.scrollView.stopRefresh();
    } else {
      activity.scrollView.stopLoadMore();
    }

    if (null == e) {
      final HashMap<String, Object> response = (HashMap<String, Object>) result;

      if (CloudApi.STATUS_SUCCESS.equals(response.get("status").toString())) {
        final ArrayList<ShopMemberIncomeExchangeItem> data = JsonUtils.parseList(JsonUtils.toJsonString(response.get("data")),
                                                                         ShopMemberIncomeExchangeItem.class);

        if (null != data && data.size() > 0) {
          // Rows are cleared only after a non-empty first page arrives, so a failed refresh keeps
          // the previous rows visible.
          if (pageNo == 1) {
            activity.contentLayout.removeAllViews();
          }

          activity.addExchangeItems(data);

          // With pageSize 10, a reply of 10 rows enables load-more. A reply of 7 leaves it
          // unchanged, and the next load-more then finds a row count that is not a multiple of 10
          // and stops.
          if (data.size() >= activity.pageSize) {
            activity.scrollView.setPullLoadEnable(true);
          }
        } else {
          if (pageNo == 1) {
            activity.contentLayout.removeAllViews();
            activity.scrollView.setPullLoadEnable(false);
            final ImageView noRecord = new ImageView(activity);
            noRecord.setImageResource(R.mipmap.bg_no_record);
            activity.contentLayout.addView(noRecord);
          } else {
            activity.scrollView.setPullLoadEnable(false);
            CommonUtils.showToast(activity, "没有更多了");
          }
        }
      } else {
        CommonUtils.showToast(activity, "获取收益数据失败");
      }
    } else {
      CommonUtils.showToast(activity, "获取收益数据失败");
    }
  }
}
