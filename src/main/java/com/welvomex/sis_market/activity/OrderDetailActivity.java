/*
 * Shows one order fetched from the cloud by the id in the launching intent, and lets the shop
 * accept it, mark it out for delivery, call the customer or open its map location. loadOrder,
 * confirmOrder and deliverOrder each show the waiting dialog and call a cloud function, and each
 * callback is handed this activity. updateViews fills every section from the order field and ends
 * with updateStatusViews, which picks the buttons for the current status. Between onStart and
 * onStop the activity is the app's push handler, and a push about this order reloads it.
 */
package com.welvomex.sis_market.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvomex.sis_market.App;
import com.welvomex.sis_market.R;
import com.welvomex.sis_market.callback.HandlePushMessageCallback;
import com.welvomex.sis_market.customview.GoodsListItem;
import com.welvomex.sis_market.customview.ProcessItem;
import com.welvomex.sis_market.dialog.OrderConfirmDialog;
import com.welvomex.sis_market.dialog.WaitingDialog;
import com.welvomex.sis_market.model.Order;
import com.welvomex.sis_market.model.OrderMissionProduct;
import com.welvomex.sis_market.model.OrderStatus;
import com.welvomex.sis_market.model.PushMessage;
import com.welvomex.sis_market.util.CloudApi;
import com.welvomex.sis_market.util.CommonUtils;
import com.avos.avoscloud.AVAnalytics;

import java.util.HashMap;
import java.util.Map;

public class OrderDetailActivity extends Activity implements View.OnClickListener , HandlePushMessageCallback{
	/**
	 * Not assigned in this class itself; onHandlePushMessage checks it for null before use.
	 */
	Order order;
	private LinearLayout processLayout;
	private ImageView callIcon;
	private Button confirmButton;
	private Button deliverButton;
    private TextView tipsView;
    private OrderConfirmDialog callDialog;
	WaitingDialog loadingDialog;
    /**
     * Set before confirmOrder or deliverOrder runs; while it is true, repeated taps on those
     * actions are ignored, so only one status update request is in flight.
     */
    boolean processing = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		findViewById(R.id.action_back).setOnClickListener(this);
		loadingDialog = new WaitingDialog(this);
		processLayout = (LinearLayout) findViewById(R.id.ll_process);
		callIcon = (ImageView) findViewById(R.id.action_order_call);
		confirmButton = (Button) findViewById(R.id.action_order_confirm);
		deliverButton = (Button) findViewById(R.id.action_order_deliver);
		tipsView = (TextView) findViewById(R.id.tv_tips);
		findViewById(R.id.ll_address).setOnClickListener(this);
		findViewById(R.id.action_order_call).setOnClickListener(this);
		findViewById(R.id.action_order_confirm).setOnClickListener(this);
		findViewById(R.id.action_order_deliver).setOnClickListener(this);

