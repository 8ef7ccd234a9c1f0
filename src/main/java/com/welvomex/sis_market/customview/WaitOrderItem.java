/*
 * Shows one pending shop order as a list row: order number, customer name and phone, amount, tip,
 * buyer star level, distance from the shop to the delivery point, a time line, and an action
 * button whose label follows the order status. The row holds the order and advances it through two
 * calls to the same cloud function: accepting moves it from origin to shop-confirmed, and
 * delivering moves it to shop-delivering. On success each call updates the local order and reports
 * back through the refresh callback. timeRefresh is public, so a caller can update the elapsed
 * time or countdown with a current timestamp.
 */
package com.welvomex.sis_market.customview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvomex.sis_market.App;
import com.welvomex.sis_market.R;
import com.welvomex.sis_market.activity.OrderDetailActivity;
import com.welvomex.sis_market.activity.OrderLocationActivity;
import com.welvomex.sis_market.callback.OrderRefreshCallback;
import com.welvomex.sis_market.dialog.OrderConfirmDialog;
import com.welvomex.sis_market.dialog.WaitingDialog;
import com.welvomex.sis_market.model.Order;
import com.welvomex.sis_market.model.UserInfo;
import com.welvomex.sis_market.util.CloudApi;
import com.welvomex.sis_market.util.CommonUtils;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class WaitOrderItem extends LinearLayout implements View.OnClickListener {

    Context context;
    WaitingDialog waitingDialog;
    /**
     * Set before a status request is sent and cleared in its callback whatever the outcome, so
     * repeated taps cannot send a second request while one is in flight.
     */
    boolean isUpdate = false;
    OrderRefreshCallback orderRefreshCallback;

    private TextView tvOrderSn;//订单编号
    private TextView tvAddress;//距离
    private TextView tvUserName;//用户名和电话
    private TextView tvAmount;//总价
    private TextView tvTip;//小费
    private TextView tvTimeTitle;//时间标题
    private TextView tvTimeContent;//时间内容

    private Button btnConfirm;//按钮
    private ImageView ivUserLevel;//用户等级

    Order mOrder;
    //订单更新时间
    private long updateTimestamp;

    public WaitOrderItem(Context context, Order order, OrderRefreshCallback orderRefreshCallback) {
        super(context);
        this.orderRefreshCallback = orderRefreshCallback;
        // The order is stored before init runs, since init binds the views only when it is
        // non-null.
        mOrder = order;

        init(context, null, 0);
    }

    public WaitOrderItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public WaitOrderItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.customview_wait_order_item, this, true);
        findViewById(R.id.root).setOnClickListener(this);
        findViewById(R.id.ll_address).setOnClickListener(this);

        // Views inflated from XML have no order, so only the two click listeners are attached and
        // every text field and the button stay unbound.
        if (mOrder != null) {
            tvOrderSn = (TextView) findViewById(R.id.tv_order_sn);
            tvAddress = (TextView) findViewById(R.id.tv_address);
            tvUserName = (TextView) findViewById(R.id.tv_user_name);
            tvAmount = (TextView) findViewById(R.id.tv_amount);
            tvTip = (TextView) findViewById(R.id.tv_tip);
            tvTimeTitle = (TextView) findViewById(R.id.tv_time_title);
            tvTimeContent = (TextView) findViewById(R.id.tv_time_content);
            btnConfirm = (Button) findViewById(R.id.action_shop_confirm);
            ivUserLevel = (ImageView) findViewById(R.id.iv_user_level);

            findViewById(R.id.action_shop_confirm).setOnClickListener(this);
            tvOrderSn.setText("订单编号:" + mOrder.getOrderNo());
            tvUserName.setText(mOrder.getDeliveryAddress().getName() + " " + mOrder.getDeliveryAddress().getPhoneNumber());
            tvAmount.setText(CommonUtils.floatToString(mOrder.getAmount()) + "元");
            tvTip.setText(mOrder.getTip() + "元");
            ivUserLevel.setImageResource(UserInfo.getStarId(mOrder.getUserAttribute().getScore()));

            setTime();
            //计算距离
            int distance = (int) DistanceUtil.getDistance(new LatLng(App.userInfo.getmShop().getGeoPoint().getLatitude()
                    , App.userInfo.getmShop().getGeoPoint().getLongitude())
                    , new LatLng(mOrder.getGeoPoint().getLatitude(), mOrder.getGeoPoint().getLongitude()));

            // DistanceUtil returns the distance in metres, and the cast truncates it to a whole
            // number, so 1234.8 becomes 1234米.
            tvAddress.setText(distance + "米");
            // Runs after setTime, which sets the updateTimestamp this subtraction relies on, so
            // the time line is filled once without waiting for an outside refresh.
            timeRefresh(new Date().getTime());
            setControl();
        }
    }

    /**
     * 抢单时间显示
     */
    private void setTime(){
        // The result is later subtracted from a Date.getTime() value, so it is treated as epoch
        // milliseconds.
        updateTimestamp = CommonUtils.millisFromServerTime(mOrder.getUpdatedAt());
        // Only titles are set here for the elapsed-time states; their minute values come from
        // timeRefresh. Booked orders not yet out for delivery show the appointment time instead,
        // and the countdown title for a mission order in origin status is set in timeRefresh.
        if(mOrder.getType() == Order.TYPE_BUY) {
            switch (mOrder.getOrderStatus()) {
                case Order.STATUS_ORIGIN:
                    tvTimeTitle.setText("接单已用时");
                    break;
                case Order.STATUS_SHOP_CONFIRM:
                    tvTimeTitle.setText("备货已用时");
                    break;
                case Order.STATUS_SHOP_DELIVER:
                    tvTimeTitle.setText("送货已用时");
                    break;
            }
        }else if(mOrder.getType() == Order.TYPE_BOOK){
            switch (mOrder.getOrderStatus()) {
                case Order.STATUS_ORIGIN:
                    tvTimeTitle.setText("预约时间");
                    tvTimeContent.setText(mOrder.getAppointmentTime());
                    break;
                case Order.STATUS_SHOP_CONFIRM:
                    tvTimeTitle.setText("预约时间");
                    tvTimeContent.setText(mOrder.getAppointmentTime());
                    break;
                case Order.STATUS_SHOP_DELIVER:
                    tvTimeTitle.setText("送货已用时");
                    break;
            }
        }else if(mOrder.getType() == Order.TYPE_MISSION){
            switch (mOrder.getOrderStatus()) {
                case Order.STATUS_SHOP_CONFIRM:
                    tvTimeTitle.setText("备货已用时");
                    break;
                case Order.STATUS_SHOP_DELIVER:
                    tvTimeTitle.setText("送货已用时");
                    break;
            }
        }
    }

    /**
     * 抢单时间更新
     */
    public void timeRefresh(long time) {
        // Elapsed whole seconds since the last update. For example, 150500 ms gives 150, which is
        // shown below as 150/60 = 2分钟 with the remainder dropped.
        long timeLong=(time-updateTimestamp)/1000;
        // Countdown remaining out of App.taskOrderTime seconds. Example: with App.taskOrderTime 60 and 45 s
        // elapsed, 15 is shown.
        long shopTime = App.taskOrderTime-timeLong;//抢单时间
        // Both values are floored at 0, so once the countdown runs out it stays at 0秒.
        if(timeLong<0){
            timeLong = 0;
        }
        if(shopTime<0){//超过抢单时间
            shopTime = 0;
        }

        // Only mission orders in origin status show a countdown. Every other handled state
        // displays elapsed minutes, except booked orders before delivery, which repeat the
        // appointment time.
        if(mOrder.getType() == Order.TYPE_MISSION){
            switch (mOrder.getOrderStatus()) {
                case Order.STATUS_ORIGIN:
                    tvTimeTitle.setText("抢单倒计时");
                    tvTimeContent.setText(shopTime+"秒");
                    break;
                case Order.STATUS_SHOP_CONFIRM:
                    tvTimeContent.setText(timeLong/60+"分钟");
                    break;
                case Order.STATUS_SHOP_DELIVER:
                    tvTimeContent.setText(timeLong/60+"分钟");
                    break;
            }
        }else if(mOrder.getType() == Order.TYPE_BUY){
            switch (mOrder.getOrderStatus()) {
                case Order.STATUS_ORIGIN:
                    tvTimeContent.setText(timeLong/60+"分钟");
                    break;
                case Order.STATUS_SHOP_CONFIRM:
                    tvTimeContent.setText(timeLong/60+"分钟");
                    break;
                case Order.STATUS_SHOP_DELIVER:
                    tvTimeContent.setText(timeLong/60+"分钟");
                    break;
            }
        } else if(mOrder.getType() == Order.TYPE_BOOK){
            switch (mOrder.getOrderStatus()) {
                case Order.STATUS_ORIGIN:
                    tvTimeTitle.setText("预约时间");
                    tvTimeContent.setText(mOrder.getAppointmentTime());
                    break;
                case Order.STATUS_SHOP_CONFIRM:
                    tvTimeTitle.setText("预约时间");
                    tvTimeContent.setText(mOrder.getAppointmentTime());
                    break;
                case Order.STATUS_SHOP_DELIVER:
                    tvTimeContent.setText(timeLong/60+"分钟");
                    break;
            }

        }
    }


    private void setControl() {
        // Hidden first so that any status other than the three handled below leaves no button;
        // only the origin and confirmed states keep it clickable.
        btnConfirm.setVisibility(View.GONE);
        switch (mOrder.getOrderStatus()) {
            case Order.STATUS_ORIGIN:
                btnConfirm.setEnabled(true);
                btnConfirm.setText("接单");
                btnConfirm.setVisibility(View.VISIBLE);
                break;
            case Order.STATUS_SHOP_CONFIRM:
                btnConfirm.setEnabled(true);
                btnConfirm.setText("送货");
                btnConfirm.setVisibility(View.VISIBLE);
                break;
            case Order.STATUS_SHOP_DELIVER:
                btnConfirm.setEnabled(false);
                btnConfirm.setText("送货中");
                btnConfirm.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_confirm:
                // Clicks with the action_confirm id start the accept request, at most one at a
                // time; the confirm dialog created below is given this object as its listener.
                if (!isUpdate) {
                    isUpdate = true;
                    confirmOrder();
                }
                break;
            case R.id.ll_address: {
                Intent intent = new Intent(context, OrderLocationActivity.class);
                intent.putExtra("order", mOrder);
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.pic_in, R.anim.pic_out);
            }
            break;
            case R.id.root: {
                Intent intent = new Intent(context, OrderDetailActivity.class);
                intent.putExtra("orderId", mOrder.getObjectId());
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.pic_in, R.anim.pic_out);
            }
            break;
            case R.id.action_shop_confirm:
                // In origin status the tap opens a confirmation dialog, built once with the
                // customer's phone number and then reused. In confirmed status the tap sends the
                // deliver request directly unless one is already pending. In delivering status the
                // button is disabled, and other statuses do nothing.
                if (mOrder.getOrderStatus() == Order.STATUS_ORIGIN) {
                    if (orderConfirmDialog == null) {
                        orderConfirmDialog = new OrderConfirmDialog(context, mOrder.getDeliveryAddress().getPhoneNumber());
                        orderConfirmDialog.setConfirmListener(this);
                    }
                    orderConfirmDialog.show();
                } else if (mOrder.getOrderStatus() == Order.STATUS_SHOP_CONFIRM && !isUpdate) {
                    isUpdate = true;
                    deliverOrder();
                }
                break;
        }
    }

    //接单
    private void confirmOrder() {
        // The request parameters name the acting user, the shop, the order, the target status and
        // the order type for the cloud function.
        Map<String, Object> map = new HashMap<String, Object>();

        map.put("userId", App.userInfo.getObjectId());
        map.put("shopId", App.userInfo.getmShop().getObjectId());
        map.put("orderId", mOrder.getObjectId());
        map.put("orderStatus", Order.STATUS_SHOP_CONFIRM);
        map.put("orderType", mOrder.getType());

        // The waiting dialog is created lazily and shared with deliverOrder.
        if (waitingDialog == null)
            waitingDialog = new WaitingDialog(context);
        waitingDialog.show();
        CloudApi.callFunction("updateOrderInfoByOrderId", map, new FunctionCallback() {
            @Override
            public void done(Object object, AVException exception) {
                // Runs for success and failure alike, so the guard and the dialog are always
                // released.
                isUpdate = false;
                waitingDialog.dismiss();
                if (exception == null) {
                    HashMap<String, Object> message = (HashMap<String, Object>) object;
                    // A normal response is a map whose status field is compared with
                    // CloudApi.STATUS_SUCCESS; otherwise its msg field is shown.
                    if (CloudApi.STATUS_SUCCESS.equals(message.get("status").toString())) {
                        // Only on success is the local order advanced and a notice pushed to the
                        // customer before the callback lets the owner refresh.
                        mOrder.setOrderStatus(Order.STATUS_SHOP_CONFIRM);
                        CommonUtils.sendOrderPush(context, mOrder, mOrder.getUserAttribute().getUserId());
                        CommonUtils.showToast(context, "接单成功,快准备商品发货吧。\n需要在已接订单里面发货。");
                        orderRefreshCallback.onOrderRefreshClicked(mOrder);
                    } else {
                        CommonUtils.showToast(context, message.get("msg").toString());
                        // A rejected accept still asks the owner to refresh; an exception in the
                        // else branch below does not.
                        orderRefreshCallback.onOrderRefreshClicked(mOrder);
                    }
                } else {
                    CommonUtils.showToast(context, exception.toString());
                }
            }
        });
    }

    //送货
    private void deliverOrder() {
        // Same request as confirmOrder but with shop-delivering as the target status. Unlike
        // confirmOrder, a rejected response only shows its message and does not refresh.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userId", App.userInfo.getObjectId());
        map.put("shopId", App.userInfo.getmShop().getObjectId());
        map.put("orderId", mOrder.getObjectId());
        map.put("orderStatus", Order.STATUS_SHOP_DELIVER);
        map.put("orderType", mOrder.getType());

        if (waitingDialog == null)
            waitingDialog = new WaitingDialog(context);
        waitingDialog.show();
        CloudApi.callFunction("updateOrderInfoByOrderId", map, new FunctionCallback() {
            @Override
            public void done(Object object, AVException exception) {
                isUpdate = false;
                waitingDialog.dismiss();
                if (exception == null) {
                    HashMap<String, Object> message = (HashMap<String, Object>) object;
                    if (CloudApi.STATUS_SUCCESS.equals(message.get("status").toString())) {
                        mOrder.setOrderStatus(Order.STATUS_SHOP_DELIVER);
                        CommonUtils.sendOrderPush(context, mOrder, mOrder.getUserAttribute().getUserId());
                        CommonUtils.showToast(context, "已通知客户,快出发吧!");
                        orderRefreshCallback.onOrderRefreshClicked(mOrder);
                    } else {
                        CommonUtils.showToast(context, message.get("msg").toString());
                    }
                } else {
                    CommonUtils.showToast(context, exception.toString());
                }
            }
        });
    }

    /**
     * Created on the first origin-status tap and kept for later taps, so the dialog and its
     * listener are set up only once.
     */
    private OrderConfirmDialog orderConfirmDialog;
}
