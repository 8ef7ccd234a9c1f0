/*
 * Handles four broadcast actions in one receiver. A push intent carries JSON from which a
 * PushMessage is parsed; App.pushMessageCallback may consume it, and otherwise it becomes an order
 * or system notification or opens the relogin screen. An alarm intent fetches the logged-in shop's
 * appointment orders and passes the reply to AppointOrderCallback. Boot completion schedules that
 * alarm every half hour, and connectivity changes set App.installationRegistered. Every exception
 * is caught and logged, so a malformed push is dropped without any notification.
 */
package com.welvomex.sis_market.receiver;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.welvomex.sis_market.App;
import com.welvomex.sis_market.R;
import com.welvomex.sis_market.activity.ReloginTipActivity;
import com.welvomex.sis_market.activity.WelcomeActivity;
import com.welvomex.sis_market.model.Order;
import com.welvomex.sis_market.model.PushMessage;
import com.welvomex.sis_market.util.CloudApi;
import com.welvomex.sis_market.util.JsonUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LeanCloudReceiver extends BroadcastReceiver {
    /**
     * These message types are compared with PushMessage.getMessageType to pick a branch.
     */
    public static final int MESSAGE_TYPE_SYSTEM = 1;
    public static final int MESSAGE_TYPE_ORDER = 2;
    public static final int MESSAGE_TYPE_RELOGIN = 3;
    private static final String TAG = "LeanCloudReceiver";
    /**
     * Package-visible so that AppointOrderCallback posts its reminder under the same id.
     */
    static final int SYSTEM_NOTIFICATION_ID = 1001;
    private static final int ORDER_NOTIFICATION_ID = 1002;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String intentAction = intent.getAction();
            Log.d(TAG, "Receiver Action___________________________>" + intentAction);
            if ("com.welvomex.sis_market".equals(intentAction)) {
                // The LeanCloud push extra holds a JSON string whose nested "pushMessage" object
                // is parsed as a PushMessage.
                JSONObject json = new JSONObject(intent.getExtras().getString("com.avos.avoscloud.Data"));
                PushMessage pushMessage = JsonUtils.fromJson(json.get("pushMessage").toString(), PushMessage.class);
                // In-app handling takes precedence: a true result suppresses any notification,
                // while a missing handler or false falls through.
                if (App.pushMessageCallback != null && App.pushMessageCallback.onHandlePushMessage(pushMessage)) {
                    return;
                }
                // A new mission order opens the order with action 3; other order messages
                // use action 1. Both replace the same notification id, so only the latest order
                // message stays visible.
                if(pushMessage.getMessageType() == MESSAGE_TYPE_ORDER && pushMessage.getOrderType() == Order.TYPE_MISSION && pushMessage.getOrderStatus() == Order.STATUS_ORIGIN){
                    NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    Intent intentNotification = new Intent(context, WelcomeActivity.class).putExtra("action", 3).putExtra("orderId", pushMessage.getOrderId());
                    // Both order branches share this request code with FLAG_UPDATE_CURRENT, so the
                    // latest action and orderId overwrite the extras of the shown order
                    // notification.
                    PendingIntent pendingIntent = PendingIntent.getActivity(context, ORDER_NOTIFICATION_ID, intentNotification, PendingIntent.FLAG_UPDATE_CURRENT);
                    Notification notification = new Notification.Builder(context)
                            .setTicker(pushMessage.getMessageContent())
                            .setContentIntent(pendingIntent)
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setAutoCancel(true)
                            .setContentTitle("订单消息")
                            .setContentText(pushMessage.getMessageContent())
                            .getNotification();
                    // A value of -1 turns on all default sound, vibration and light effects.
                    notification.defaults = -1;

                    manager.notify(ORDER_NOTIFICATION_ID, notification);
                }
                else if (pushMessage.getMessageType() == MESSAGE_TYPE_ORDER) {
                    NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    Intent intentNotification = new Intent(context, WelcomeActivity.class).putExtra("action", 1).putExtra("orderId", pushMessage.getOrderId());
                    PendingIntent pendingIntent = PendingIntent.getActivity(context, ORDER_NOTIFICATION_ID, intentNotification, PendingIntent.FLAG_UPDATE_CURRENT);
                    Notification notification = new Notification.Builder(context)
                            .setTicker(pushMessage.getMessageContent())
                            .setContentIntent(pendingIntent)
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setAutoCancel(true)
                            .setContentTitle("订单消息")
                            .setContentText(pushMessage.getMessageContent())
                            .getNotification();
                    notification.defaults = -1;

                    manager.notify(ORDER_NOTIFICATION_ID, notification);
                }
                else if (pushMessage.getMessageType() == MESSAGE_TYPE_SYSTEM) {
                    /*　系统消息　*/
                    NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    // Request code 0 with FLAG_UPDATE_CURRENT shares one PendingIntent with the
                    // appointment reminder (also id 1001); order notifications use their own code.
                    Intent intentNotification = new Intent(context, WelcomeActivity.class).putExtra("action", 2);
                    PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intentNotification, PendingIntent.FLAG_UPDATE_CURRENT);
                    Notification notification = new Notification.Builder(context)
                            .setTicker(pushMessage.getMessageContent())
                            .setContentIntent(pendingIntent)
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setAutoCancel(true)
                            .setContentTitle("系统消息")
                            .setContentText(pushMessage.getMessageContent())
                            .getNotification();
                    notification.defaults = -1;

                    manager.notify(SYSTEM_NOTIFICATION_ID, notification);
                }
                else if (pushMessage.getMessageType() == MESSAGE_TYPE_RELOGIN
                        && App.userInfo != null
                        && App.userInfo.isLogin()) {
                    /* 重新登录 */
                    Intent intentReLogin = new Intent(App.context, ReloginTipActivity.class);
                    // Needed because the activity is started from the application context, outside
                    // any activity task.
                    intentReLogin.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intentReLogin.putExtra("tips", pushMessage.getMessageContent());
                    App.context.startActivity(intentReLogin);
                }
            }
            else if("com.welvomex.sis_market.alarm".equals(intentAction)) {
                // The alarm keeps firing while logged out but does nothing until someone logs in.
                if(App.userInfo != null && App.userInfo.isLogin()) {
                    Map<String, Object> params = new HashMap<String, Object>();
                    // Queries by the objectId of the shop loaded during login.
                    params.put("shopId", App.userInfo.getmShop().getObjectId());
                    CloudApi.callFunction("getAppointOrderListByShopIdAndStatusAndRecentTime", params, new AppointOrderCallback(context));
                }
            }
            else if("android.intent.action.BOOT_COMPLETED".equals(intentAction)) {
                Intent intentAlarm = new Intent(context, LeanCloudReceiver.class);
                intentAlarm.setAction("com.welvomex.sis_market.alarm");
                // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent for this alarm intent, so
                // the alarm is registered with a fresh one.
                PendingIntent sender = PendingIntent.getBroadcast(context, 0, intentAlarm, PendingIntent.FLAG_CANCEL_CURRENT);
                AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

                Calendar calendar = Calendar.getInstance();
                // The first run is 60000 ms (one minute) after boot.
                long firstTime = calendar.getTimeInMillis() + 60000;
                // RTC_WAKEUP wakes the device; the alarm then repeats every 30 minutes, and on
                // newer Android versions the timing is inexact.
                am.setRepeating(AlarmManager.RTC_WAKEUP, firstTime, AlarmManager.INTERVAL_HALF_HOUR, sender);
            }
            else if("android.net.conn.CONNECTIVITY_CHANGE".equals(intentAction)) {

                ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                // A connected network leaves the flag true, while no active network sets it false.
                if(networkInfo != null && networkInfo.isConnected()) {
                    App.installationRegistered = false;
                    App.installationRegistered = true;
                }
                else {
                    App.installationRegistered = false;
                }
            }
        }
        catch (Exception ex) {
            // Only the message is logged, and the broadcast ends without any user-visible effect.
            Log.d(TAG, "Exception: " + ex.getMessage());
        }
    }

}
