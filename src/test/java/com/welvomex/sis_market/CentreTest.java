/*
 * Drives the shop centre end to end under Robolectric: each test signs in through the login
 * screen, opens the centre from the main screen's manager button, clicks through to one job, then
 * checks both the text on the screens and the records left in the Backend store. The helpers click
 * views and run the main looper for fixed spans of app time so queued work completes, follow the
 * activity a screen started, or keep an ActivityController so a list screen can be brought to the
 * front again after the screen above it finishes. Several tests change the store directly between
 * steps, as another device would, and check that the screen refuses the stale action. AppTest
 * resets the store before each test, so every test starts from the same seeded records.
 */
package com.welvomex.sis_market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.backend.Backend;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.welvomex.sis_market.activity.CenterActivity;
import com.welvomex.sis_market.activity.LoginActivity;
import com.welvomex.sis_market.activity.UpdateShopInfoActivity;
import com.welvomex.sis_market.model.UserInfo;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The shop centre (issue 5): each job from the main screen's 店铺 button. */
public class CentreTest extends AppTest {

    /**
     * Shortcut to the shared store that AppTest resets before each test; tests read it to check
     * what a screen saved and write to it to change data behind a screen's back.
     */
    private static Backend store() {
        return Backend.get();
    }

    /** Signs in and opens the shop centre from the main screen. */
    private static CenterActivity centre(String phone, String password) throws Exception {
        // signIn already follows the login screen to the screen it opens, so main is the activity
        // the login leads to, the one holding the manager button.
        Activity main = signIn(phone, password);
        main.findViewById(R.id.action_manager).performClick();
        return follow(main);
    }

    /** Clicks a view and starts the screen it opens, kept as a controller to bring it to the front again. */
    private static <T extends Activity> ActivityController<T> openKept(Activity from, int id) throws Exception {
        // Unlike open, this builds the activity itself and returns the controller, because back
        // needs the controller to run the lifecycle again; the unchecked cast trusts the started
        // intent's class to match T.
        from.findViewById(id).performClick();
        Intent i = next(from);
        ActivityController<T> c = Robolectric.buildActivity((Class<T>) Class.forName(i.getComponent().getClassName()), i).setup();
        idle(300);
        return c;
    }

    /** The screen comes to the front again, as when the one above it finishes. */
    private static void back(ActivityController<?> c) {
        // Runs the lifecycle calls Android makes when a stopped screen returns, so a screen that
        // reloads in onRestart, onStart or onResume shows what the finished child screen saved;
        // the 500 ms idle lets that reload complete.
        c.pause().stop().restart().start().resume();
        idle(500);
    }

    /** Clicks a view and starts the screen it opens. */
    private static <T extends Activity> T open(Activity from, int id) throws Exception {
        // The 300 ms idle lets the click's work run before follow reads the started intent; follow
        // throws an AssertionError when nothing was started.
        from.findViewById(id).performClick();
        idle(300);
        return follow(from);
    }

    /**
     * Waits 500 ms of app time after the click, enough for the store calls the tests expect to
     * have answered before they check toasts or records.
     */
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle(500);
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Gives the latest toast since the last reset, so a check can pass on an older toast with the
     * same text; the news test resets toasts between two checks for this reason.
     */
    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** A finger drag of dy pixels on a view (down, then up dy lower). */
    private static void drag(View v, float dy) {
        // MotionEvent.obtain takes down time, event time, action, x, y and meta state; only the y
        // of ACTION_UP differs, so dy is the whole movement, negative for an upward drag. Example:
        // dy -300 releases at y 200.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 500, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 500 + dy, 0));
        idle(500);
    }

    /** Scrolls a list to its end and pulls up there (load more). */
    private static void pullUp(View list) {
        // The upward drag of 300 px comes after the scroll, so it acts as the pull-up the comments
        // list needs to load its next page, which the comments test checks as 10 rows growing to
        // 12.
        list.scrollTo(0, 100000);
        drag(list, -300);
    }

