/*
 * Lists the current shop's dynamic-state posts in a pull-to-refresh scroll view and opens the
 * editor for a new post. onStart starts an automatic refresh whenever the screen becomes visible,
 * and loadDynamicStates empties the content container before asking the cloud function
 * getShopDynamicState for the shop's posts, whose answer goes to DynamicStateCallback.
 */
package com.welvomex.sis_market.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.welvomex.sis_market.App;
import com.welvomex.sis_market.R;
import com.welvomex.sis_market.util.CloudApi;
import com.welvomex.sis_market.util.CommonUtils;
import com.avos.avoscloud.AVAnalytics;
import com.markmao.pulltorefresh.widget.XScrollView;

import java.util.HashMap;
import java.util.Map;

public class ShopNewsActivity extends Activity implements View.OnClickListener {
    XScrollView dynamicScrollView;
    LinearLayout dynamicContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_news);

        findViewById(R.id.action_back).setOnClickListener(this);
        findViewById(R.id.action_goto_release).setOnClickListener(this);

        // Inflated without a parent and handed to the scroll view through setView, so it becomes
        // the scroll view's content; loadDynamicStates clears this same container.
        dynamicContainer = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.linear_layout, null);
        dynamicScrollView = (XScrollView) findViewById(R.id.xsv_dynamic);

        dynamicScrollView.setView(dynamicContainer);
        // Only pull-down refresh is on; loading more at the bottom, whether manual or automatic,
        // stays off.
        dynamicScrollView.setPullRefreshEnable(true);
        dynamicScrollView.setPullLoadEnable(false);
        dynamicScrollView.setAutoLoadEnable(false);

        dynamicScrollView.setIXScrollViewListener(new NewsScrollListener(this));
        dynamicScrollView.setRefreshTime(CommonUtils.nowShortTime());
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs on first start and again on each return from another screen, such as the post
        // editor, so a refresh is triggered every time the list becomes visible.
        dynamicScrollView.autoRefresh();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.action_back:
                finish();
                overridePendingTransition(R.anim.pic_in_right, R.anim.pic_out_right);
                break;
            case R.id.action_goto_release:
                startActivity(new Intent(this, ShopNewsDetailActivity.class));
                overridePendingTransition(R.anim.pic_in, R.anim.pic_out);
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

    /**
     * 加载动态信息
     */
    final void loadDynamicStates() {
        Map<String, Object> parameters = new HashMap<>();
        // Needs App.userInfo and its shop to be set; a null there throws before any request is
        // sent.
        parameters.put("shopId", App.userInfo.getmShop().getObjectId());

        dynamicContainer.removeAllViews();
        CloudApi.callFunction("getShopDynamicState", parameters, new DynamicStateCallback(this));
    }

}
