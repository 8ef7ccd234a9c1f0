/*
 * Shows the shop's task orders for App.taskOrderTime as cards in a ViewFlipper. The user pages
 * through them with left and right buttons or with horizontal flings, and a counter shows the
 * current position out of the total. The list is requested in onCreate behind a waiting dialog,
 * and again when an order's refresh is clicked. On each start, MSG_REFRESH_TIME is sent to a
 * MissionRefreshHandler built with this activity. refreshTimes passes one shared current time to
 * every MissionItem card. onStop removes pending refresh messages and sets stopped.
 */
package com.welvomex.sis_market.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.welvomex.sis_market.App;
import com.welvomex.sis_market.R;
import com.welvomex.sis_market.callback.OrderRefreshCallback;
import com.welvomex.sis_market.customview.MissionItem;
import com.welvomex.sis_market.dialog.WaitingDialog;
import com.welvomex.sis_market.model.Order;
import com.welvomex.sis_market.util.CloudApi;
import com.avos.avoscloud.AVAnalytics;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class MissionListActivity extends Activity implements GestureDetector.OnGestureListener, View.OnClickListener,
        OrderRefreshCallback {

    ViewFlipper viewFlipper;
    private TextView indexText;

    WaitingDialog loadingDialog;
    private GestureDetector gestureDetector;

    /**
     * This message code is sent to the handler at each start and removed from its queue at each
     * stop.
     */
    static final int MSG_REFRESH_TIME = 1001;
    Handler handler = new MissionRefreshHandler(this);
    /**
     * False from onStart on, and true after onStop.
     */
    boolean stopped = false;

    final void refreshTimes() {
        if (viewFlipper.getChildCount() > 0) {
            // One timestamp serves every card, so all cards are updated against the same instant.
            long now = new Date().getTime();

            for (int i = 0; i < viewFlipper.getChildCount(); i++) {
                View v = viewFlipper.getChildAt(i);
                // Children that are not MissionItem cards are skipped.
                if (v instanceof MissionItem) {
                    MissionItem missionItem = (MissionItem) v;
                    if (missionItem != null) {
                        missionItem.timeRefresh(now);
                    }
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        stopped = false;
        // Starts the time refresh right away on each start.
        handler.sendEmptyMessage(MSG_REFRESH_TIME);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Any queued refresh is removed before stopped is set, so no pending message remains after
        // the stop.
        handler.removeMessages(MSG_REFRESH_TIME);
        stopped = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mission_list);
        findViewById(R.id.action_mission).setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.action_left).setOnClickListener(this);
        findViewById(R.id.action_right).setOnClickListener(this);

        indexText = (TextView) findViewById(R.id.tv_index);
        viewFlipper = (ViewFlipper) findViewById(R.id.vf_content);
        loadingDialog = new WaitingDialog(this);
        // The activity is both the context and the gesture listener; among its gesture methods,
        // only onFling acts on a gesture.
        gestureDetector = new GestureDetector(this, this);
        // Runs once per instance; returning to the screen does not reload the tasks.
        loadTasks();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_mission:
            // Both views close the screen with the transparent animations.
            case R.id.iv_close:
                finish();
                overridePendingTransition(R.anim.transparent_hold, R.anim.transparent_out);
                break;
            case R.id.action_left:
                // Going back uses the slide-right pair, the same as a rightward fling; going
                // forward uses pic_in/pic_out.
                viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.pic_in_right));
                viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.pic_out_right));
                // ViewFlipper wraps around, so going back from the first card shows the last one.
                viewFlipper.showPrevious();
                updateIndex();
                break;
            case R.id.action_right:
                viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.pic_in));
                viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.pic_out));
                viewFlipper.showNext();
                updateIndex();
                break;
        }
    }

    final void updateIndex() {
        // The index is 1-based: the third of five cards reads 3/5.
        int idx = viewFlipper.getDisplayedChild() + 1;
        int cnt = viewFlipper.getChildCount();
        indexText.setText(String.valueOf(idx) + '/' + String.valueOf(cnt));
    }

    /*
    * 读取任务订单列表
    * */
    private void loadTasks() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("shopId", App.userInfo.getmShop().getObjectId());
        // The task order time picks which batch of orders is listed.
        params.put("taskOrderTime", App.taskOrderTime);
        // The dialog is shown before the request; the callback is built with this activity.
        loadingDialog.show();
        CloudApi.callFunction("getTaskOrderListByShopIdAndTaskOrderTime", params, new MissionListCallback(this));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch the activity receives goes to the detector, and the detector's result is
        // returned.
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
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        AVAnalytics.onPause(this);   // 放在所有代码的最后面
    }

    @Override
    protected void onResume() {
        super.onResume();
        AVAnalytics.onResume(this);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        boolean result = true;
        // A horizontal move of more than 80 pixels picks the direction. From x=300 to x=150 the
        // difference is 150, so the next card is shown. From 150 to 300 it is -150, so the
        // previous card is shown. A 50-pixel move does neither and returns false.
        if ((e1.getX() - e2.getX()) > 80) {
            viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.pic_in));
            viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.pic_out));
            viewFlipper.showNext();
            updateIndex();
        } else if ((e1.getX() - e2.getX()) < -80) {
            viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.pic_in_right));
            viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.pic_out_right));
            viewFlipper.showPrevious();
            updateIndex();
        } else {
            result = false;
        }
        return result;
    }

    @Override
    public void onOrderRefreshClicked(Order order) {
        // The order argument is ignored, and the whole task list is requested again behind the
        // waiting dialog.
        loadTasks();
    }
}