    /** The visible views with this id, in screen order. */
    private static List<View> views(Activity a, int id) {
        List<View> found = new ArrayList<>();
        collect(a.getWindow().getDecorView(), id, found);
        return found;
    }

    private static void collect(View v, int id, List<View> found) {
        // Returning on a view that isn't VISIBLE also skips its whole subtree, so rows inside a
        // hidden tab or a GONE panel are never counted; children are visited in child-index order
        // after their parent.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v.getId() == id) found.add(v);
        if (v instanceof ViewGroup) {
            // The search continues into a matched view's children too, so nested views sharing the
            // id are all returned.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), id, found);
        }
    }

    private static List<String> texts(Activity a, int id) {
        List<String> found = new ArrayList<>();
        // Each match is cast to TextView, so every visible view with this id must be one or the
        // cast throws ClassCastException.
        for (View v : views(a, id)) found.add(((TextView) v).getText().toString());
        return found;
    }

    /** Turns a wheel of the time picker by rows. */
    private static void turn(View wheel, int rows) {
        // Each row counts as a third of the wheel's height, at least 1 px so a wheel with no
        // measured height still moves; example: a 300 px wheel turned 9 rows is dragged -900 px,
        // an upward drag.
        drag(wheel, -rows * Math.max(1, wheel.getHeight() / 3f));
    }

    private static Map<String, Object> shop1() {
        // The seeded shop every test here works on, read straight from the store so it shows what
        // the screens saved.
        return store().byId("shops", "shop-1");
    }

    /** An order of shop-1 made at the given time. */
    private static void order(long millis, int status, double amount, String customer) {
        // The fields the statistics screen reads: shop, status code, amount, and the customer key
        // whose distinct values the test expects as the visit count.
        Map<String, Object> o = new HashMap<>();
        o.put("shopId", "shop-1");
        o.put("orderStatus", status);
        o.put("amount", amount);
        o.put("userAttribute", customer);
        // createdAt is set on the map insert returns, giving each order a chosen age; Backend.iso
        // turns the millis into the stored time string.
        store().insert("orders", o).put("createdAt", Backend.iso(millis));
    }

    // ---- the jobs

    @Test
    public void centreShowsTheShopAndTheMenuOfTheRole() throws Exception {
        CenterActivity owner = centre(OWNER, OWNER_PASSWORD);
        assertEquals("好邻居便利店", text(owner, R.id.tv_shop_name));
        // The level icon is checked by the drawable resource it was created from, expected to be
        // the one UserInfo.getStarId returns for the value 120.
        assertEquals(UserInfo.getStarId(120), shadowOf(((ImageView) owner.findViewById(R.id.iv_shop_level)).getDrawable()).getCreatedFromResId());
        // Checks the shop held in App.userInfo after sign-in rather than a view: its logo URL ends
        // with the seeded logo file's id and name.
        assertTrue(App.userInfo.getmShop().getLogo().getUrl().endsWith("/f-logo-1/shop_logo.png"));
        assertEquals(View.VISIBLE, owner.findViewById(R.id.action_goto_clerk).getVisibility());
        assertEquals(View.VISIBLE, owner.findViewById(R.id.action_goto_statistic).getVisibility());

        CenterActivity clerk = centre("13800000002", "clerk123");
        assertEquals("好邻居便利店", text(clerk, R.id.tv_shop_name));
        // A clerk signs into the same shop, but the owner-only rows are GONE while shared rows
        // such as settings stay visible.
        assertEquals(View.GONE, clerk.findViewById(R.id.action_goto_clerk).getVisibility());
        assertEquals(View.GONE, clerk.findViewById(R.id.action_goto_member_income).getVisibility());
        assertEquals(View.VISIBLE, clerk.findViewById(R.id.action_goto_settings).getVisibility());
    }

