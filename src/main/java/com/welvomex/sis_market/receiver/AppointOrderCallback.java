/*
 * Handles the reply to the appointment-order query that LeanCloudReceiver starts on each alarm
 * tick. It posts at most one reminder, and only when the reply status is success, the order list
 * is non-empty and at least one appointment is within 90 minutes. Tapping the reminder opens
 * WelcomeActivity with action 0. Any error reply, failed status or empty list ends silently
 * without a notification.
 */
package com.welvomex.sis_market.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.welvomex.sis_market.R;
import com.welvomex.sis_market.activity.WelcomeActivity;
import com.welvomex.sis_market.model.Order;
import com.welvomex.sis_market.util.CloudApi;
import com.welvomex.sis_market.util.CommonUtils;
import com.welvomex.sis_market.util.JsonUtils;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import java.util.ArrayList;
import java.util.HashMap;

class AppointOrderCallback extends FunctionCallback {
    /**
     * The receiver's context, kept so that system services can be looked up when the asynchronous
     * reply arrives.
     */
    final Context context;

    AppointOrderCallback(Context context) {
        this.context = context;
    }

    @Override
    public void done(Object result, AVException e) {
        if (e == null) {
            HashMap resultMap = (HashMap) result;
            String status = resultMap.get("status").toString();
            if (CloudApi.STATUS_SUCCESS.equals(status)) {
                String dataJson = JsonUtils.toJson(resultMap.get("data"));
                ArrayList<Order> mList = JsonUtils.fromJsonList(dataJson, Order.class);
                // A null or empty list, as well as a failed status or an exception above, posts
                // nothing.
                if (mList != null && mList.size() > 0) {
                    boolean isShow = false;
                    // notify once if any appointment is less than 90 minutes away
                    for(Order order : mList) {
                        // 90 minutes is 5,400,000 ms. Orders whose time is already past give a
                        // negative value and also count.
                        if(CommonUtils.millisUntilMinute(order.getAppointmentTime())
                                < 1000 * 60 * 90) {
                            isShow = true;
                            // One match is enough, because only a single reminder is posted
                            // however many orders qualify.
                            break;
                        }
                    }
                    if(isShow) {
                        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                        Intent intentNotification = new Intent(context, WelcomeActivity.class).putExtra("action", 0);
                        // Request code 0 with FLAG_UPDATE_CURRENT reuses the system-message
                        // PendingIntent, so the action extra 0 replaces the earlier extra 2 on it.
                        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intentNotification, PendingIntent.FLAG_UPDATE_CURRENT);

                        Notification notification = new Notification.Builder(context)
                                .setTicker("老板,注意有预约单可以安排送货了哦")
                                .setContentIntent(pendingIntent)
                                .setSmallIcon(R.mipmap.ic_launcher)
                                .setAutoCancel(true)
                                .setContentTitle("订单信息")
                                .setContentText("老板,注意有预约单可以安排送货了哦")
                                .getNotification();
                        // A value of -1 sets every default bit, so the notification uses the
                        // default sound, vibration and lights.
                        notification.defaults = -1;
                        // Shares the system message id, so this reminder replaces a visible
                        // system message and the other way round.
                        manager.notify(LeanCloudReceiver.SYSTEM_NOTIFICATION_ID, notification);
                    }
                }
            }
        }
    }
}
