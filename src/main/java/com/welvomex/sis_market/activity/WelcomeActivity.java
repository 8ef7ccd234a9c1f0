/*
 * Runs the start screen. It records whether a network connection exists, posts a jump message to
 * its handler after one second, and starts two cloud calls for the server time and the
 * configuration, each handled by its own callback. A view flipper holds three guide pages.
 * showGuide makes them visible and saves the app version, so isNewVersion is false on later starts
 * of the same version. Taps and horizontal flings page through the guide, and the skip and start
 * buttons open the login screen and finish this one.
 */
package com.welvomex.sis_market.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import com.welvomex.sis_market.App;
import com.welvomex.sis_market.R;
import com.welvomex.sis_market.model.SystemConfigs;
import com.welvomex.sis_market.util.CloudApi;

import java.util.HashMap;
import java.util.Map;

public class WelcomeActivity extends Activity implements GestureDetector.OnGestureListener, View.OnClickListener {

    /**
     * Message code posted to the handler one second after onCreate.
     */
    static int jumpMessage = 1001;
    
    private Handler handler = new WelcomeHandler(this);
    
    private ViewFlipper flipper;
    /**
     * One-based index of the visible guide page, kept between 1 and 3 by the gesture handlers.
     */
    int pageIndex = 1;
    private GestureDetector gestureDetector;
    
    /**
     * The launching intent's "action" extra, 0 when absent.
     */
    int action;

    /**
     * 保存的版本号与当前版本号不同时返回 true
     */
    final boolean isNewVersion() {
        // A first install reads the default 0, so any nonzero versionCode counts as new.
        return (App.versionCode != getSharedPreferences("log", 0).getInt(
                "log_version_code", 0));
    }

    /**
     * 更新保存的版本号
     */
    final void saveVersionCode() {
        // commit writes synchronously, so the version is stored before showGuide returns.
        getSharedPreferences("log", 0).edit()
                .putInt("log_version_code", App.versionCode).commit();
    }

    /**
     * 显示欢迎界面，并保存版本号，下次启动不再显示
     */
    final void showGuide() {
        flipper.setVisibility(View.VISIBLE);
        saveVersionCode();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_rightnow:
            case R.id.iv_pass:
                startActivity(new Intent(this, LoginActivity.class));
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        action = this.getIntent().getIntExtra("action", 0);

        ConnectivityManager cm = (ConnectivityManager) this
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Reflects connectivity only at the moment this screen is created.
        if (info != null && info.isConnected())
            App.installationRegistered = true;
        else
            App.installationRegistered = false;

        flipper = (ViewFlipper) findViewById(R.id.vf_content);
        gestureDetector = new GestureDetector(this, this);

        findViewById(R.id.iv_pass).setOnClickListener(this);
        findViewById(R.id.iv_rightnow).setOnClickListener(this);

        // Posted before the cloud calls start, with a delay of 1000 ms.
        handler.sendEmptyMessageDelayed(jumpMessage, 1000);

        fetchSystemDate();
        fetchConfiguration();
    }
    
    /**
     * 从服务器获取系统当前时间
     */
    public static void fetchSystemDate() {
        /**
         * 构造服务器调用所需要的参数
         */
        Map<String, Object> params = new HashMap<String, Object>();

        /**
         * 调用云函数，云端返回结果由回调的 done 函数处理
         */
        CloudApi.callFunction("getSystemDate", params, new ServerTimeCallback());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // All touches go to the gesture detector, which calls onSingleTapUp and onFling below.
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        boolean handled = false;
        // A tap moves forward one page up to page 3. On the last page the tap is not consumed.
        if (pageIndex < 3) {
            pageIndex++;
            handled = true;
            flipper.setInAnimation(AnimationUtils
                    .loadAnimation(this, R.anim.pic_in));
            flipper.setOutAnimation(AnimationUtils.loadAnimation(this,
                    R.anim.pic_out));
            flipper.showNext();
        }

        return handled;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
            float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
            float velocityY) {
        boolean handled = true;
        // A leftward fling of more than 80 px goes forward and a rightward one goes back. For
        // example, a fling from x=300 to x=200 is 100 > 80 and moves page 1 to page 2.
        if (e1.getX() - e2.getX() > 80 && pageIndex < 3) {
            pageIndex++;
            flipper.setInAnimation(AnimationUtils
                    .loadAnimation(this, R.anim.pic_in));
            flipper.setOutAnimation(AnimationUtils.loadAnimation(this,
                    R.anim.pic_out));
            flipper.showNext();
        } else if (e1.getX() - e2.getX() < -80 && pageIndex > 1) {
            pageIndex--;
            flipper.setInAnimation(AnimationUtils.loadAnimation(this,
                    R.anim.pic_in_right));
            flipper.setOutAnimation(AnimationUtils.loadAnimation(this,
                    R.anim.pic_out_right));
            flipper.showPrevious();
        } else {
            // Short flings, and flings past either end, report the event as unhandled.
            handled = false;
        }
        return handled;
    }
    
    /**
     * Requests every configuration entry via PARAMS_ALL. Being static, it needs no activity
     * instance.
     */
    public static void fetchConfiguration() {
        /**
         * 构造服务器调用所需要的参数
         */
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("code", SystemConfigs.PARAMS_ALL);

        /**
         * 调用云函数，云端返回结果由回调的 done 函数处理
         */
        CloudApi.callFunction("getConfigurationNew", params, new SystemConfigCallback());
    }
}
