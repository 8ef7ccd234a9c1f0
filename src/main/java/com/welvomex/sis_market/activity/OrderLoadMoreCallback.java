/*
 * Handles a further page of one order category on the main screen. It appends the orders to that
 * category's list, chosen by pageType, and redraws only when that category is on screen. Load-more
 * stays on only if the page was full. An empty page shows a no-more-orders toast and leaves the
 * list and load-more state as they were. Server failures show the reply's msg field, and request
 * errors show the exception text.
 */
package com.welvomex.sis_market.activity;

import com.welvomex.sis_market.model.Order;
import com.welvomex.sis_market.util.CloudApi;
import com.welvomex.sis_market.util.CommonUtils;
import com.welvomex.sis_market.util.JsonUtils;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import java.util.ArrayList;
import java.util.HashMap;

class OrderLoadMoreCallback extends FunctionCallback<Object> {
  final MainActivity activity;
  final int pageType;

  OrderLoadMoreCallback(final MainActivity activity, final int pageType) {
    super();

    this.activity = activity;
    this.pageType = pageType;
  }

  @Override
  public void done(final Object result, final AVException e) {
    // The load-more indicator is ended up front so it stops on every outcome.
    activity.ordersScrollView.stopLoadMore();

    if (null == e) {
      final HashMap<String, Object> response = (HashMap<String, Object>) result;

      if (CloudApi.STATUS_SUCCESS.equals(response.get("status").toString())) {
        final ArrayList<Order> orders = JsonUtils.parseList(JsonUtils.toJsonString(response.get("data")),
                                                    Order.class);

        if (null != orders && orders.size() > 0) {
          // Uses the same pageType-to-list mapping as OrderLoadCallback, and new orders are added
          // after the pages already held.
          switch (pageType) {
            case MainActivity.SUB_NORMAL:
              activity.waitNormalOrders.addAll(orders);
              break;
            case MainActivity.SUB_BOOK:
              activity.waitBookOrders.addAll(orders);
              break;
            case MainActivity.SUB_MISSION:
              activity.missionDoneOrders.addAll(orders);
              break;
            case MainActivity.SUB_NORMAL_DONE:
              activity.normalDoneOrders.addAll(orders);
              break;
            case MainActivity.SUB_BOOK_DONE:
              activity.bookDoneOrders.addAll(orders);
              break;
          }

          if (activity.currentOrderType == pageType) {
            activity.showOrders(activity.currentOrderType);

            if (activity.currentOrderType == pageType) {
              activity.showOrders(activity.currentOrderType);

              // A page shorter than pageSize is taken as the last one and turns load-more off.
              if (orders.size() >= activity.pageSize) {
                activity.ordersScrollView.setPullLoadEnable(true);
              } else {
                activity.ordersScrollView.setPullLoadEnable(false);
              }
            }
          }
        } else {
          // An empty page changes neither the stored orders nor the load-more setting.
          CommonUtils.showToast(activity, "没有更多订单了");
        }
      } else {
        CommonUtils.showToast(activity, response.get("msg").toString());
      }
    } else {
      CommonUtils.showToast(activity, e.toString());
    }
  }
}