		// With no id the screen stays open with a toast and nothing is loaded, so order stays as
		// it was.
		String orderId = getIntent().getStringExtra("orderId");
		if (orderId == null || orderId.isEmpty()) {
			CommonUtils.showToast(this, "订单不存在");
		} else {
			loadOrder(orderId);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_back:
			this.finish();
			this.overridePendingTransition(R.anim.pic_in_right,
					R.anim.pic_out_right);
			break;
		case R.id.action_confirm:
			if(!processing){
				processing = true;
				confirmOrder();
			}
			break;
		case R.id.ll_address:
			Intent intent = new Intent(this, OrderLocationActivity.class);
			intent.putExtra("order", order);
			startActivity(intent);
			this.overridePendingTransition(R.anim.pic_in, R.anim.pic_out);
			break;
        case R.id.action_order_call:
            CommonUtils.dialPhone(this,order.getDeliveryAddress().getPhoneNumber());
            break;
        case R.id.action_order_confirm:
	        // The dialog is built on the first tap with the phone number of the order shown at
	        // that moment, and reused on later taps, with this activity passed as its confirm
	        // listener.
	        if(callDialog == null) {
		        callDialog = new OrderConfirmDialog(this, order.getDeliveryAddress().getPhoneNumber());
		        callDialog.setConfirmListener(this);
	        }
            callDialog.show();
            break;
        case R.id.action_order_deliver:
	        if(!processing) {
		        processing = true;
		        deliverOrder();
	        }
            break;
		default:
			break;
		}
	}

	final void updateViews(){
		TextView orderType = (TextView) findViewById(R.id.tv_order_type);
        if(Order.TYPE_BUY == order.getType()){
			orderType.setText("普通订单");
        }else if(Order.TYPE_BOOK == order.getType()){
			orderType.setText("预约订单");
        }else if(Order.TYPE_MISSION == order.getType()){
	        orderType.setText("任务订单");
        }
		// Cleared first so that a repeated call, for example after a reload, does not stack
		// duplicate timeline rows.
		processLayout.removeAllViews();
		// A single status gets item type 0; longer lists get 3 for the first row, 1 for the last
		// and 2 for those between, so three statuses give 3, 2, 1. Each row joins the status text
		// and its creation time formatted as yyyy-MM-dd HH:mm.
		if(order.getOrderStatusList().size() == 1){
			OrderStatus orderStatus = order.getOrderStatusList().get(0);
			ProcessItem process = new ProcessItem(this, 0, OrderStatus.getContentByStatus(orderStatus.getOrderStatus()) + "  " + CommonUtils.formatServerTime(orderStatus.getCreatedAt(), "yyyy-MM-dd HH:mm"));
			processLayout.addView(process);
		}else{
			for(int i = 0;i < order.getOrderStatusList().size();i++){
				OrderStatus orderStatus = order.getOrderStatusList().get(i);
				if(i == 0){
					ProcessItem process = new ProcessItem(this, 3,OrderStatus.getContentByStatus(orderStatus.getOrderStatus()) + "  " + CommonUtils.formatServerTime(orderStatus.getCreatedAt(), "yyyy-MM-dd HH:mm"));
					processLayout.addView(process);
				}else if(i == order.getOrderStatusList().size()-1){
					ProcessItem process = new ProcessItem(this, 1,OrderStatus.getContentByStatus(orderStatus.getOrderStatus()) + "  " + CommonUtils.formatServerTime(orderStatus.getCreatedAt(), "yyyy-MM-dd HH:mm"));
					processLayout.addView(process);
				}else{
					ProcessItem process = new ProcessItem(this, 2,OrderStatus.getContentByStatus(orderStatus.getOrderStatus()) + "  " + CommonUtils.formatServerTime(orderStatus.getCreatedAt(), "yyyy-MM-dd HH:mm"));
					processLayout.addView(process);
				}
			}
		}
		((TextView)findViewById(R.id.tv_order_sn)).setText("订单编号:" + order.getOrderNo());
		((TextView)findViewById(R.id.tv_address)).setText(order.getDeliveryAddress().getAddress()+(order.getDeliveryAddress().getDetailAddress() == null ? "": order.getDeliveryAddress().getDetailAddress()));
		showTimeByType(order.getType());
		if(order.getRemark() != null && !order.getRemark().isEmpty()){
			TextView remark = (TextView) findViewById(R.id.tv_remark);
		    remark.setText("备注:" + order.getRemark());
            remark.setVisibility(View.VISIBLE);
		}
		// The goods total is summed from unit price times quantity, so 2.5 × 4 plus 3 × 1 gives
		// 13. It is shown apart from the order's amount, which is displayed as received.
		float price = 0;
		LinearLayout goodsListLayout = (LinearLayout) findViewById(R.id.ll_goods_list);
        goodsListLayout.removeAllViews();
		for (OrderMissionProduct goods : order.getProductAttribute()) {
			price += goods.getProductPrice() * goods.getProductNumber();
			goodsListLayout.addView(new GoodsListItem(this, goods));
		}
		((TextView)findViewById(R.id.tv_goods_prices)).setText(CommonUtils.floatToString(price) + "元");
		((TextView)findViewById(R.id.tv_price)).setText("应收金额:"+order.getAmount() + "元");
		updateStatusViews();

	}

	/**
	 * Booked orders hide the limit-time row and show the appointment time. Buy and mission orders
	 * hide the book-time row and show the delivery limit: "0" or an empty value shows the
	 * unlimited label, and anything else gets a minutes suffix. Other types leave both rows as
	 * laid out and set no fee.
	 */
	private void showTimeByType(int type) {
		switch (type) {
		case Order.TYPE_BOOK:
			findViewById(R.id.ll_limit_time).setVisibility(View.GONE);
			((TextView)findViewById(R.id.tv_book_time)).setText(order.getAppointmentTime());
			((TextView)findViewById(R.id.tv_fee)).setText(order.getTip() + "元");
			break;
		case Order.TYPE_MISSION:
		case Order.TYPE_BUY:
			findViewById(R.id.ll_book_time).setVisibility(View.GONE);
			((TextView)findViewById(R.id.tv_limit_time)).setText("0".equals(order.getDeliveryTime()) || order.getDeliveryTime().isEmpty() ? "不限":order.getDeliveryTime() + "分钟");
			((TextView)findViewById(R.id.tv_fee)).setText(order.getTip() + "元");
			break;
		default:
			break;
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		AVAnalytics.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AVAnalytics.onResume(this);
	}
    private void updateStatusViews() {
        // Everything is hidden first, so a status change on reload never leaves a button from the
        // earlier status showing. Each case then shows only its own set, and statuses not listed
        // show none of these four views.
        callIcon.setVisibility(View.GONE);
        confirmButton.setVisibility(View.GONE);
        deliverButton.setVisibility(View.GONE);
        tipsView.setVisibility(View.GONE);
        switch (order.getOrderStatus()){
	    case Order.STATUS_ORIGIN:
	        callIcon.setVisibility(View.VISIBLE);
		    confirmButton.setVisibility(View.VISIBLE);
		    break;
	    case Order.STATUS_SHOP_CONFIRM:
		     deliverButton.setVisibility(View.VISIBLE);
		     callIcon.setVisibility(View.VISIBLE);
		     break;
	    case Order.STATUS_SHOP_DELIVER:
		     deliverButton.setVisibility(View.GONE);
		     deliverButton.setEnabled(false);
		     deliverButton.setText("送货中");
		     callIcon.setVisibility(View.VISIBLE);
		     break;
	    case Order.STATUS_USER_CONFIRM:
		     tipsView.setVisibility(View.VISIBLE);
		     tipsView.setText("已完成");
		     break;
	    case Order.STATUS_CANCEL:
		     tipsView.setVisibility(View.VISIBLE);
		     tipsView.setText("已取消");
		     break;
        }
    }

    /**
     * Called by onCreate and by the push handler; the callback is handed this activity.
     */
    final void loadOrder(String orderId) {
        Map<String, Object> params = new HashMap<>();
        params.put("orderId", orderId);
        loadingDialog.show();
        CloudApi.callFunction("getOrderInfoByOrderId",params,new OrderDetailLoadCallback(this));
    }

    /**
     * confirmOrder and deliverOrder send the same parameters to the same cloud function and differ
     * only in the target status and the callback. Both need a logged-in user that has a shop.
     */
    private void confirmOrder() {
        Map<String,Object> params = new HashMap<>();
        params.put("userId", App.userInfo.getObjectId());
        params.put("shopId", App.userInfo.getmShop().getObjectId());
        params.put("orderId", order.getObjectId());
        params.put("orderStatus", Order.STATUS_SHOP_CONFIRM);
        params.put("orderType",order.getType());
        loadingDialog.show();
        CloudApi.callFunction("updateOrderInfoByOrderId",params,new OrderAcceptCallback(this));
    }
	private void deliverOrder() {
		Map<String,Object> params = new HashMap<>();
		params.put("userId", App.userInfo.getObjectId());
		params.put("shopId", App.userInfo.getmShop().getObjectId());
		params.put("orderId", order.getObjectId());
		params.put("orderStatus", Order.STATUS_SHOP_DELIVER);
		params.put("orderType",order.getType());
		loadingDialog.show();
		CloudApi.callFunction("updateOrderInfoByOrderId",params,new OrderDeliverCallback(this));
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Registered here, and cleared in onStop only if it still points at this activity. When
		// another activity starts, its onStart runs before this onStop, so an unconditional clear
		// would drop the newer handler.
		App.pushMessageCallback = this;
	}

	@Override
	protected void onStop() {
		super.onStop();
		if(App.pushMessageCallback == this){
			App.pushMessageCallback = null;
		}
	}

	@Override
	public boolean onHandlePushMessage(PushMessage message) {
		// Type 2 with a matching order id triggers a reload; with no order loaded nothing matches.
		// Returning false reports the message as not consumed.
		if(message.getMessageType() == 2 && order != null && TextUtils.equals(message.getOrderId(), order.getObjectId())){
			CommonUtils.showToast(this,"订单状态有变化啦");
			loadOrder(order.getObjectId());
		}
		return false;
	}
}
