/*
 * Shows one open mission order with its goods, price totals, distance from the shop and a
 * countdown, and lets the shop accept it. init fills the row and records the order's update time
 * as the start of the countdown. timeRefresh, given the current time in milliseconds, updates the
 * remaining seconds and disables accepting once time is out. Accepting first shows
 * OrderConfirmDialog with this view as its confirm listener. A click with id action_confirm then
 * runs confirmOrder, which calls the cloud function, sends a push and asks orderRefreshCallback to
 * refresh.
 */
package com.welvomex.sis_market.customview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvomex.sis_market.App;
import com.welvomex.sis_market.R;
import com.welvomex.sis_market.activity.OrderLocationActivity;
import com.welvomex.sis_market.callback.OrderRefreshCallback;
import com.welvomex.sis_market.dialog.OrderConfirmDialog;
import com.welvomex.sis_market.dialog.WaitingDialog;
import com.welvomex.sis_market.model.Order;
import com.welvomex.sis_market.model.OrderMissionProduct;
import com.welvomex.sis_market.util.CloudApi;
import com.welvomex.sis_market.util.CommonUtils;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.HashMap;
import java.util.Map;

public class MissionItem extends LinearLayout implements View.OnClickListener {
    Context context;
    TextView tvTimeCount;
    WaitingDialog waitingDialog;
    Order mOrder;
    /**
     * Called whenever the cloud function answers without an exception, both on success and on a
     * failed status.
     */
    OrderRefreshCallback orderRefreshCallback;
    private OrderConfirmDialog orderConfirmDialog;
    /**
     * Set before confirmOrder and cleared first in the callback, so repeated confirm clicks are
     * dropped while a request is in flight.
     */
    boolean isUpdate = false;
    /**
     * The order's server update time in milliseconds, which is the zero point for the countdown in
     * timeRefresh.
     */
    private long updateTimestamp;

    public MissionItem(Context context, Order order, OrderRefreshCallback orderRefreshCallback) {
        super(context);
        this.mOrder = order;
        this.orderRefreshCallback = orderRefreshCallback;
        init(context, null, 0);

    }

