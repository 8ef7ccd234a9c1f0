/*
 * Lists the clerks of the signed-in user's shop inside a pull-to-refresh scroll view and lets the
 * user add or delete them. The list is requested again on every onStart through autoRefresh, so
 * coming back from the add screen reloads it. ClerkListScrollListener is the scroll view's
 * listener and ClerkListCallback receives the list. Deletions arrive through onDeleteClerk, which
 * sends deleteShopUser with the waiting dialog shown while the request runs.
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
import com.welvomex.sis_market.callback.ClerkDeleteCallback;
import com.welvomex.sis_market.dialog.WaitingDialog;
import com.welvomex.sis_market.model.Clerk;
import com.welvomex.sis_market.util.CloudApi;
import com.markmao.pulltorefresh.widget.XScrollView;

import java.util.HashMap;
import java.util.Map;

public class ShopClerkActivity extends Activity implements View.OnClickListener, ClerkDeleteCallback {
    LinearLayout clerkContainer;
    XScrollView scrollView;
    WaitingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_clerk);
        findViewById(R.id.action_back).setOnClickListener(this);
        findViewById(R.id.action_goto_add).setOnClickListener(this);
        loadingDialog = new WaitingDialog(this);
        // Inflated with no parent because the XScrollView takes it as its content through setView.
        clerkContainer = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.linear_layout, null);
        scrollView = (XScrollView) findViewById(R.id.xsv_clerk);
        scrollView.setView(clerkContainer);
        scrollView.setPullRefreshEnable(true);
        // Only pull-to-refresh is on; loadClerks sends no page values, so the list comes from a
        // single call.
        scrollView.setPullLoadEnable(false);
        scrollView.setAutoLoadEnable(false);
        scrollView.setIXScrollViewListener(new ClerkListScrollListener(this));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs in onStart rather than onCreate, so the list is reloaded each time the screen comes
        // back into view.
        scrollView.autoRefresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_back:
                finish();
                overridePendingTransition(R.anim.pic_in_right, R.anim.pic_out_right);
                break;
            case R.id.action_goto_add:
                startActivity(new Intent(this, ShopClerkDetailActivity.class));
                overridePendingTransition(R.anim.pic_in, R.anim.pic_out);
                break;
        }
    }

    final void loadClerks() {
        Map<String, Object> params = new HashMap<>();
        params.put("shopId", App.userInfo.getmShop().getObjectId());
        CloudApi.callFunction("getListOfShopUserByShopId", params, new ClerkListCallback(this));
    }

    private void deleteClerk(Clerk clerk) {
        Map<String, Object> params = new HashMap<>();
        params.put("shopUserId", clerk.getObjectId());
        loadingDialog.show();
        CloudApi.callFunction("deleteShopUser", params, new ClerkDeleteResultCallback(this));
    }

    @Override
    public void onDeleteClerk(Clerk clerk) {
        // A null clerk is ignored and no request is sent.
        if (clerk != null) {
            deleteClerk(clerk);
        }
    }
}
