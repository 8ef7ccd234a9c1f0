/*
 * Shows the signed-in user's account hub: shop name, a star icon chosen from the shop score by
 * UserInfo.getStarId, the shop logo, menu rows that open other account screens, and a logout
 * button. Everything is read from the shared App.userInfo, and the screen closes at once if no one
 * is logged in. onCreate binds the views and sets the fixed shop details. onResume re-applies
 * which rows are visible and reloads the logo each time the screen comes back. Every tap goes
 * through one onClick that switches on the view id.
 */
package com.welvomex.sis_market.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.welvomex.sis_market.App;
import com.welvomex.sis_market.R;
import com.welvomex.sis_market.customview.SecondaryMenuItem;
import com.welvomex.sis_market.dialog.WaitingDialog;
import com.welvomex.sis_market.model.UserInfo;
import com.android.volley.toolbox.NetworkImageView;
import com.avos.avoscloud.AVAnalytics;

/**
 * 商家中心
 */
public class CenterActivity extends Activity implements OnClickListener {
    private static final int tabStateFirst = 0;
    private static final int tabStateSecond = 1;

    private ViewFlipper contentFlipper;

    private Button logoutButton;

    private ImageView shopLogoView;
    private TextView shopNameView;
    private ImageView shopLevelView;

    WaitingDialog loadingDialog;

    // 次级菜单
    private SecondaryMenuItem gotoShopInfoItem;
    private SecondaryMenuItem gotoClerkItem;
    private SecondaryMenuItem gotoShopNewsItem;
    private SecondaryMenuItem gotoStatisticItem;
    private SecondaryMenuItem gotoHistoryItem;
    private SecondaryMenuItem gotoCommentsItem;
    private SecondaryMenuItem gotoMemberItem;
    private SecondaryMenuItem gotoMemberIncomeItem;

    /**
     * Pairs with AVAnalytics.onResume in onResume so the analytics library can time the visit to
     * this screen.
     */
    @Override
    protected void onPause() {
        super.onPause();
        AVAnalytics.onPause(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_center);
        // Checked before the views are bound and the shop is read; when no one is logged in, the
        // activity closes and skips the rest of the setup.
        if (!App.userInfo.isLogin()) {
            finish();
            return;
        }
        loadingDialog = new WaitingDialog(this);
        gotoShopInfoItem = (SecondaryMenuItem) findViewById(R.id.action_goto_shop_info);
        gotoClerkItem = (SecondaryMenuItem) findViewById(R.id.action_goto_clerk);
        gotoShopNewsItem = (SecondaryMenuItem) findViewById(R.id.action_goto_shop_news);
        gotoStatisticItem = (SecondaryMenuItem) findViewById(R.id.action_goto_statistic);
        gotoHistoryItem = (SecondaryMenuItem) findViewById(R.id.action_goto_history);
        gotoCommentsItem = (SecondaryMenuItem) findViewById(R.id.action_goto_comments);
        gotoMemberItem = (SecondaryMenuItem) findViewById(R.id.action_goto_member);
        gotoMemberIncomeItem = (SecondaryMenuItem) findViewById(R.id.action_goto_member_income);
        gotoShopInfoItem.setOnClickListener(this);
        gotoClerkItem.setOnClickListener(this);
        gotoShopNewsItem.setOnClickListener(this);
        gotoStatisticItem.setOnClickListener(this);
        gotoHistoryItem.setOnClickListener(this);
        gotoCommentsItem.setOnClickListener(this);
        findViewById(R.id.action_back).setOnClickListener(this);
        findViewById(R.id.action_goto_code).setOnClickListener(this);
        findViewById(R.id.action_goto_settings).setOnClickListener(this);
        findViewById(R.id.action_goto_feedback).setOnClickListener(this);
        // The two member rows get their listeners by id here rather than through their fields;
        // either way onClick sees the same view ids.
        findViewById(R.id.action_goto_member).setOnClickListener(this);
        findViewById(R.id.action_goto_member_income).setOnClickListener(this);
        logoutButton = (Button) findViewById(R.id.action_logout);
        shopLogoView = (ImageView) findViewById(R.id.iv_shop_logo);
        shopNameView = (TextView) findViewById(R.id.tv_shop_name);
        shopLevelView = (ImageView) findViewById(R.id.iv_shop_level);
        logoutButton.setOnClickListener(this);

        ((TextView) findViewById(R.id.tv_shop_name)).setText(App.userInfo.getmShop().getShopName());
        ((ImageView) findViewById(R.id.iv_shop_level)).setImageResource(UserInfo
                .getStarId(App.userInfo.getmShop().getScore()));
        ((NetworkImageView) findViewById(R.id.niv_shop_logo))
                .setDefaultImageResId(R.mipmap.default_shop);
        ((NetworkImageView) findViewById(R.id.niv_shop_logo))
                .setErrorImageResId(R.mipmap.default_shop);
    }