    public MissionItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public MissionItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.customview_mission_item, this, true);
        waitingDialog = new WaitingDialog(context);
        findViewById(R.id.ll_action_accept).setOnClickListener(this);
        findViewById(R.id.ll_address).setOnClickListener(this);
        TextView tvOrderSn = (TextView) findViewById(R.id.tv_order_sn);
        TextView tvOrderTime = (TextView) findViewById(R.id.tv_order_time);
        TextView tvAddress = (TextView) findViewById(R.id.tv_address);
        TextView tvDistance = (TextView) findViewById(R.id.tv_distance);
        TextView tvPrice = (TextView) findViewById(R.id.tv_goods_prices);
        TextView tvTip = (TextView) findViewById(R.id.tv_tip);
        TextView tvLimitTime = (TextView) findViewById(R.id.tv_limit_time);
        TextView tvAmount = (TextView) findViewById(R.id.tv_amount);
        tvTimeCount = (TextView) findViewById(R.id.tv_time_count);
        tvOrderSn.setText("订单编号:" + mOrder.getOrderNo());
        tvOrderTime.setText(CommonUtils.formatServerTime(mOrder.getUpdatedAt(), "yyyy-MM-dd HH:mm"));
        tvAddress.setText(mOrder.getDeliveryAddress().getAddress() + mOrder.getDeliveryAddress().getDetailAddress());
        // Straight-line distance from the shop's geo point to the order's, in meters, truncated to
        // int and shown as a lower bound; for example, 352.8 becomes ">352米".
        tvDistance.setText(">" + (int) DistanceUtil.getDistance(new LatLng(App.userInfo.getmShop().getGeoPoint().getLatitude(), App.userInfo.getmShop().getGeoPoint().getLongitude()),
                new LatLng(mOrder.getGeoPoint().getLatitude(), mOrder.getGeoPoint().getLongitude())) + "米");
        LinearLayout llGoodsList = (LinearLayout) findViewById(R.id.ll_goods_list);
        float goodsPrices = 0;
        // Cleared before the loop so the list holds only this order's products.
        llGoodsList.removeAllViews();
        for (OrderMissionProduct orderMissionProduct : mOrder.getProductAttribute()) {
            // The goods total is the sum of price times quantity; for example, 2 × 3.5 plus 1 × 4
            // gives 11.0.
            goodsPrices += orderMissionProduct.getProductPrice() * orderMissionProduct.getProductNumber();
            llGoodsList.addView(new GoodsListItem(context, orderMissionProduct));
        }
        tvPrice.setText(CommonUtils.floatToString(goodsPrices) + "元");
        tvTip.setText(mOrder.getTip() + "元");
        String deliveryTime = "0".equals(mOrder.getDeliveryTime()) ? "不限" : mOrder.getDeliveryTime() + "分钟";
        tvLimitTime.setText(deliveryTime);
        tvAmount.setText(mOrder.getAmount() + "元");
        this.updateTimestamp = CommonUtils.millisFromServerTime(mOrder.getUpdatedAt());
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Reached through the confirm dialog, since this view is its confirm listener.
            case R.id.action_confirm:
                if (!isUpdate) {
                    isUpdate = true;
                    confirmOrder();
                }
                break;
            case R.id.ll_address:
                Intent intent = new Intent(context, OrderLocationActivity.class);
                // The whole Order goes into the Intent as an extra, so Order must be Parcelable or
                // Serializable for putExtra to accept it.
                intent.putExtra("order", mOrder);
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.pic_in, R.anim.pic_out);
                break;
            case R.id.ll_action_accept:
                // The dialog is built on the first tap with the buyer's phone number and then
                // reused.
                if (orderConfirmDialog == null) {
                    orderConfirmDialog = new OrderConfirmDialog(context, mOrder.getDeliveryAddress().getPhoneNumber());
                    orderConfirmDialog.setConfirmListener(this);
                }
                orderConfirmDialog.show();
                break;
            default:
                break;
        }
    }

    /**
     * Remaining seconds = App.taskOrderTime minus seconds since the update. With 60 and 75 s
     * elapsed, the value is clamped to 0 and accepting is disabled.
     */
    public void timeRefresh(long millis) {
        // Integer division truncates; for example, 12,999 ms since the update counts as 12 s.
        long elapsedSeconds = (millis - updateTimestamp) / 1000;
        long remainingSeconds = App.taskOrderTime - elapsedSeconds;
        if (remainingSeconds < 0) {
            // Nothing here enables the button again, even if a later call computes time left.
            findViewById(R.id.ll_action_accept).setEnabled(false);
            remainingSeconds = 0;
        }
        tvTimeCount.setText("剩余" + remainingSeconds + "秒");
    }

    private void confirmOrder() {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", App.userInfo.getObjectId());
        params.put("shopId", App.userInfo.getmShop().getObjectId());
        params.put("orderId", mOrder.getObjectId());
        params.put("orderStatus", Order.STATUS_SHOP_CONFIRM);
        params.put("orderType", mOrder.getType());
        // Shown before the call and dismissed in the callback on every outcome.
        waitingDialog.show();
        CloudApi.callFunction("updateOrderInfoByOrderId", params, new FunctionCallback() {
            @Override
            public void done(Object o, AVException e) {
                // Reset before the result is handled, so a rejected or failed accept can be tried
                // again.
                isUpdate = false;
                waitingDialog.dismiss();
                if (e == null) {
                    HashMap<String, Object> resultmap = (HashMap<String, Object>) o;
                    if (CloudApi.STATUS_SUCCESS.equals(resultmap.get("status").toString())) {
                        // The local order is marked shop-confirmed first, so the order passed to
                        // the push and to the refresh callback carries the new status.
                        mOrder.setOrderStatus(Order.STATUS_SHOP_CONFIRM);
                        CommonUtils.sendOrderPush(context, mOrder, mOrder.getUserAttribute().getUserId());
                        CommonUtils.showToast(context, "接单成功,快准备商品发货吧。\n请在已接订单里面发货。");
                        orderRefreshCallback.onOrderRefreshClicked(mOrder);
                        // The button stays disabled after acceptance, so this row cannot accept
                        // the same order again.
                        findViewById(R.id.ll_action_accept).setEnabled(false);
                    } else {
                        CommonUtils.showToast(context, resultmap.get("msg").toString());
                        orderRefreshCallback.onOrderRefreshClicked(mOrder);
                    }
                } else {
                    // On an exception only a toast is shown, and the list is not refreshed.
                    CommonUtils.showToast(context, e.toString());
                }
            }
        });
    }
}