    @Test
    public void editShopInfoSavesHoursPriceDeliveryAndANewLogo() throws Exception {
        CenterActivity centre = centre(OWNER, OWNER_PASSWORD);
        UpdateShopInfoActivity edit = open(centre, R.id.action_goto_shop_info);
        // The form opens filled from the seeded shop record.
        assertEquals("20", text(edit, R.id.et_send_price));
        assertEquals("08:00", text(edit, R.id.tv_start_time));
        // Spinner position 2 is the seeded delivery choice; position 3, chosen below, is saved as
        // deliveryTime "40".
        assertEquals(2, ((Spinner) edit.findViewById(R.id.s_limit)).getSelectedItemPosition());

        // the wheel picker: the hour wheel turned 9 rows, the minute wheel 30
        click(edit, R.id.tv_start_time);
        Dialog picker = ShadowDialog.getLatestDialog();
        // Hour and minute wheels are turned separately, and the release button writes the picked
        // time back into the form as HH:mm, expected "09:30".
        turn(picker.findViewById(R.id.wvv_hour), 9);
        turn(picker.findViewById(R.id.wvv_minute), 30);
        picker.findViewById(R.id.action_release).performClick();
        assertEquals("09:30", text(edit, R.id.tv_start_time));
        type(edit, R.id.et_send_price, "25");
        ((Spinner) edit.findViewById(R.id.s_limit)).setSelection(3);

        // the logo: album, then the crop's bitmap
        click(edit, R.id.niv_shop_logo);
        // The logo click opens a choice dialog; its album button starts a pick for a result, so
        // the test answers it with receiveResult instead of starting an activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.action_album).performClick();
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Answering the pick with a content URI makes the screen start a second request, the crop,
        // which the next getNextStartedActivityForResult returns.
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        Intent crop = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop answer carries the image as a Bitmap under the "data" extra; a blank 200x200
        // bitmap is enough to give the shop a new logo file.
        shadowOf(edit).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));

        // Commit saves and finishes the screen on success; the checks after it read both the store
        // and App.userInfo, which must each hold the new values.
        click(edit, R.id.action_commit);
        assertEquals("保存店铺信息成功", toast());
        assertTrue(edit.isFinishing());
        Map<String, Object> shop = shop1();
        assertEquals(25.0, ((Number) shop.get("fromSendPrice")).doubleValue(), 0);
        assertEquals("40", shop.get("deliveryTime"));
        assertEquals("09:30", shop.get("busTimeStart"));
        // The logo field now refers to a new files record, and the cached shop's logo URL equals
        // that record's url, so the upload and the in-memory shop agree.
        assertNotEquals("f-logo-1", shop.get("logo"));
        String url = App.userInfo.getmShop().getLogo().getUrl();
        assertEquals(store().byId("files", (String) shop.get("logo")).get("url"), url);
        assertEquals("40", App.userInfo.getmShop().getDeliveryTime());
    }

    @Test
    public void locationPickerFindsAPlaceAndHandsItBackToTheSavedShop() throws Exception {
        UpdateShopInfoActivity edit = open(centre(OWNER, OWNER_PASSWORD), R.id.action_goto_shop_info);
        edit.findViewById(R.id.ll_address).performClick();
        Intent request = shadowOf(edit).getNextStartedActivityForResult().intent;
        // The picker is started by hand from the request intent because it was started for a
        // result; request is kept to feed the result back to the edit screen later.
        Activity picker = start((Class<Activity>) Class.forName(request.getComponent().getClassName()), request);
        // confirm before the first lookup has an answer: nothing to hand back yet
        click(picker, R.id.action_confirm);
        // Confirm before any address is known leaves the picker open and sets no result.
        assertFalse(picker.isFinishing());
        // 2500 ms covers the picker's first location lookup, after which the current address is
        // filled.
        idle(2500);
        // the map went to the device's position, whose nearest place is 解放碑
        assertEquals("重庆市渝中区民权路", text(picker, R.id.tv_cur_address));

        type(picker, R.id.et_keyword, "洪崖");
        idle(300);
        ListView list = (ListView) picker.findViewById(R.id.lv_suggestion);
        // Typing a keyword fills the suggestion list after a short idle; clicking its first row
        // moves the picker to that place and looks its address up again.
        assertEquals("洪崖洞", list.getAdapter().getItem(0));
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        idle(2500);
        assertEquals("重庆市渝中区嘉陵江滨江路88号", text(picker, R.id.tv_cur_address));
        type(picker, R.id.et_detail_address, "2号门");
        click(picker, R.id.action_confirm);
        // The result carries the place's coordinates as double extras; latitude is compared within
        // 0.001.
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(29.57, result.getDoubleExtra("latitude", 0), 0.001);

        // receiveResult hands the picker's code and intent to the edit screen as onActivityResult
        // would, and the form shows the looked-up address with the typed detail appended.
        shadowOf(edit).receiveResult(request, shadowOf(picker).getResultCode(), result);
        assertEquals("重庆市渝中区嘉陵江滨江路88号2号门", text(edit, R.id.tv_address));
        click(edit, R.id.action_commit);
        assertEquals("保存店铺信息成功", toast());
        Map<String, Object> shop = shop1();
        // Saving stores the district as area and the coordinates under geoPoint, and the cached
        // shop's detail address matches the form.
        assertEquals("渝中区", shop.get("area"));
        assertEquals(29.57, ((Number) ((Map) shop.get("geoPoint")).get("latitude")).doubleValue(), 0.001);
        assertEquals("重庆市渝中区嘉陵江滨江路88号2号门", App.userInfo.getmShop().getDetailAddr());
    }

    @Test
    public void qrCodeEncodesTheShopPhone() throws Exception {
        Activity qr = open(centre(OWNER, OWNER_PASSWORD), R.id.action_goto_code);
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.iv_code)).getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)));
        // The shown image is read back pixel by pixel into RGBLuminanceSource and decoded with
        // QRCodeReader, so the check passes only if the code on screen holds the owner's phone;
        // decode throws if no code is found.
        assertEquals("13800000001", new QRCodeReader().decode(image).getText());
    }

    @Test
    public void clerksAreListedAddedAndDeleted() throws Exception {
        // Kept as a controller so the list can be resumed after the add screen finishes and show
        // the new clerk.
        ActivityController<Activity> list = openKept(centre(OWNER, OWNER_PASSWORD), R.id.action_goto_clerk);
        Activity clerks = list.get();
        assertEquals(List.of("小李"), texts(clerks, R.id.tv_name));

        Activity add = open(clerks, R.id.action_goto_add);
        type(add, R.id.et_name, "小王");
        // a customer's phone is another account's: refused, the form stays
        type(add, R.id.et_phone, "13800000003");
        // A phone already used by another account is refused with a toast and the add screen stays
        // open, so the same form is retried with a fresh number.
        click(add, R.id.action_commit);
        assertEquals("该手机号已被注册", toast());
        assertFalse(add.isFinishing());
        type(add, R.id.et_phone, "13700000009");
        click(add, R.id.action_commit);
        assertEquals("店员添加成功", toast());
        assertTrue(add.isFinishing());
        // Bringing the list back shows the new clerk after the existing one, with the typed phone.
        back(list);
        assertEquals(List.of("小李", "小王"), texts(clerks, R.id.tv_name));
        assertEquals("13700000009", texts(clerks, R.id.tv_phone).get(1));

        // The delete button of the second visible row, the clerk just added.
        views(clerks, R.id.action_delete).get(1).performClick();
        idle(500);
        assertEquals("删除店员成功", toast());
        assertEquals(List.of("小李"), texts(clerks, R.id.tv_name));
        // Deleting a clerk turns the clerk's user account off through its enable field instead of
        // removing the user.
        assertEquals(false, store().first("users", "username", "13700000009").get("enable"));
        // a clerk deleted meanwhile (from another device) is refused
        store().collection("shopUsers").remove(store().byId("shopUsers", "su-1"));
        views(clerks, R.id.action_delete).get(0).performClick();
        idle(500);
        // With su-1 removed from the store while the list still shows its row, the delete fails
        // with a not-found toast.
        assertEquals("店员不存在", toast());
    }

    @Test
    public void commentsAreCountedFilteredAndPaged() throws Exception {
        Activity comments = open(centre(OWNER, OWNER_PASSWORD), R.id.action_goto_comments);
        // Each tab label carries its count in parentheses; the all tab's 12 is 7 good + 3 middle +
        // 2 bad.
        assertEquals("全部(12)", text(comments, R.id.rb_all));
        assertEquals("好评(7)", text(comments, R.id.rb_good));
        assertEquals("中评(3)", text(comments, R.id.rb_middle));
        assertEquals("差评(2)", text(comments, R.id.rb_bad));
        // Only the first page of 10 shows before paging.
        assertEquals(10, texts(comments, R.id.tv_comment).size());
        assertEquals("送货很快，东西新鲜", texts(comments, R.id.tv_comment).get(0));

        // One pull-up at the end loads the remaining 2, giving all 12.
        pullUp(comments.findViewById(R.id.xsv_comments));
        assertEquals(12, texts(comments, R.id.tv_comment).size());
        assertEquals("商品过期了", texts(comments, R.id.tv_comment).get(11));

        click(comments, R.id.rb_bad);
        // The bad tab lists only its two comments, and customer phones show with the middle four
        // digits masked.
        assertEquals(List.of("等了一个多小时", "商品过期了"), texts(comments, R.id.tv_comment));
        assertEquals(List.of("139****0012", "138****0003"), texts(comments, R.id.tv_user_phone));
        click(comments, R.id.rb_middle);
        assertEquals(3, texts(comments, R.id.tv_comment).size());
    }

    @Test
    public void newsArePublishedEditedAndDeleted() throws Exception {
        ActivityController<Activity> list = openKept(centre(OWNER, OWNER_PASSWORD), R.id.action_goto_shop_news);
        Activity news = list.get();
        List<String> rows = texts(news, R.id.tv_content);
        assertEquals(3, rows.size());
        assertTrue(rows.get(0).endsWith("本店新到一批进口零食，欢迎选购"));

        Activity publish = open(news, R.id.action_goto_release);
        // Releasing with empty content adds no record: shop-1 keeps its 3 seeded entries.
        click(publish, R.id.action_release);
        assertEquals(3, store().where("dynamicStates", "shopId", "shop-1").size());
        type(publish, R.id.et_content, "周末全场八折");
        click(publish, R.id.action_release);
        assertEquals("发布成功", toast());
        // After the publish screen finishes, the resumed list shows the new entry first; each
        // row's text ends with the entry's content.
        back(list);
        assertTrue(texts(news, R.id.tv_content).get(0).endsWith("周末全场八折"));

        // Clicking a row's root opens that entry's detail, filled with its content and editable.
        views(news, R.id.root).get(0).performClick();
        Activity detail = follow(news);
        assertEquals("周末全场八折", text(detail, R.id.et_content));
        type(detail, R.id.et_content, "周末全场七折");
        click(detail, R.id.action_release);
        assertEquals("发布成功", toast());
        // Editing changes the existing record: exactly one entry carries the new text.
        assertEquals(1, store().where("dynamicStates", "content", "周末全场七折").size());

        back(list);
        views(news, R.id.root).get(0).performClick();
        detail = follow(news);
        click(detail, R.id.action_delete);
        assertEquals("删除成功", toast());
        // Deleting brings shop-1 back to its 3 seeded entries and removes the edited text.
        assertEquals(3, store().where("dynamicStates", "shopId", "shop-1").size());
        assertTrue(store().where("dynamicStates", "content", "周末全场七折").isEmpty());

        // an entry deleted meanwhile (from another device): edit and delete are refused, the screen stays
        back(list);
        views(news, R.id.root).get(0).performClick();
        detail = follow(news);
        // ds-1 is removed from the store after the detail opened, so release and delete both act
        // on a record that no longer exists.
        store().collection("dynamicStates").remove(store().byId("dynamicStates", "ds-1"));
        click(detail, R.id.action_release);
        assertEquals("动态不存在", toast());
        // Resetting toasts makes the next check see only the toast from delete, not the one
        // release left.
        ShadowToast.reset();
        click(detail, R.id.action_delete);
        assertEquals("动态不存在", toast());
        assertFalse(detail.isFinishing());
    }

    @Test
    public void statisticsAreComputedFromTheShopsOrders() throws Exception {
        // Clears shop-1's seeded orders so the figures come only from the orders made below.
        store().collection("orders").removeIf(o -> "shop-1".equals(o.get("shopId")));
        long now = System.currentTimeMillis();
        // Ages in ms: 3600000 is an hour, 86400000 a day. The last 7 days hold four orders from
        // ua-01 twice, ua-02 and ua-03, so 3 visits; the 8-day order falls outside. Status 4
        // orders make the finished sum 30 + 20 = 50, average 50 / 2 = 25, finish rate 2 / 4 = 50%;
        // the test expects 3 of the 4 to count as accepted, 75%.
        order(now - 3600000L, 4, 30, "ua-01");
        order(now - 2 * 86400000L, 4, 20, "ua-01");
        order(now - 3 * 86400000L, 2, 9, "ua-02");
        order(now - 6 * 86400000L, 5, 5, "ua-03");
        order(now - 8 * 86400000L, 4, 99, "ua-04");
        Calendar twoMonthsBack = Calendar.getInstance();
        twoMonthsBack.add(Calendar.MONTH, -2);
        twoMonthsBack.set(Calendar.DAY_OF_MONTH, 15);
        // Day 15 places both orders mid-month two calendar months back; only the status 4 one adds
        // to the amount, so that month shows 2 orders, 12.5 and a 50% finish rate.
        order(twoMonthsBack.getTimeInMillis(), 4, 12.5, "ua-05");
        order(twoMonthsBack.getTimeInMillis(), 1, 3, "ua-06");

        Activity stats = open(centre(OWNER, OWNER_PASSWORD), R.id.action_goto_statistic);
        // the last 7 days: 4 orders of 3 customers, 2 finished for 50, 3 accepted
        assertEquals("3", text(stats, R.id.tv_visit_count));
        assertEquals("4", text(stats, R.id.tv_order_count));
        assertEquals("\uffe550", text(stats, R.id.tv_week_amount));
        assertEquals("\uffe525", text(stats, R.id.tv_week_average));
        assertEquals("75%", text(stats, R.id.tv_order_rate));
        assertEquals("50%", text(stats, R.id.tv_finish_rate));

        Calendar lastMonth = Calendar.getInstance();
        lastMonth.add(Calendar.MONTH, -1);
        // The month view opens on the previous calendar month, labelled with year and one-based
        // month; rb_month_index_1 moves it one month further back.
        assertEquals(lastMonth.get(Calendar.YEAR) + "年" + (lastMonth.get(Calendar.MONTH) + 1) + "月", text(stats, R.id.tv_month));
        click(stats, R.id.rb_month_index_1);
        assertEquals(twoMonthsBack.get(Calendar.YEAR) + "年" + (twoMonthsBack.get(Calendar.MONTH) + 1) + "月", text(stats, R.id.tv_month));
        assertEquals("2", text(stats, R.id.tv_month_order_count));
        assertEquals("\uffe512.5", text(stats, R.id.tv_month_amount));
        assertEquals("50%", text(stats, R.id.tv_month_finish_rate));
    }

    @Test
    public void settingsCheckForUpdatesAndShowAbout() throws Exception {
        Activity settings = open(centre(OWNER, OWNER_PASSWORD), R.id.action_goto_settings);
        click(settings, R.id.action_check_update);
        // With no newer version the check answers with the up-to-date toast.
        assertEquals("已经是最新版本啦", toast());

        Activity about = open(settings, R.id.action_goto_about);
        assertEquals("Version 1.0", text(about, R.id.tv_version));
        click(about, R.id.action_call);
        Intent dial = next(about);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The call button only prepares an ACTION_DIAL intent with a tel: URI; nothing is dialled.
        assertEquals("tel:4000000000", dial.getDataString());
        click(about, R.id.tv_agree);
        // The agreement link opens an ACTION_VIEW intent.
        assertEquals(Intent.ACTION_VIEW, next(about).getAction());
    }

    @Test
    public void changingThePasswordNeedsTheOldOne() throws Exception {
        Activity settings = open(centre(OWNER, OWNER_PASSWORD), R.id.action_goto_settings);
        Activity reset = open(settings, R.id.action_goto_reset_pwd);
        type(reset, R.id.et_pwd_old, "wrong1");
        type(reset, R.id.et_pwd_new, "newpass1");
        type(reset, R.id.et_pwd_new_re, "newpass1");
        click(reset, R.id.action_reset);
        assertEquals("原密码错误", toast());
        // A wrong old password leaves the stored password unchanged.
        assertEquals("owner123", store().byId("users", "u-owner").get("password"));

        // The new-password fields keep their earlier text, so only the old password is retyped.
        type(reset, R.id.et_pwd_old, OWNER_PASSWORD);
        click(reset, R.id.action_reset);
        assertEquals("密码修改成功", toast());
        assertEquals("newpass1", store().byId("users", "u-owner").get("password"));
    }

    @Test
    public void feedbackIsSubmittedAndListedWithReplies() throws Exception {
        Activity feedback = open(centre(OWNER, OWNER_PASSWORD), R.id.action_goto_feedback);
        click(feedback, R.id.rb_list);
        // The list tab shows both seeded questions, and only one of them has an answer row.
        assertEquals(2, texts(feedback, R.id.tv_question).size());
        assertEquals(List.of("感谢您的建议，我们会在后续版本中考虑"), texts(feedback, R.id.tv_answer));

        click(feedback, R.id.rb_feedback);
        type(feedback, R.id.et_content, "太短了");
        click(feedback, R.id.action_commit);
        // Content under 15 characters is refused; the three-character text here fails.
        assertEquals("请输入大于15个字", toast());
        type(feedback, R.id.et_content, "希望订单列表可以按配送地址的远近排序显示");
        click(feedback, R.id.action_commit);
        assertEquals("提交成功", toast());
        // A successful submit clears the field, and the list then shows the new question first, 3
        // in all.
        assertEquals("", text(feedback, R.id.et_content));
        click(feedback, R.id.rb_list);
        List<String> questions = texts(feedback, R.id.tv_question);
        assertEquals(3, questions.size());
        assertEquals("希望订单列表可以按配送地址的远近排序显示", questions.get(0));
    }

    @Test
    public void logoutUnbindsTheDeviceAndOpensTheLogin() throws Exception {
        CenterActivity centre = centre(OWNER, OWNER_PASSWORD);
        // Signing in leaves a non-empty installationId on the owner's user record.
        assertFalse(((String) store().byId("users", "u-owner").get("installationId")).isEmpty());
        click(centre, R.id.action_logout);
        // Logout clears installationId to an empty string and signs out the AVUser before starting
        // the login screen with relogin set.
        assertEquals("", store().byId("users", "u-owner").get("installationId"));
        assertNull(AVUser.getCurrentUser());
        Intent login = next(centre);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("relogin", false));
    }
}
