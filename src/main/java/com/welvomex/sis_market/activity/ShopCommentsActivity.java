/*
 * Shows the comments on the signed-in user's shop under four rank tabs: all, good, middle and bad.
 * The tabs map to type codes 1 to 4 and to the rank arrays in Comment. Each type keeps its own
 * list of CommentItem views. reloadComments fetches page 1 through CommentsRefreshCallback, and
 * loadComments fetches the next page through CommentsLoadCallback, both from
 * getCommentListByShopId. Tab changes go to CommentsFilterListener and scroll gestures to
 * CommentsScrollListener, both holding this activity, and the per-shop comment count is requested
 * once in onCreate.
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
import com.welvomex.sis_market.customview.CommentItem;
import com.welvomex.sis_market.customview.NormalTabRadioButton;
import com.welvomex.sis_market.model.Comment;
import com.welvomex.sis_market.util.CloudApi;
import com.welvomex.sis_market.util.CommonUtils;
import com.avos.avoscloud.AVAnalytics;
import com.markmao.pulltorefresh.widget.XScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ShopCommentsActivity extends Activity implements View.OnClickListener {
    NormalTabRadioButton allTab;
    NormalTabRadioButton goodTab;
    NormalTabRadioButton middleTab;
    NormalTabRadioButton badTab;
    LinearLayout container;
    ArrayList<CommentItem> allComments;
    ArrayList<CommentItem> goodComments;
    ArrayList<CommentItem> middleComments;
    ArrayList<CommentItem> badComments;
    XScrollView scrollView;
    int selectedRank;
    static final int allType = 1;
    static final int goodType = 2;
    static final int middleType = 3;
    static final int badType = 4;
    /**
     * Page length sent with every comment request, also used to work out whether another page may
     * exist.
     */
    int pageSize = 10;
    int allPage = 1;
    int goodPage = 1;
    int middlePage = 1;
    int badPage = 1;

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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_comments);
        findViewById(R.id.action_back).setOnClickListener(this);
        // Built without a parent because the scroll view adopts it as its content.
        container = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.linear_layout, null);
        scrollView = (XScrollView) findViewById(R.id.xsv_comments);
        scrollView.setView(container);
        scrollView.setPullRefreshEnable(true);
        scrollView.setPullLoadEnable(false);
        scrollView.setAutoLoadEnable(false);
        scrollView.setIXScrollViewListener(new CommentsScrollListener(this));
        // The refresh-time label starts at the current short time.
        scrollView.setRefreshTime(CommonUtils.nowShortTime());

        allTab = (NormalTabRadioButton) findViewById(R.id.rb_all);
        goodTab = (NormalTabRadioButton) findViewById(R.id.rb_good);
        middleTab = (NormalTabRadioButton) findViewById(R.id.rb_middle);
        badTab = (NormalTabRadioButton) findViewById(R.id.rb_bad);
        RadioGroup rankGroup = (RadioGroup) findViewById(R.id.rg_comment);
        // The listener is attached before the all tab is checked on the next line, so the group
        // reports that initial selection to it.
        rankGroup.setOnCheckedChangeListener(new CommentsFilterListener(this));
        ((RadioButton) findViewById(R.id.rb_all)).setChecked(true);
        loadCommentCount();
    }

    final void showComments(ArrayList<CommentItem> comments) {
        // Emptied first because a view can have only one parent; this lets the same stored
        // CommentItem objects be added again when the user switches tabs.
        container.removeAllViews();
        for (CommentItem comment : comments) {
            container.addView(comment);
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

    final void loadComments(int type) {
        // An unknown type leaves rank empty and pageNo at 1 and still sends the request.
        int[] rank = new int[]{};
        int pageNo = 1;
        switch (type) {
            case allType:
                rank = Comment.ALL;
                // pageNo first holds the count of full pages already loaded, and only an exact
                // multiple of pageSize means the last page was full. With pageSize 10, 20 items
                // give 20/10 = 2, and since 20 == 20, page 3 is requested. 15 items give 1, and
                // since 10 != 15 the last page was short, so loading more is stopped and turned
                // off. 0 items give page 1.
                pageNo = allComments.size() / pageSize;
                if (pageSize * pageNo == allComments.size()) {
                    pageNo++;
                } else {
                    scrollView.stopLoadMore();
                    scrollView.setPullLoadEnable(false);
                    // Returning here sends no request; the list stays as it is until a refresh.
                    return;
                }

                break;
            case goodType:
                rank = Comment.GOOD;
                // Same page rule as for the all list, applied to good comments; middle and bad
                // follow it too.
                pageNo = goodComments.size() / pageSize;
                if (pageSize * pageNo == goodComments.size()) {
                    pageNo++;
                } else {
                    scrollView.stopLoadMore();
                    scrollView.setPullLoadEnable(false);
                    return;
                }

                break;
            case middleType:
                rank = Comment.MIDDLE;
                pageNo = middleComments.size() / pageSize;
                if (pageSize * pageNo == middleComments.size()) {
                    pageNo++;
                } else {
                    scrollView.stopLoadMore();
                    scrollView.setPullLoadEnable(false);
                    return;
                }

                break;
            case badType:
                rank = Comment.BAD;
                pageNo = badComments.size() / pageSize;
                if (pageSize * pageNo == badComments.size()) {
                    pageNo++;
                } else {
                    scrollView.stopLoadMore();
                    scrollView.setPullLoadEnable(false);
                    return;
                }

                break;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("shopId", App.userInfo.getmShop().getObjectId());
        params.put("rank", rank);
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        CloudApi.callFunction("getCommentListByShopId", params, new CommentsLoadCallback(this, type));
    }

    final void reloadComments(int type) {
        // Load-more is switched off and the shown items are removed before the request, so the
        // screen is cleared while page 1 is fetched and no load-more gesture starts meanwhile.
        scrollView.setPullLoadEnable(false);
        container.removeAllViews();
        int[] rank = new int[]{};
        switch (type) {
            case allType:
                rank = Comment.ALL;
                break;
            case goodType:
                rank = Comment.GOOD;
                break;
            case middleType:
                rank = Comment.MIDDLE;
                break;
            case badType:
                rank = Comment.BAD;
                break;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("shopId", App.userInfo.getmShop().getObjectId());
        params.put("rank", rank);
        // Always page 1, whatever is already stored for this type.
        params.put("pageNo", 1);
        params.put("pageSize", pageSize);
        CloudApi.callFunction("getCommentListByShopId", params, new CommentsRefreshCallback(this, type));
    }

    private void loadCommentCount() {
        Map<String, Object> params = new HashMap<>();
        params.put("shopId", App.userInfo.getmShop().getObjectId());
        // Sends only the shop id; CommentStatsCallback receives the response.
        CloudApi.callFunction("getCommentListCountByShopId", params, new CommentStatsCallback(this));
    }
}
