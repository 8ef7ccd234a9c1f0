/*
 * Shows one order as a clickable row and opens its details on tap. The Order constructor stores
 * the order before it calls init, so only that path fills the order number, creation time,
 * contact, amounts, star level, state tip and time fields. The two attribute constructors only
 * inflate the layout and register the click. init calls setState and setTime last because both
 * write to views it has just looked up.
 */
package com.welvomex.sis_market.customview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvomex.sis_market.R;
import com.welvomex.sis_market.activity.OrderDetailActivity;
import com.welvomex.sis_market.model.Order;
import com.welvomex.sis_market.model.UserInfo;
import com.welvomex.sis_market.util.CommonUtils;

public class HistoryOrderItem extends LinearLayout implements View.OnClickListener {
    /**
     * Kept from init so onClick can build the Intent. onClick casts it to Activity, so the row
     * must be created with an Activity context.
     */
    private Context context;
    private Order mOrder;
    private TextView tvOrderSn;
    private TextView tvUserName;
    private TextView tvAmount;
    private TextView tvTip;
    private TextView tvTimeTitle;
    private TextView tvTimeContent;
    private ImageView ivUserLevel;
    private TextView tvOrderTime;
    private TextView tvStateTips;

    public HistoryOrderItem(Context context, Order mOrder) {
        super(context);
        // Assigned after super() and before init, because init fills the rows only when mOrder is
        // already set.
        this.mOrder = mOrder;
        init(context, null, 0);
    }

    public HistoryOrderItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public HistoryOrderItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.customview_history_order_item, this, true);
        findViewById(R.id.root).setOnClickListener(this);
        if (mOrder != null) {
            tvOrderSn = (TextView) findViewById(R.id.tv_order_sn);
            tvUserName = (TextView) findViewById(R.id.tv_user_name);
            tvAmount = (TextView) findViewById(R.id.tv_amount);
            tvTip = (TextView) findViewById(R.id.tv_tip);
            tvTimeTitle = (TextView) findViewById(R.id.tv_time_title);
            tvTimeContent = (TextView) findViewById(R.id.tv_time_content);
            ivUserLevel = (ImageView) findViewById(R.id.iv_user_level);
            tvOrderTime = (TextView) findViewById(R.id.tv_order_time);
            // setImageResource takes a resource id, so UserInfo.getStarId maps the buyer's score
            // straight to the drawable that is shown.
            ivUserLevel.setImageResource(UserInfo.getStarId(mOrder.getUserAttribute().getScore()));
            tvStateTips = (TextView) findViewById(R.id.tv_state_tips);
            tvOrderSn.setText("订单编号:" + mOrder.getOrderNo());
            tvOrderTime.setText(CommonUtils.formatServerTime(mOrder.getCreatedAt(), "yyyy-MM-dd HH:mm"));
            tvUserName.setText(mOrder.getDeliveryAddress().getName() + " " + mOrder.getDeliveryAddress().getPhoneNumber());
            // The amount goes through CommonUtils.floatToString, while the tip is concatenated as
            // it is, so the two numbers can be formatted differently.
            tvAmount.setText(CommonUtils.floatToString(mOrder.getAmount()) + "元");
            tvTip.setText(mOrder.getTip() + "元");
            setState();
            setTime();
        }
    }

    /**
     * Only cancelled orders get a tip text. A system cancellation reads 系统超时关闭 (closed by system
     * timeout), and any other cancel reads 用户取消 (cancelled by user). Other statuses keep whatever
     * text the layout holds.
     */
    private void setState() {
        if (mOrder.getOrderStatus() == Order.STATUS_CANCEL) {
            if (mOrder.getSystemCancelOrder() == Order.SystemCanceled) {
                tvStateTips.setText("系统超时关闭");
            } else {
                tvStateTips.setText("用户取消");
            }
        }
    }


    /**
     * Booking orders show their appointment time. Every other type shows the delivery limit, where
     * the string "0" becomes 不限 (unlimited) and, for example, "30" becomes "30分钟".
     */
    private void setTime() {
        // type 1 is a reservation order
        if (mOrder.getType() == Order.TYPE_BOOK) {
            tvTimeTitle.setText("预约时间");
            tvTimeContent.setText(mOrder.getAppointmentTime());
        } else {
            tvTimeTitle.setText("送达时限");
            String deliveryTime = "0".equals(mOrder.getDeliveryTime()) ? "不限" : mOrder.getDeliveryTime() + "分钟";
            tvTimeContent.setText(deliveryTime);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.root:
                Intent intent = new Intent(context, OrderDetailActivity.class);
                intent.putExtra("orderId", mOrder.getObjectId());
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.pic_in, R.anim.pic_out);
                break;
            default:
                break;
        }
    }
}
