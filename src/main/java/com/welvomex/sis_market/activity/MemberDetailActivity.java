/*
 * Shows one shop member's details and a pull-to-refresh list of that member's consumption records,
 * filtered by period, and lets the shop dial the member or edit the member's remark. The user and
 * member ids arrive as intent extras. Each onStart requests the member info and starts a
 * scroll-view refresh. Every server request goes through CloudApi.callFunction with a parameter
 * map and a callback object built with this activity, and addIncomeItems turns consumption models
 * into rows.
 */
package com.welvomex.sis_market.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.welvomex.sis_market.App;
import com.welvomex.sis_market.R;
import com.welvomex.sis_market.customview.MemberIncomeItem;
import com.welvomex.sis_market.dialog.MemberRemarkDialog;
import com.welvomex.sis_market.model.ShopMemberConsumption;
import com.welvomex.sis_market.util.CloudApi;
import com.markmao.pulltorefresh.widget.XScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MemberDetailActivity extends Activity implements View.OnClickListener {
    String userId;
    String memberId;
    String memberName;
    /**
     * These start as empty strings rather than null, so dialing or opening the remark dialog
     * before any other value is set still passes a non-null string.
     */
    String phone = "";
    String remark = "";
    String previousRemark;

    // 筛选的时段：0 全部，1 本日，2 一周，3 一月
    int selectedFilter = 0;
    /**
     * Positions of filterItems in onClick; FilterOptionClickListener turns the chosen position
     * into the period kept in selectedFilter.
     */
    static final int todayFilter = 0;
    static final int weekFilter = 1;
    static final int monthFilter = 2;
    static final int allFilter = 3;

    LinearLayout contentLayout;
    XScrollView scrollView;

    // 分页，一次读多少条记录
    final int pageSize = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_detail);
        // Either extra may be absent, which leaves the field null; onStart skips all loading when
        // userId is null.
        userId = getIntent().getStringExtra("userId");
        memberId = getIntent().getStringExtra("memberId");

        findViewById(R.id.action_back).setOnClickListener(this);
        findViewById(R.id.action_filter).setOnClickListener(this);
        findViewById(R.id.action_call).setOnClickListener(this);
        findViewById(R.id.action_change_remark).setOnClickListener(this);


        // The layout is inflated without a parent and handed to the scroll view to host; income
        // rows are added to this layout, not to the scroll view.
        contentLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.linear_layout, null);
        scrollView = (XScrollView) findViewById(R.id.xsv_incomes);
        scrollView.setContentView(contentLayout);
        // Only pull-to-refresh is on at first; load-more and auto-load start disabled.
        scrollView.setPullRefreshEnable(true);
        scrollView.setPullLoadEnable(false);
        scrollView.setAutoLoadEnable(false);
        scrollView.setIXScrollViewListener(new MemberDetailScrollListener(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_back:
                finish();
                // This is called right after finish so the exit uses the slide-right pair instead
                // of the default transition.
                overridePendingTransition(R.anim.pic_in_right, R.anim.pic_out_right);
                break;
            case R.id.action_filter:
                // Entry order must stay aligned with todayFilter through allFilter: tapping 最近一周贡献
                // gives position 1, which equals weekFilter.
                String[] filterItems = {"本日贡献", "最近一周贡献", "最近一月贡献", "全部"};
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(null);
                // The listener gets the labels as well as this activity. Dismissing the dialog by
                // an outside touch picks nothing, so selectedFilter stays unchanged.
                builder.setItems(filterItems, new FilterOptionClickListener(this, filterItems));
                Dialog filterDialog = builder.create();
                filterDialog.setCanceledOnTouchOutside(true);
                filterDialog.show();
                break;
            case R.id.action_call:
                // 拨打会员电话
                Intent intent = new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:" + phone));
                // ACTION_DIAL only opens the dialer with the number filled in, so the user still
                // places the call and no call permission is needed.
                startActivity(intent);
                break;
            case R.id.action_change_remark:
                // The dialog starts from the current remark and reports edits through
                // RemarkChangeListener, which holds this activity.
                MemberRemarkDialog dialog = new MemberRemarkDialog(this, remark, new RemarkChangeListener(this));
                dialog.show();
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This runs on every start, so coming back to this screen reloads the member info and
        // refreshes the list again.
        if (userId != null) {
            loadMemberInfo(userId);
            scrollView.autoRefresh();
        }
    }

    // 读会员贡献记录
    final void loadConsumptions(String userId, int pageNo, int period) {
        // pageNo and period go to the server unchanged, together with the signed-in user's shop
        // id; the callback is given the same pageNo as the request.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userId", userId);
        params.put("shopId", App.userInfo.getmShop().getObjectId());
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        params.put("period", period);
        CloudApi.callFunction("getMemberConsumptionByUserId", params, new MemberConsumptionCallback(this, pageNo));
    }

    final void addIncomeItems(ArrayList<ShopMemberConsumption> models) {
        // Adds one row per model, in list order, after any rows already present; an empty list
        // adds nothing.
        for (ShopMemberConsumption model : models) {
            MemberIncomeItem item = new MemberIncomeItem(this, model);
            contentLayout.addView(item);
        }
    }

    // 修改会员备注
    final void updateRemark(String memberId, String remark) {
        // Sends the memberId and remark passed in, not the fields, so the caller chooses which
        // values are saved.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("memberId", memberId);
        params.put("remark", remark);
        CloudApi.callFunction("updateRemarkByMemberId", params, new RemarkUpdateCallback(this));
    }

    private void loadMemberInfo(String userId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userId", userId);
        // The shop is read from App.userInfo, so a user with a shop must be set before onStart, or
        // this line throws a NullPointerException.
        params.put("shopId", App.userInfo.getmShop().getObjectId());
        CloudApi.callFunction("getMemberInfoByUserId", params, new MemberInfoCallback(this));
    }
}
