/*
 * Handles the first load of one order category on the main screen. The parsed orders are appended
 * to that category's list, chosen by pageType, and redrawn only if that category is the one on
 * screen. Load-more is enabled when a full page came back. An empty reply shows an empty-orders
 * image, again only for the visible category. Server failures show the reply's message, and
 * request errors show the exception text.
 */
package com.welvomex.sis_market.activity;

import android.widget.ImageView;

import com.welvomex.sis_market.R;
import com.welvomex.sis_market.model.Order;
import com.welvomex.sis_market.util.CloudApi;
import com.welvomex.sis_market.util.CommonUtils;
import com.welvomex.sis_market.util.JsonUtils;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import java.util.ArrayList;
import java.util.HashMap;

class OrderLoadCallback extends FunctionCallback<Object> {
  final MainActivity activity;
  final int pageType;

  OrderLoadCallback(final MainActivity activity, final int pageType) {
    super();

    this.activity = activity;
    this.pageType = pageType;
  }

  @Override
  public void done(final Object result, final AVException e) {
    // The refresh indicator is stopped first so it ends on every outcome.
    activity.ordersScrollView.stopRefresh();

    if (null == e) {
      final HashMap<String, Object> response = (HashMap<String, Object>) result;

      if (CloudApi.STATUS_SUCCESS.equals(response.get("status").toString())) {
        final ArrayList<Order> orders = JsonUtils.parseList(JsonUtils.toJsonString(response.get("data")),
                                                    Order.class);

        if (null != orders && orders.size() > 0) {
          // Orders are appended with addAll, not replaced, so a fresh load shows only new orders
          // only if the list was emptied before the request.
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

          // Orders for a category that is not selected are still stored in its list, but they are
          // not drawn and the load-more state is left alone.
          if (activity.currentOrderType == pageType) {
            activity.showOrders(activity.currentOrderType);

            // With pageSize 20, 20 orders enable load-more and 12 disable it.
            if (orders.size() >= activity.pageSize) {
              activity.ordersScrollView.setPullLoadEnable(true);
            } else {
              activity.ordersScrollView.setPullLoadEnable(false);
            }
          }
        } else {
          if (activity.currentOrderType == pageType) {
            activity.ordersContainer.removeAllViews();
            activity.ordersScrollView.setPullLoadEnable(false);
            final ImageView logo = new ImageView(activity);
            logo.setImageResource(R.mipmap.bg_order_none);
            activity.ordersContainer.addView(logo);
          }
        }
      } else {
        // A non-success reply's msg field is shown as it is.
        CommonUtils.showToast(activity, response.get("msg").toString());
      }
    } else {
      CommonUtils.showToast(activity, e.toString());
    }
  }
}
