/*
 * Shows the signed-in user's push messages in a pull-to-refresh list and refreshes it when a new
 * push message arrives while the screen is visible. The first page is requested once, in onCreate.
 * loadMessages records the requested page in pageNo and passes it to the callback. Between onStart
 * and onStop the activity registers itself as App.pushMessageCallback.
 */
package com.welvomex.sis_market.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.welvomex.sis_market.App;
import com.welvomex.sis_market.R;
import com.welvomex.sis_market.callback.HandlePushMessageCallback;
import com.welvomex.sis_market.model.PushMessage;
import com.welvomex.sis_market.util.CloudApi;
import com.welvomex.sis_market.util.CommonUtils;
import com.markmao.pulltorefresh.widget.XScrollView;

import java.util.HashMap;
import java.util.Map;

public class MessagesActivity extends Activity implements View.OnClickListener, HandlePushMessageCallback {
    LinearLayout contentLayout;
    XScrollView scrollView;

    int pageSize = 10;
    int pageNo = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_messages);
        findViewById(R.id.action_back).setOnClickListener(this);

        contentLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.linear_layout, null);

        scrollView = (XScrollView) findViewById(R.id.xsv_messages);
        scrollView.setView(contentLayout);
        scrollView.setPullRefreshEnable(true);
        scrollView.setPullLoadEnable(false);
        scrollView.setAutoLoadEnable(false);
        scrollView.setIXScrollViewListener(new MessagesRefreshListener(this));
        // Stamps the header with the current time before the first load.
        scrollView.setRefreshTime(CommonUtils.nowShortTime());
        // Runs only in onCreate, unlike the list screens that reload in onStart, so returning to
        // this screen keeps the existing list.
        loadMessages(1);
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

    /*
    * 从服务器取自己的消息
    * */
    final void loadMessages(int page) {
        // pageNo holds the last page requested, not the last page received.
        pageNo = page;
        // A page-1 request starts the list over, so pull-to-load is turned off for it.
        if (page == 1) {
            scrollView.setPullLoadEnable(false);
        }
        Map<String, Object> params = new HashMap<String, Object>();
        // Messages are keyed by the user's own id, not by the shop id.
        params.put("userId", App.userInfo.getObjectId());
        params.put("pageSize", pageSize);
        params.put("pageNo", page);
        CloudApi.callFunction("getPushMessageListByUserId", params, new MessageListCallback(this, page));
    }


    @Override
    protected void onStart() {
        super.onStart();

        // 监听新消息
        App.pushMessageCallback = this;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // 停止监听新消息
        if (App.pushMessageCallback == this) {
            App.pushMessageCallback = null;
        }
    }

    @Override
    public boolean onHandlePushMessage(PushMessage message) {
        // Shows a toast and pulls a fresh list through autoRefresh; the pushed message is not
        // added to the list directly.
        CommonUtils.showToast(this, "有新消息了");
        scrollView.autoRefresh();
        return false;
    }
}
