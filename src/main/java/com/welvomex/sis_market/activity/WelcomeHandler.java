/*
 * Runs the splash screen's jump step when WelcomeActivity sends jumpMessage. It first schedules a
 * repeating alarm broadcast to LeanCloudReceiver, then takes one route: nothing if the activity is
 * already finishing, the guide on a new version, the target page if the user is logged in with an
 * enabled account and an available shop, or else the login page. The static openTarget is shared
 * with the login page, and action picks the destination in both.
 */
package com.welvomex.sis_market.activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.welvomex.sis_market.App;
import com.welvomex.sis_market.R;
import com.welvomex.sis_market.receiver.LeanCloudReceiver;

import java.util.Calendar;

class WelcomeHandler extends Handler {

    final WelcomeActivity activity;

    WelcomeHandler(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Only jumpMessage is handled. Other messages go straight to the base class.
        if (msg.what == WelcomeActivity.jumpMessage) {
            //闹钟定时器，定时发送广播
            Intent msgIntent = new Intent(activity, LeanCloudReceiver.class);
            msgIntent.setAction("com.welvomex.sis_market.alarm");
            // FLAG_CANCEL_CURRENT cancels any earlier PendingIntent matching this intent and
            // request code 0, so an alarm set on a previous launch stops firing and only this one
            // remains.
            PendingIntent sender = PendingIntent.getBroadcast(activity, 0, msgIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
            // Fires first one minute from now (60 * 1000 ms), then every half hour, waking the
            // device.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, Calendar.getInstance().getTimeInMillis() + 60 * 1000,
                    AlarmManager.INTERVAL_HALF_HOUR, sender);

            if (activity.isFinishing()) {
                // The user left the splash (back, or a guide button) before this: nothing opens.
            }
            //判断是否第一次启动
            else if (activity.isNewVersion()) {
                //取消启动屏
                activity.findViewById(R.id.iv_welcome).setVisibility(View.GONE);
                //显示欢迎界面
                activity.showGuide();
            }
            //判断是否已经登录
            else if (App.userInfo != null && App.userInfo.isLogin()
                    && App.userInfo.isEnable() && App.userInfo.getmShop() != null
                    && App.userInfo.getmShop().getIsAvailable() == 1) {
                // getIsAvailable() must equal exactly 1; any other value sends the user to the
                // login page.
                openTarget(activity, activity.action);

                //结束自身
                activity.finish();
            }
            //未登录，跳转到登录页面
            else {
                //跳转到登录页面
                Intent loginIntent = new Intent(activity, LoginActivity.class);
                // Actions 1 and 3 pass on the orderId from the splash intent, action 2 passes
                // none, and any other action adds no extras.
                if (activity.action == 1)//订单相关
                    loginIntent.putExtra("action", 1).putExtra("orderId", activity.getIntent().getStringExtra("orderId"));
                else if (activity.action == 2)//消息相关
                    loginIntent.putExtra("action", 2);
                else if (activity.action == 3)//任务相关
                    loginIntent.putExtra("action", 3).putExtra("orderId", activity.getIntent().getStringExtra("orderId"));

                activity.startActivity(loginIntent);
                //结束自身
                activity.finish();
            }
        }

        // Every message, jumpMessage included, is also passed to the base Handler.
        super.handleMessage(msg);
    }

    /**
     * 已登录时按 action 打开目标页面（登录页面登录成功后也由此跳转）
     */
    static void openTarget(Activity activity, int action) {
        //跳转到主页面
        Intent mainIntent = null;

        //查看是否需要打开新订单页面
        if (action == 1) {
            // The orderId is read from the given activity's own intent, so a caller passing action
            // 1 must itself have been started with an orderId extra.
            mainIntent = new Intent(activity, OrderDetailActivity.class);
            mainIntent.putExtra("orderId", activity.getIntent().getStringExtra("orderId"));
            activity.startActivity(mainIntent);
            activity.overridePendingTransition(R.anim.pic_in, R.anim.pic_out);
        } else if (action == 2) {
            mainIntent = new Intent(activity, MessagesActivity.class);
            activity.startActivity(mainIntent);
            activity.overridePendingTransition(R.anim.pic_in, R.anim.pic_out);
        } else if (action == 3) {
            mainIntent = new Intent(activity, MissionListActivity.class);
            activity.startActivity(mainIntent);
            // The mission list uses the transparent animation pair, actions 1 and 2 use pic_in and
            // pic_out, and any other action opens MainActivity with the default transition.
            activity.overridePendingTransition(R.anim.transparent_in, R.anim.transparent_hold);
        } else {
            mainIntent = new Intent(activity, MainActivity.class);
            activity.startActivity(mainIntent);
        }
    }
}
