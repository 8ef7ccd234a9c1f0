/*
 * Covers the member screens reached from the shop centre: the member list and a member's detail,
 * the member income summary, the coin exchange and its rules page. Each test signs in as the
 * owner, opens a centre row, then moves on with open, which follows the started activity without
 * idling first. Rows are found by their custom view class through rows, which stops at a matching
 * view and does not check visibility. The last tests change the Backend store directly after a
 * screen has loaded, as another device would, and check that a refused change leaves the shown and
 * stored values as they were.
 */
package com.welvomex.sis_market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import com.avos.avoscloud.backend.Backend;
import com.welvomex.sis_market.activity.MemberDetailActivity;
import com.welvomex.sis_market.activity.MemberIncomeActivity;
import com.welvomex.sis_market.activity.MemberIncomeExchangeActivity;
import com.welvomex.sis_market.activity.MemberIncomeExchangeRuleActivity;
import com.welvomex.sis_market.activity.MemberListActivity;
import com.welvomex.sis_market.customview.MemberIncomeExchangeItem;
import com.welvomex.sis_market.customview.MemberIncomeItem;
import com.welvomex.sis_market.customview.MemberItem;
import com.welvomex.sis_market.dialog.ExchangeSuccessDialog;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 6: members, member detail, member income, exchange and its rules. */
public class MembersTest extends AppTest {

    // ---- helpers

    /** Signs in as the owner and opens a row of the shop centre (action_goto_member or _member_income). */
    static <T extends Activity> T fromCentre(int row) throws Exception {
        // Same sign-in path as CentreTest's centre helper, but row picks which centre row to
        // click, so one helper serves the list and the income screens.
        Activity main = signIn(OWNER, OWNER_PASSWORD);
        main.findViewById(R.id.action_manager).performClick();
        Activity centre = follow(main);
        centre.findViewById(row).performClick();
        return follow(centre);
    }

    static <T extends Activity> T open(Activity from, int id) throws Exception {
        // No idle between the click and follow, so only an activity the click starts at once is
        // found; follow's start then idles 100 ms.
        from.findViewById(id).performClick();
        return follow(from);
    }

    /** The detail of the list's first member (the customer 13800000003, remark 老顾客). */
    static MemberDetailActivity firstMember() throws Exception {
        // The tests using this expect the first MemberItem row to be the member record sm-01 with
        // the remark 老顾客.
        MemberListActivity list = fromCentre(R.id.action_goto_member);
        rows(list, MemberItem.class).get(0).findViewById(R.id.root).performClick();
        return follow(list);
    }

