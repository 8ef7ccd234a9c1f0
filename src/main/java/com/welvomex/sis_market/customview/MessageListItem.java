/*
 * Shows one push message and handles a tap on it. init labels the row as an order message when the
 * type is 2 and as a system message otherwise, fills in the time and content, and hides the new
 * badge when viewStatus is already 2. Tapping an order message opens the mission list or the order
 * detail. Any tap on an unread message then calls dismissNews, which marks the message read
 * locally and reports that to a cloud function.
 */
package com.welvomex.sis_market.customview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welvomex.sis_market.App;
import com.welvomex.sis_market.R;
import com.welvomex.sis_market.activity.MissionListActivity;
import com.welvomex.sis_market.activity.OrderDetailActivity;
import com.welvomex.sis_market.model.Message;
import com.welvomex.sis_market.model.Order;
import com.welvomex.sis_market.util.CloudApi;
import com.welvomex.sis_market.util.CommonUtils;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import java.util.HashMap;
import java.util.Map;

public class MessageListItem extends FrameLayout implements View.OnClickListener {
    /**
     * Stored in init and used by onClick and the cloud callback to start activities and show
     * toasts.
     */
    Context context;
    private Message mMessage;

    public MessageListItem(Context context, Message message) {
        super(context);
        this.mMessage = message;
        init(context, null, 0);

    }

    public MessageListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public MessageListItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    /**
     * mMessage must be non-null here, because init reads it directly. Only the Message constructor
     * sets it before this call.
     */
    private void init(Context context, AttributeSet attrs, int defStyle) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.customview_message_list_item, this, true);
        findViewById(R.id.root).setOnClickListener(this);
        TextView tvMessageType = (TextView) findViewById(R.id.tv_message_type);
        TextView tvTime = (TextView) findViewById(R.id.tv_time);
        TextView tvContent = (TextView) findViewById(R.id.tv_content);
        // type 2 is an order message
        if (mMessage.getType() == 2) {
            tvMessageType.setText("订单消息");
        } else {
            tvMessageType.setText("系统消息");
        }
        tvTime.setText(CommonUtils.formatServerTime(mMessage.getCreatedAt(),"yyyy.MM.dd HH:mm"));
        tvContent.setText(mMessage.getData().getMessageContent());
        // view status 2 means already read
        if (mMessage.getViewStatus() == 2) {
            findViewById(R.id.action_message_new).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (mMessage.getType() == 2) {
            // A mission order still in its original status opens MissionListActivity with a
            // transparent transition. Every other order message opens OrderDetailActivity with the
            // orderId taken from the message data.
            if (mMessage.getData().getOrderType() == Order.TYPE_MISSION && mMessage.getData().getOrderStatus() == Order.STATUS_ORIGIN) {
                Intent intent = new Intent(context, MissionListActivity.class);
                context.startActivity(intent);
                ((Activity)context).overridePendingTransition(R.anim.transparent_in, R.anim.transparent_hold);
            } else {
                Intent intent = new Intent(context, OrderDetailActivity.class);
                intent.putExtra("orderId", mMessage.getData().getOrderId());
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.pic_in, R.anim.pic_out);
            }
        }
        // Runs after any navigation. A message already at viewStatus 2 sends no request, so each
        // message is reported read at most once from this row.
        if (mMessage.getViewStatus() != 2) {
            dismissNews();
        }
    }

    /**
     * The badge and the local viewStatus change before the request is sent, so the row shows as
     * read even if the cloud call fails. Failures and non-success statuses are only reported by a
     * toast.
     */
    private void dismissNews() {
        findViewById(R.id.action_message_new).setVisibility(View.GONE);
        mMessage.setViewStatus(2);
        Map<String, Object> params = new HashMap<>();
        params.put("objectId", mMessage.getObjectId());
        params.put("userId", App.userInfo.getObjectId());
        params.put("type", mMessage.getType());
        params.put("viewStatus", 2);
        CloudApi.callFunction("updatePushMessageStatusByMessageIdAndUserId", params, new FunctionCallback() {
            @Override
            public void done(Object o, AVException e) {
                if (e == null) {
                    Map<String, Object> resultmap = (HashMap<String, Object>) o;
                    // Any response whose status is not CloudApi.STATUS_SUCCESS shows its msg field
                    // in a toast.
                    if (!CloudApi.STATUS_SUCCESS.equals(resultmap.get("status").toString())) {
                        CommonUtils.showToast(context, resultmap.get("msg").toString());
                    }
                } else {
                    CommonUtils.showToast(context, e.toString());
                }
            }
        });
    }
}
