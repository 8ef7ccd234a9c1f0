// Stand-in for the pull-to-refresh scroll view (com.markmao.pulltorefresh.widget.XScrollView): a
// ScrollView around the content with a refresh header and a load-more footer: autoRefresh() starts a
// refresh, stopRefresh() and stopLoadMore() stop the refresh and the load-more, and the listener
// hears onRefresh() on a refresh and onLoadMore() on a load-more.
package com.markmao.pulltorefresh.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class XScrollView extends ScrollView {

    public interface IXScrollViewListener {
        /** A refresh started. */
        void onRefresh();

        /** A load-more started. */
        void onLoadMore();
    }

    private static final int PULL_DP = 60;
    private static final String LOAD_TEXT = "上拉加载更多";

    private final LinearLayout box;
    private final TextView header;
    private final TextView footer;
    private IXScrollViewListener listener;
    private boolean pullRefresh;
    private boolean pullLoad;
    private boolean refreshing;
    private boolean loading;
    private String refreshTime = "";
    private float downY;

    public XScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setPadding(0, 24, 0, 24);
        header.setVisibility(GONE);
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        footer.setPadding(0, 24, 0, 24);
        footer.setText(LOAD_TEXT);
        footer.setVisibility(GONE);
        box.addView(header);
        box.addView(footer);
        addView(box);
    }

    /** Puts the content between the header and the footer. */
    public void setView(View content) {
        box.addView(content, 1, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setContentView(View content) {
        setView(content);
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefresh = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoad = enable;
        footer.setVisibility(enable ? VISIBLE : GONE);
        if (enable) {
            stopLoadMore();
        }
    }

    public void setAutoLoadEnable(boolean enable) {
        // Loading more always starts on reaching the bottom here.
    }

    public void setIXScrollViewListener(IXScrollViewListener listener) {
        this.listener = listener;
    }

    public void setRefreshTime(String time) {
        refreshTime = time;
    }

    /** Starts a refresh, if pull-to-refresh is on: shows the header and calls the listener's onRefresh(). */
    public void autoRefresh() {
        if (!pullRefresh) {
            return;
        }
        refreshing = true;
        header.setText("正在刷新...\n上次刷新：" + refreshTime);
        header.setVisibility(VISIBLE);
        listener.onRefresh();
    }

    /** Stops the refresh indicator. */
    public void stopRefresh() {
        refreshing = false;
        header.setVisibility(GONE);
    }

    /** Stops the load-more indicator. */
    public void stopLoadMore() {
        loading = false;
        footer.setText(LOAD_TEXT);
    }

    private void loadMore() {
        if (loading) {
            return;
        }
        loading = true;
        footer.setText("正在加载...");
        listener.onLoadMore();
    }

    // A pull down at the top refreshes; a pull up at the bottom loads more.
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            float pulled = ev.getY() - downY;
            float min = PULL_DP * getResources().getDisplayMetrics().density;
            if (pulled > min && !canScrollVertically(-1) && !refreshing) {
                autoRefresh();
            } else if (-pulled > min && !canScrollVertically(1) && pullLoad) {
                loadMore();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    // Scrolling down to the bottom loads more.
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (pullLoad && t > oldt && !canScrollVertically(1)) {
            loadMore();
        }
    }
}