    static <T extends View> List<T> rows(View root, Class<T> cls) {
        List<T> found = new ArrayList<>();
        // A matched view is added without searching inside it, so rows nested within a row are not
        // listed; hidden views are included, unlike the id search in CentreTest.
        if (cls.isInstance(root)) found.add(cls.cast(root));
        else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) found.addAll(rows(((ViewGroup) root).getChildAt(i), cls));
        }
        return found;
    }

    static <T extends View> List<T> rows(Activity a, Class<T> cls) {
        return rows(a.getWindow().getDecorView(), cls);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** Scrolls a pull-to-refresh view to its bottom and pulls up: loads more when load-more is on. */
    static void pullUp(View scroll) {
        // ACTION_DOWN at y 900 and ACTION_UP at y 100, 100 ms apart, make an 800 px upward drag at
        // the bottom; the 200 ms idle lets the next page load.
        scroll.scrollTo(0, 100000);
        long t = SystemClock.uptimeMillis();
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 900, 0));
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 100, 0));
        idle(200);
    }

    /** Picks an item of the member detail's filter dialog. */
    static void filter(Activity detail, int which) {
        // The filter button opens an AlertDialog list; clickOnItem picks entry which, and the
        // detail reloads its records for that choice.
        detail.findViewById(R.id.action_filter).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(which);
        idle(200);
    }

    static void type(Activity a, String amount) {
        ((EditText) a.findViewById(R.id.et_money)).setText(amount);
    }

    /**
     * The shop's account record holding accountBalance; tests read it to check an exchange and
     * write it to change the balance behind the screen.
     */
    static Map<String, Object> shopAccount() {
        return Backend.get().first("shopAttributes", "shopId", "shop-1");
    }

    // ---- one test a job

    @Test
    public void memberListShowsTotalsPagesOfTenAndOpensDetail() throws Exception {
        MemberListActivity list = fromCentre(R.id.action_goto_member);
        // Balance 350 and total 900 coins, with 12 members in all.
        assertEquals("350", text(list, R.id.tv_balance_coins));
        assertEquals("900", text(list, R.id.tv_sum_coins));
        assertEquals("12", text(list, R.id.tv_sum_count));
        List<MemberItem> rows = rows(list, MemberItem.class);
        // The first page holds 10 of the 12 members.
        assertEquals(10, rows.size());
        assertEquals("老顾客", text(rows.get(0), R.id.tv_remark));
        assertEquals("138****0003", text(rows.get(0), R.id.tv_user_phone));
        assertEquals("32", text(rows.get(0), R.id.tv_total));

        // The first pull-up adds the last 2; the second finds no more and must not add rows again,
        // so the count stays 12.
        pullUp(list.findViewById(R.id.xsv_members));
        assertEquals(12, rows(list, MemberItem.class).size());
        pullUp(list.findViewById(R.id.xsv_members));
        assertEquals(12, rows(list, MemberItem.class).size());

        rows.get(1).findViewById(R.id.root).performClick();
        // The detail is checked by its intent extras, not started: the second row passes member
        // sm-02 and user u-c02.
        Intent detail = next(list);
        assertEquals(MemberDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("sm-02", detail.getStringExtra("memberId"));
        assertEquals("u-c02", detail.getStringExtra("userId"));
    }

    @Test
    public void memberDetailShowsHeaderFiltersRecordsDialsAndSavesRemark() throws Exception {
        MemberDetailActivity detail = firstMember();
        assertEquals("老顾客", text(detail, R.id.tv_remark));
        // The header shows the duration in days, total coins and this week's coins; with no filter
        // all 5 income records show.
        assertEquals("60天", text(detail, R.id.tv_duration));
        assertEquals("32", text(detail, R.id.tv_sum_coins));
        assertEquals("16", text(detail, R.id.tv_week_coins));
        assertEquals(5, rows(detail, MemberIncomeItem.class).size());

        // Filter item 0 narrows the records to one of +5, and the chosen label becomes the filter
        // button's text.
        filter(detail, 0);
        assertEquals("本日贡献", text(detail, R.id.action_filter));
        List<MemberIncomeItem> today = rows(detail, MemberIncomeItem.class);
        assertEquals(1, today.size());
        assertEquals("+5个", text(today.get(0), R.id.tv_count));

        detail.findViewById(R.id.action_call).performClick();
        // The call button prepares an ACTION_DIAL to the member's own phone.
        Intent dial = next(detail);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000003", dial.getDataString());

        detail.findViewById(R.id.action_change_remark).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_remark)).setText(" 送货上门 ");
        // The remark was typed with spaces around it and is saved trimmed, both on screen and in
        // record sm-01.
        dialog.findViewById(R.id.action_confirm).performClick();
        idle(200);
        assertEquals("送货上门", text(detail, R.id.tv_remark));
        assertEquals("送货上门", Backend.get().byId("members", "sm-01").get("remark"));
    }

    @Test
    public void memberIncomeShowsSummaryAndExchangeRecords() throws Exception {
        MemberIncomeActivity income = fromCentre(R.id.action_goto_member_income);
        // 350 coins left and 550 used for 45 yuan; 350 + 550 = 900, the total the member list
        // shows.
        assertEquals("350", text(income, R.id.tv_balance_coins));
        assertEquals("550", text(income, R.id.tv_used_coins));
        assertEquals("45元", text(income, R.id.tv_used_cash));
        assertEquals("7", text(income, R.id.tv_today_coins));
        assertEquals("25", text(income, R.id.tv_week_coins));
        assertEquals("39", text(income, R.id.tv_month_coins));
        // The first seeded record is pending at a 10:1 rate and the third succeeded at 20:1, so
        // each row shows its own rate.
        List<MemberIncomeExchangeItem> rows = rows(income, MemberIncomeExchangeItem.class);
        assertEquals(3, rows.size());
        assertEquals("审核中", text(rows.get(0), R.id.tv_status));
        assertEquals("10:1", text(rows.get(0), R.id.tv_rate));
        assertEquals("成功", text(rows.get(2), R.id.tv_status));
        assertEquals("20:1", text(rows.get(2), R.id.tv_rate));
    }

    @Test
    public void exchangeChecksAmountAsTypedStoresRecordAndLowersBalance() throws Exception {
        MemberIncomeExchangeActivity exchange = open(fromCentre(R.id.action_goto_member_income), R.id.action_goto_exchange);
        // 100 coins minimum at 10 coins per yuan: 350 coins allow at most 35 yuan, the hint shown.
        assertEquals("100猪币起兑，10猪币=1元", text(exchange, R.id.tv_rate));
        EditText money = exchange.findViewById(R.id.et_money);
        View button = exchange.findViewById(R.id.action_exchange);
        assertEquals("最多可兑换35元", money.getHint().toString());

        // 9 yuan is 90 coins, under the 100-coin minimum; errors show straight after setText with
        // no idle, and the button turns off.
        type(exchange, "9");
        assertEquals("没有达到起兑数量", money.getError().toString());
        assertFalse(button.isEnabled());
        // 36 yuan would need 360 coins, above the 350 balance.
        type(exchange, "36");
        assertEquals("不能大于最大可兑换金额", money.getError().toString());
        assertFalse(button.isEnabled());
        // 20 yuan uses 200 coins and leaves 150, shown in the tips.
        type(exchange, "20");
        assertEquals("消耗200猪币，剩余150猪币", text(exchange, R.id.tv_tips));
        assertTrue(button.isEnabled());
        // An amount past the int range must give the same too-large error rather than crash.
        type(exchange, "99999999999");
        assertEquals("不能大于最大可兑换金额", money.getError().toString());
        assertFalse(button.isEnabled());
        type(exchange, "20");

        // The store balance drops to 350 - 200 = 150, the screen and hint follow with 15 yuan, and
        // the new record sits at index 3, after the 3 seeded ones.
        button.performClick();
        idle(300);
        assertEquals(150, shopAccount().get("accountBalance"));
        assertEquals("150", text(exchange, R.id.tv_balance_coins));
        assertEquals("最多可兑换15元", money.getHint().toString());
        Map<String, Object> record = Backend.get().collection("convertRecords").get(3);
        assertEquals(200, record.get("exchangeNumber"));
        assertEquals(1, record.get("status"));
        assertEquals("er-1", record.get("rateId"));
        // Success shows an ExchangeSuccessDialog whose confirm button finishes the screen.
        Dialog success = ShadowDialog.getLatestDialog();
        assertTrue(success instanceof ExchangeSuccessDialog && success.isShowing());
        success.findViewById(R.id.action_confirm).performClick();
        assertTrue(exchange.isFinishing());
    }

    @Test
    public void exchangeRulesShowPageAndDial() throws Exception {
        MemberIncomeExchangeRuleActivity rules = open(fromCentre(R.id.action_goto_member_income), R.id.action_goto_exchange_rule);
        WebView page = rules.findViewById(R.id.wv_rule);
        // The rules page is a WebView loaded from an http URL.
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("http://"));
        rules.findViewById(R.id.action_call).performClick();
        Intent dial = next(rules);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
    }

    // ---- rules and error paths

    @Test
    public void filterChoicesSendThePeriodCodesTheBackendFollows() throws Exception {
        // Items 1, 2 and 3 widen the records step by step to 3, 4 and all 5, against 1 for item 0.
        MemberDetailActivity detail = firstMember();
        filter(detail, 1);
        assertEquals(3, rows(detail, MemberIncomeItem.class).size());
        filter(detail, 2);
        assertEquals(4, rows(detail, MemberIncomeItem.class).size());
        filter(detail, 3);
        assertEquals(5, rows(detail, MemberIncomeItem.class).size());
    }

    @Test
    public void refusedRemarkPutsTheOldOneBack() throws Exception {
        MemberDetailActivity detail = firstMember();
        // sm-01 is removed after the detail loaded, so the save must fail.
        Backend.get().collection("members").remove(Backend.get().byId("members", "sm-01"));
        detail.findViewById(R.id.action_change_remark).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_remark)).setText("VIP");
        dialog.findViewById(R.id.action_confirm).performClick();
        // The new remark shows at once, before the store answers; after the failure toast the old
        // remark is put back.
        assertEquals("VIP", text(detail, R.id.tv_remark));
        idle(200);
        assertEquals("修改备注失败", ShadowToast.getTextOfLatestToast());
        assertEquals("老顾客", text(detail, R.id.tv_remark));
    }

    @Test
    public void refusedExchangeLeavesBalanceAndEnablesTheButtonAgain() throws Exception {
        MemberIncomeExchangeActivity exchange = open(fromCentre(R.id.action_goto_member_income), R.id.action_goto_exchange);
        // 30 yuan needs 300 coins: allowed against the 350 shown, but more than the 250 the store
        // holds once the next line runs.
        type(exchange, "30");
        // the balance falls behind the screen's back (an exchange from another device)
        shopAccount().put("accountBalance", 250);
        exchange.findViewById(R.id.action_exchange).performClick();
        // The button stays off while the request is out and is enabled again after the failure.
        assertFalse(exchange.findViewById(R.id.action_exchange).isEnabled());
        idle(300);
        assertEquals("兑换失败", ShadowToast.getTextOfLatestToast());
        assertTrue(exchange.findViewById(R.id.action_exchange).isEnabled());
        // The failure refreshes the shown balance to the store's 250; no record is added and no
        // success dialog shows.
        assertEquals("250", text(exchange, R.id.tv_balance_coins));
        assertEquals(3, Backend.get().collection("convertRecords").size());
        assertEquals(250, shopAccount().get("accountBalance"));
        assertFalse(ShadowDialog.getLatestDialog() instanceof ExchangeSuccessDialog);
    }
}
