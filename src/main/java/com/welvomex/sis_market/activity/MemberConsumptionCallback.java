/*
 * Receives one page of a member's consumption records and shows them in the member detail list,
 * stopping whichever pull gesture started the request. Rows are parsed from the reply's data field
 * and added through the activity. A full page turns load-more on. An empty result ends paging: the
 * first page shows a no-record image and later pages show a toast. Request errors and non-success
 * statuses only show a toast.
 */
package com.welvomex.sis_market.activity;

import android.widget.ImageView;

import com.welvomex.sis_market.R;
import com.welvomex.sis_market.model.ShopMemberConsumption;
import com.welvomex.sis_market.util.CloudApi;
import com.welvomex.sis_market.util.CommonUtils;
import com.welvomex.sis_market.util.JsonUtils;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Handles one consumption page. pageNo 1 is a refresh that replaces the rows; any other value
 * appends.
 */
class MemberConsumptionCallback extends FunctionCallback<Object> {
  final MemberDetailActivity activity;
  final int pageNo;

  MemberConsumptionCallback(final MemberDetailActivity activity, final int pageNo) {
    super();

    this.activity = activity;
    this.pageNo = pageNo;
  }

  @Override
  public void done(final Object result, final AVException e) {
    // Stops the indicator that matches the request: page 1 comes from a pull-to-refresh and later
    // pages come from load-more.
    if (pageNo == 1) {
      activity.scrollView.stopRefresh();
    } else {
      activity.scrollView.stopLoadMore();
    }

    if (null == e) {
      final HashMap<String, Object> response = (HashMap<String, Object>) result;

      if (CloudApi.STATUS_SUCCESS.equals(response.get("status").toString())) {
        final ArrayList<ShopMemberConsumption> data = JsonUtils.parseList(JsonUtils.toJsonString(response.get("data")),
                                                                  ShopMemberConsumption.class);

        if (null != data && data.size() > 0) {
          if (pageNo == 1) {
            // Old rows are cleared only once a non-empty first page arrives, so a failed refresh
            // leaves the earlier content on screen.
            activity.contentLayout.removeAllViews();
          }

          activity.addIncomeItems(data);

          // A page with at least pageSize rows may have more after it. A shorter page leaves
          // load-more as it was, and the scroll listener's row count check then finds the end.
          if (data.size() >= activity.pageSize) {
            activity.scrollView.setPullLoadEnable(true);
          }
        } else {
          if (pageNo == 1) {
            activity.contentLayout.removeAllViews();
            activity.scrollView.setPullLoadEnable(false);
            // The placeholder image is itself a child of the list, but load-more is switched off
            // just before it is added.
            final ImageView bgNotice = new ImageView(activity);
            bgNotice.setImageResource(R.mipmap.bg_no_record);
            activity.contentLayout.addView(bgNotice);
          } else {
            activity.scrollView.setPullLoadEnable(false);
            CommonUtils.showToast(activity, "没有更多了");
          }
        }
      } else {
        CommonUtils.showToast(activity, "获取会员贡献失败");
      }
    } else {
      CommonUtils.showToast(activity, "获取会员贡献失败");
    }
  }
}