    @Override
    public void onClick(View v) {
        // Back closes with the right-sliding animation; every forward navigation below uses
        // pic_in/pic_out instead, applied right after its startActivity.
        switch (v.getId()) {
            case R.id.action_back:
                this.finish();
                overridePendingTransition(R.anim.pic_in_right, R.anim.pic_out_right);
                break;
            case R.id.action_goto_code:
                startActivity(new Intent(this, QRCodeActivity.class));
                overridePendingTransition(R.anim.pic_in, R.anim.pic_out);
                break;
            case R.id.action_logout:
                // Login is marked false before the cleanup call starts, so the local state is
                // already logged out while the dialog waits; LogoutCallback gets this activity for
                // the result.
                App.userInfo.setLogin(false);
                loadingDialog.show();
                App.userInfo.clearInstallWhenlogOut(new LogoutCallback(this));
                break;
            case R.id.action_goto_shop_info:
                startActivity(new Intent(this, UpdateShopInfoActivity.class));
                overridePendingTransition(R.anim.pic_in, R.anim.pic_out);
                break;
            case R.id.action_goto_clerk:
                startActivity(new Intent(this, ShopClerkActivity.class));
                overridePendingTransition(R.anim.pic_in, R.anim.pic_out);
                break;
            case R.id.action_goto_shop_news:
                startActivity(new Intent(this, ShopNewsActivity.class));
                overridePendingTransition(R.anim.pic_in, R.anim.pic_out);
                break;
            case R.id.action_goto_member:
                startActivity(new Intent(this, MemberListActivity.class));
                overridePendingTransition(R.anim.pic_in, R.anim.pic_out);
                break;
            case R.id.action_goto_member_income:
                startActivity(new Intent(this, MemberIncomeActivity.class));
                overridePendingTransition(R.anim.pic_in, R.anim.pic_out);
                break;
            case R.id.action_goto_statistic:
                startActivity(new Intent(this, StatisticActivity.class));
                overridePendingTransition(R.anim.pic_in, R.anim.pic_out);
                break;
            case R.id.action_goto_history:
                startActivity(new Intent(this, ShopHistoryActivity.class));
                overridePendingTransition(R.anim.pic_in, R.anim.pic_out);
                break;
            case R.id.action_goto_comments:
                startActivity(new Intent(this, ShopCommentsActivity.class));
                overridePendingTransition(R.anim.pic_in, R.anim.pic_out);
                break;
            case R.id.action_goto_feedback:
                startActivity(new Intent(this, FeedbackActivity.class));
                overridePendingTransition(R.anim.pic_in, R.anim.pic_out);
                break;
            case R.id.action_goto_settings:
                startActivity(new Intent(this, SettingsActivity.class));
                overridePendingTransition(R.anim.pic_in, R.anim.pic_out);
                break;
            default:
                break;
        }
    }

    private boolean isLoggedIn() {
        return App.userInfo.isLogin();
    }

    /**
     * Runs after onCreate and again on each return to the screen. It updates row visibility for
     * the current user and loads the shop logo through App.imageLoader into the NetworkImageView.
     * That view shows the default shop image set in onCreate while loading or on error.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AVAnalytics.onResume(this);
        // Only a logged-in user of type 2 sees the eight shop-management rows, member rows
        // included; for any other user they are removed from the layout with GONE. A change to the
        // user's login or type therefore shows up on return to this screen.
        if (App.userInfo.isLogin() && App.userInfo.getType() == 2) {
            gotoShopInfoItem.setVisibility(View.VISIBLE);
            gotoClerkItem.setVisibility(View.VISIBLE);
            gotoShopNewsItem.setVisibility(View.VISIBLE);
            gotoStatisticItem.setVisibility(View.VISIBLE);
            gotoHistoryItem.setVisibility(View.VISIBLE);
            gotoCommentsItem.setVisibility(View.VISIBLE);
            gotoMemberItem.setVisibility(View.VISIBLE);
            gotoMemberIncomeItem.setVisibility(View.VISIBLE);
        } else {
            gotoShopInfoItem.setVisibility(View.GONE);
            gotoClerkItem.setVisibility(View.GONE);
            gotoShopNewsItem.setVisibility(View.GONE);
            gotoStatisticItem.setVisibility(View.GONE);
            gotoHistoryItem.setVisibility(View.GONE);
            gotoCommentsItem.setVisibility(View.GONE);
            gotoMemberItem.setVisibility(View.GONE);
            gotoMemberIncomeItem.setVisibility(View.GONE);
        }

        ((NetworkImageView) findViewById(R.id.niv_shop_logo)).setImageUrl(
                App.userInfo.getmShop().getLogo().getUrl(), App.imageLoader);
    }
}
