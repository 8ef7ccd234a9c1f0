/*
 * Shows the signed-in user's shop orders under four tabs. Each tab goes to getOrderListByShopId as
 * a type code (book 1, mission 2, normal 3, cancelled 4) with a page size of 10. Each type keeps
 * its own list of Order objects. loadOrders fetches page 1 through OrderHistoryRefreshCallback,
 * and loadMoreOrders fetches the next page through OrderHistoryLoadMoreCallback. showOrders
 * rebuilds the view from a stored list and appendOrders adds a batch below it, and both turn
 * load-more on only after a full page. The mission tab is selected when the screen opens.
 */
package com.welvomex.sis_market.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.welvomex.sis_market.App;
import com.welvomex.sis_market.R;
import com.welvomex.sis_market.customview.HistoryOrderItem;
import com.welvomex.sis_market.model.Order;
import com.welvomex.sis_market.util.CloudApi;
import com.avos.avoscloud.AVAnalytics;
import com.markmao.pulltorefresh.widget.XScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ShopHistoryActivity extends Activity implements View.OnClickListener {
    int selectedTab;
    LinearLayout container;
    XScrollView scrollView;
    private final int typeMission = 2;
    private final int typeNormal = 3;
    private final int typeBook = 1;
    private final int typeCancelled = 4;
    private final int pageSize = 10;
    /**
     * Each list starts empty, so the page math and showOrders work before any load has finished.
     */
    ArrayList<Order> missionOrders = new ArrayList<>();
    ArrayList<Order> bookOrders = new ArrayList<>();
    ArrayList<Order> normalOrders = new ArrayList<>();
    ArrayList<Order> cancelledOrders = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_history);
        findViewById(R.id.action_back).setOnClickListener(this);
        container = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.linear_layout, null);
        scrollView = (XScrollView) findViewById(R.id.xsv_orders);
        scrollView.setView(container);
        scrollView.setPullRefreshEnable(true);
        scrollView.setPullLoadEnable(false);
        scrollView.setAutoLoadEnable(false);
        scrollView.setIXScrollViewListener(new OrderHistoryScrollListener(this));
        RadioGroup orderGroup = (RadioGroup) findViewById(R.id.rg_order);
        // Attached before the mission tab is checked on the next line, so OrderTabListener sees
        // that first selection.
        orderGroup.setOnCheckedChangeListener(new OrderTabListener(this));
        ((RadioButton) findViewById(R.id.rb_mission)).setChecked(true);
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

    final void loadOrders(int type) {
        // Load-more is off during the refresh so no load-more gesture fires while page 1 is being
        // fetched.
        scrollView.setPullLoadEnable(false);
        Map<String, Object> params = new HashMap<>();
        params.put("pageSize", pageSize);
        params.put("pageNo", 1);
        params.put("shopId", App.userInfo.getmShop().getObjectId());
        params.put("type", type);
        CloudApi.callFunction("getOrderListByShopId", params, new OrderHistoryRefreshCallback(this, type));
    }

    final void loadMoreOrders(int type) {
        int pageNo = 1;
        switch (type) {
            case typeBook:
                // Next page = full pages held + 1. With pageSize 10, 20 stored orders give 20/10 +
                // 1 = 3, and 0 give 1. A partial count such as 15 gives 1 + 1 = 2, the page the
                // last short batch came from.
                pageNo = bookOrders.size() / pageSize + 1;
                break;
            case typeMission:
                pageNo = missionOrders.size() / pageSize + 1;
                break;
            case typeNormal:
                pageNo = normalOrders.size() / pageSize + 1;
                break;
            case typeCancelled:
                pageNo = cancelledOrders.size() / pageSize + 1;
                break;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("pageSize", pageSize);
        params.put("pageNo", pageNo);
        params.put("shopId", App.userInfo.getmShop().getObjectId());
        params.put("type", type);
        CloudApi.callFunction("getOrderListByShopId", params, new OrderHistoryLoadMoreCallback(this, type));
    }

    final void showOrders(int type) {
        // The container and load-more are reset first so switching tabs shows only this type's
        // orders.
        container.removeAllViews();
        scrollView.setPullLoadEnable(false);
        ArrayList<Order> orders = null;
        switch (type) {
            case typeBook:
                orders = bookOrders;
                break;
            case typeMission:
                orders = missionOrders;
                break;
            case typeNormal:
                orders = normalOrders;
                break;
            case typeCancelled:
                orders = cancelledOrders;
                break;
        }
        for (Order order : orders) {
            container.addView(new HistoryOrderItem(this, order));
        }

        // Load-more is enabled only when the list is non-empty and an exact multiple of pageSize:
        // 20 orders turn it on, while 15 or 0 turn it off.
        if (orders.size() > 0 && orders.size() % pageSize == 0) {
            scrollView.setPullLoadEnable(true);
        } else {
            scrollView.setPullLoadEnable(false);
        }
    }

    /**
     * Adds views for one batch without clearing. The test below uses the batch size rather than
     * the stored total, so a full batch of 10 keeps load-more on and a short or empty batch ends
     * it.
     */
    final void appendOrders(ArrayList<Order> orders) {
        for (Order order : orders) {
            container.addView(new HistoryOrderItem(this, order));
        }
        if (orders.size() > 0 && orders.size() % pageSize == 0) {
            scrollView.setPullLoadEnable(true);
        } else {
            scrollView.setPullLoadEnable(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_back:
                finish();
                overridePendingTransition(R.anim.pic_in_right, R.anim.pic_out_right);
                break;
        }
    }
}
