/*
 * Drives the order screens of the shop app under Robolectric against the in-memory Backend, the
 * way a shop owner or a clerk would. Each test signs in through the shared AppTest helpers, clicks
 * or pulls real views, then checks what the screens show and what records the Backend holds. The
 * helpers find rows by walking the view tree, since each list row repeats the same ids, and they
 * read order numbers by their last two digits. Tests change the seeded records by putting into the
 * maps the Backend returns, and they send pushes through Pushes to reach the app's receivers,
 * notifications and alarm.
 */
package com.welvomex.sis_market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import com.avos.avoscloud.backend.Backend;
import com.avos.avoscloud.backend.Pushes;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.welvomex.sis_market.activity.CenterActivity;
import com.welvomex.sis_market.activity.MainActivity;
import com.welvomex.sis_market.activity.MessagesActivity;
import com.welvomex.sis_market.activity.MissionListActivity;
import com.welvomex.sis_market.activity.OrderDetailActivity;
import com.welvomex.sis_market.activity.OrderLocationActivity;
import com.welvomex.sis_market.activity.ReloginTipActivity;
import com.welvomex.sis_market.activity.ShopHistoryActivity;
import com.welvomex.sis_market.activity.WelcomeActivity;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 3: the orders tabs, order detail and location, shop status, messages, missions, history, pushes. */
public class OrdersTest extends AppTest {

    // ---- helpers

    /** The last two digits of each order number shown under root, in screen order. */
    static List<String> nos(View root) {
        // Reading only the last two characters keeps the expected lists short: "订单编号:201508250002"
        // yields "02". A text shorter than two characters makes substring throw.
        List<String> nos = new ArrayList<>();
        // The view walk keeps layout order, so this list follows the rows from top to bottom.
        for (TextView t : views(root, R.id.tv_order_sn, TextView.class)) {
            String s = t.getText().toString();
            // The two-digit suffix lets a test name orders o-01 to o-24 as "01" to "24".
            nos.add(s.substring(s.length() - 2));
        }
        return nos;
    }

    /**
     * Walks the tree depth-first with each parent ahead of its children, so matches come back in
     * screen order. findViewById would return only the first match, and each list row repeats its
     * ids. cls.cast throws ClassCastException if a view with the id is not of the given class.
     */
    static <T extends View> List<T> views(View root, int id, Class<T> cls) {
        List<T> found = new ArrayList<>();
        // The root itself is checked too, so calling this on a single row finds ids on that row's
        // own view.
        if (root.getId() == id) found.add(cls.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) found.addAll(views(((ViewGroup) root).getChildAt(i), id, cls));
        }
        return found;
    }

    static String text(Activity a, int id) {
        // The cast fails with a NullPointerException if the activity has no view with this id.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static View orders(Activity main) {
        // The main screen has one list view, and the tabs only swap its contents, so every tab
        // test reads its rows here.
        return main.findViewById(R.id.xsv_orders);
    }

    static String toast() {
        // Robolectric keeps the text of the latest toast until reset, so a toast from an earlier
        // step can still be the latest.
        CharSequence t = ShadowToast.getTextOfLatestToast();
        return t == null ? null : t.toString();
    }

    static Map<String, Object> order(String id) {
        // Tests put into the returned map to change an order before the app reads it again, for
        // example moving o-01 to status 5 before a refresh.
        return Backend.get().byId("orders", id);
    }

    /** A pull on a pull-to-refresh view: down (dy > 0) refreshes, up loads more (after scrolling to the end). */
    static void pull(View v, float dy) {
        // An upward pull only loads more from the end of the list, so the view scrolls to 1 << 20
        // = 1048576 pixels first; a downward pull starts from the top.
        v.scrollTo(0, dy < 0 ? 1 << 20 : 0);
        // The press is at y 300 and the release at 300 + dy, with no move events between: dy =
        // -300 releases at y 0, an upward drag of 300 pixels.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 300, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, 300 + dy, 0));
        // The wait gives the refresh or the next page time to load before the caller reads the
        // rows.
        idle(500);
    }

    /** The confirm dialog of an order: the first confirm dials the customer, the second accepts. */
    static Intent confirmTwice(Activity a) {
        Dialog d = ShadowDialog.getLatestDialog();
        // The same dialog object takes both clicks.
        d.findViewById(R.id.action_confirm).performClick();
        // The dial intent has to be taken between the two clicks, before the accept step can start
        // anything else.
        Intent dial = next(a);
        d.findViewById(R.id.action_confirm).performClick();
        idle(500);
        return dial;
    }

    /**
     * Builds the payload a push carries. messageContent ends in the type number, so a type 3 push
     * carries "内容3", which the re-login check expects as its tips.
     */
    static Map<String, Object> push(int type, String orderId, int orderType, int orderStatus) {
        Map<String, Object> m = new HashMap<>();
        m.put("messageType", type);
        m.put("messageContent", "内容" + type);
        m.put("orderId", orderId);
        m.put("orderType", orderType);
        m.put("orderStatus", orderStatus);
        return m;
    }

    static Notification notification(int id) {
        Context app = RuntimeEnvironment.getApplication();
        // Robolectric's NotificationManager shadow returns null for an id with nothing posted,
        // which lets tests assert that a push or an alarm posted nothing.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    /** A first start (the guide, which loads the configuration and arms the alarm), then the sign-in. */
    static MainActivity startAndSignIn(String phone, String password) throws Exception {
        start(WelcomeActivity.class, new Intent());
        idle(1500);
        return signIn(phone, password);
    }

    static Object field(Object o, String name) throws Exception {
        // getDeclaredField only looks at the object's own runtime class, not its superclasses. A
        // wrong name throws NoSuchFieldException.
        Field f = o.getClass().getDeclaredField(name);
        // The field may be private, so access is opened before it is read.
        f.setAccessible(true);
        return f.get(o);
    }

    // ---- one test a job

    @Test
    public void pendingTabPagesNormalAndBookedOrders() throws Exception {
        // The owner's pending tab opens on normal orders, six to a page.
        MainActivity main = signIn(OWNER, OWNER_PASSWORD);
        assertEquals(Arrays.asList("01", "02", "03", "04", "05", "06"), nos(orders(main)));
        // Loading more adds the next two normal orders, 07 and 08.
        pull(orders(main), -300);
        assertEquals(Arrays.asList("01", "02", "03", "04", "05", "06", "07", "08"), nos(orders(main)));
        main.findViewById(R.id.rb_wait_book).performClick();
        idle(500);
        // The booked sub-tab lists only orders 14 and 15.
        assertEquals(Arrays.asList("14", "15"), nos(orders(main)));
        main.findViewById(R.id.rb_wait_normal).performClick();
        idle(500);
        // An order moved to status 5 no longer belongs in the pending list, so the refresh below
        // must drop 01. The first page of six then runs from 02 to 07.
        order("o-01").put("orderStatus", 5);
        pull(orders(main), 300);
        assertEquals(Arrays.asList("02", "03", "04", "05", "06", "07"), nos(orders(main)));
    }

    @Test
    public void acceptedTabListsMissionNormalAndBookedOrders() throws Exception {
        MainActivity main = signIn(OWNER, OWNER_PASSWORD);
        // The accepted tab opens on mission orders, 21 and 22, before either other sub-tab is
        // picked.
        main.findViewById(R.id.rb_tab_undone).performClick();
        idle(500);
        assertEquals(Arrays.asList("21", "22"), nos(orders(main)));
        main.findViewById(R.id.rb_undone_normal).performClick();
        idle(500);
        assertEquals(Arrays.asList("09", "10", "11"), nos(orders(main)));
        main.findViewById(R.id.rb_undone_book).performClick();
        idle(500);
        assertEquals(Arrays.asList("16", "17"), nos(orders(main)));
    }

    @Test
    public void orderCardAcceptsAndDelivers() throws Exception {
        MainActivity main = signIn(OWNER, OWNER_PASSWORD);
        // The first card shows its distance in metres and its time in minutes.
        assertEquals("256米", views(orders(main), R.id.tv_address, TextView.class).get(0).getText().toString());
        assertEquals("1分钟", views(orders(main), R.id.tv_time_content, TextView.class).get(0).getText().toString());
        // Each card has an action button; on a pending card it opens the confirm dialog.
        views(orders(main), R.id.action_shop_confirm, View.class).get(0).performClick();
        // The first confirm dials the customer's number, taken from the order.
        assertEquals("tel:13800000003", confirmTwice(main).getDataString());
        // Accepting moves the order from status 1 to 2. The card then leaves the pending list, so
        // 02 becomes the first row.
        assertEquals(2, order("o-01").get("orderStatus"));
        assertTrue(toast().startsWith("接单成功"));
        assertEquals("02", nos(orders(main)).get(0));
        List<Map<String, Object>> sent = Backend.get().where("messages", "userId", "u-customer");
        // The seed holds one message for the customer, and accepting sends a second one that names
        // the order. The stale-card test checks that a refused accept leaves the count at one.
        assertEquals(2, sent.size());
        assertEquals("o-01", ((Map<?, ?>) sent.get(1).get("data")).get("orderId"));

        main.findViewById(R.id.rb_tab_undone).performClick();
        main.findViewById(R.id.rb_undone_normal).performClick();
        idle(500);
        // The accepted order now leads the accepted normal list, ahead of the seeded 09 to 11.
        assertEquals(Arrays.asList("01", "09", "10", "11"), nos(orders(main)));
        TextView deliver = views(orders(main), R.id.action_shop_confirm, TextView.class).get(0);
        assertEquals("送货", deliver.getText().toString());
        // On an accepted card the same button starts delivery: the status goes to 3 and the label
        // changes.
        deliver.performClick();
        idle(500);
        assertEquals(3, order("o-01").get("orderStatus"));
        assertEquals("已通知客户,快出发吧!", toast());
        assertEquals("送货中", views(orders(main), R.id.action_shop_confirm, TextView.class).get(0).getText().toString());
    }

    @Test
    public void orderDetailAcceptsDeliversAndReloadsOnPush() throws Exception {
        MainActivity main = signIn(OWNER, OWNER_PASSWORD);
        // Row index 1 is order o-02, the second on the pending page.
        views(orders(main), R.id.root, View.class).get(1).performClick();
        OrderDetailActivity detail = follow(main);
        assertEquals("订单编号:201508250002", text(detail, R.id.tv_order_sn));
        assertEquals("普通订单", text(detail, R.id.tv_order_type));
        assertEquals("18元", text(detail, R.id.tv_goods_prices));
        assertEquals(2, ((ViewGroup) detail.findViewById(R.id.ll_goods_list)).getChildCount());
        // The process list gets one row per step reached: one for a new order, two once it is
        // accepted, three once delivery starts.
        assertEquals(1, ((ViewGroup) detail.findViewById(R.id.ll_process)).getChildCount());

        detail.findViewById(R.id.action_order_confirm).performClick();
        confirmTwice(detail);
        assertEquals(2, order("o-02").get("orderStatus"));
        assertEquals(2, ((ViewGroup) detail.findViewById(R.id.ll_process)).getChildCount());
        // The deliver button only shows once the order is accepted and hides again once delivery
        // starts.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.action_order_deliver).getVisibility());
        detail.findViewById(R.id.action_order_deliver).performClick();
        idle(500);
        assertEquals(3, order("o-02").get("orderStatus"));
        assertEquals(3, ((ViewGroup) detail.findViewById(R.id.ll_process)).getChildCount());
        assertEquals(View.GONE, detail.findViewById(R.id.action_order_deliver).getVisibility());

        // The record is changed first so that the reload the push triggers reads the finished
        // status.
        order("o-02").put("orderStatus", 4);
        Pushes.toUser("u-owner", push(2, "o-02", 3, 4));
        idle(500);
        assertEquals("订单状态有变化啦", toast());
        assertEquals("已完成", text(detail, R.id.tv_tips));
    }

    @Test
    public void orderDetailWithoutAnOrderLetsPushesThroughAndItsAddressCloses() throws Exception {
        signIn(OWNER, OWNER_PASSWORD);
        // Started with no orderId extra, the detail screen has no order to load and says so.
        OrderDetailActivity detail = start(OrderDetailActivity.class, new Intent());
        assertEquals("订单不存在", toast());
        // The screen stays registered for pushes even without an order, so the push still reaches
        // the notification with id 1002.
        Pushes.toUser("u-owner", push(2, "o-03", 3, 5));
        idle(500);
        assertEquals("订单消息", notification(1002).extras.getString(Notification.EXTRA_TITLE));
        detail.findViewById(R.id.ll_address).performClick();
        OrderLocationActivity location = follow(detail);
        assertEquals("未找到订单信息", toast());
        assertTrue(location.isFinishing());
    }

    @Test
    public void orderLocationShowsShopAndDeliveryPoint() throws Exception {
        MainActivity main = signIn(OWNER, OWNER_PASSWORD);
        // Row index 3's address opens that order's location.
        views(orders(main), R.id.ll_address, View.class).get(3).performClick();
        OrderLocationActivity location = follow(main);
        // The markers are read from the map object's private markers field. Index 0 is the shop,
        // index 1 the delivery point.
        List<?> markers = (List<?>) field(((MapView) location.findViewById(R.id.map_view)).getMap(), "markers");
        LatLng shop = (LatLng) field(markers.get(0), "position"), to = (LatLng) field(markers.get(1), "position");
        assertEquals(39.915119, shop.latitude, 1e-9);
        assertEquals(39.923119, to.latitude, 1e-9);
        assertEquals(116.409963, to.longitude, 1e-9);
        // Once the wait is over a third marker has been added.
        idle(1500);
        assertEquals(3, markers.size());
    }

    @Test
    public void shopStatusFlipsAndARejectedChangeIsReverted() throws Exception {
        MainActivity main = signIn(OWNER, OWNER_PASSWORD);
        ImageView icon = main.findViewById(R.id.action_shop_status);
        // A click flips the shop from "1" to "2" in the Backend and swaps the icon to the closed
        // one.
        icon.performClick();
        idle(300);
        assertEquals("2", Backend.get().byId("shops", "shop-1").get("status"));
        assertEquals(R.mipmap.ic_shop_closed, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // With isAvailable set to 0, the next flip is refused.
        Backend.get().byId("shops", "shop-1").put("isAvailable", 0);
        icon.performClick();
        idle(300);
        assertEquals("店铺暂时不可用", toast());
        assertEquals("2", Backend.get().byId("shops", "shop-1").get("status"));
        // After the refusal the Backend, the copy in App.userInfo and the icon all still show "2",
        // so the local copy does not keep the rejected change.
        assertEquals("2", App.userInfo.getmShop().getStatus());
        assertEquals(R.mipmap.ic_shop_closed, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void messagesListPagesAndMarkOneRead() throws Exception {
        // Nine system pushes are added to the seeded messages. The first page shows ten rows, and
        // loading more brings the list to twelve.
        for (int i = 0; i < 9; i++) Pushes.toUser("u-owner", push(1, "", 0, 0));
        // Moving m-1's createdAt a minute into the future puts it first once the list is
        // refreshed, so row 0 below is that order message.
        Backend.get().byId("messages", "m-1").put("createdAt", Backend.iso(System.currentTimeMillis() + 60000));
        MainActivity main = signIn(OWNER, OWNER_PASSWORD);
        // The new-message badge shows while any message is unread.
        assertEquals(View.VISIBLE, main.findViewById(R.id.action_message_new).getVisibility());
        main.findViewById(R.id.action_message).performClick();
        MessagesActivity messages = follow(main);
        View list = messages.findViewById(R.id.xsv_messages);
        assertEquals(10, views(list, R.id.root, View.class).size());
        pull(list, -300);
        assertEquals(12, views(list, R.id.root, View.class).size());
        assertEquals("没有更多消息了", toast());
        // The refresh reloads only the first page of ten.
        pull(list, 300);
        List<View> rows = views(list, R.id.root, View.class);
        assertEquals(10, rows.size());
        assertEquals("订单消息", ((TextView) views(rows.get(0), R.id.tv_message_type, TextView.class).get(0)).getText().toString());

        rows.get(0).performClick();
        idle(300);
        assertEquals("o-01", next(messages).getStringExtra("orderId"));
        // Opening a row marks that message read by setting viewStatus to 2, and opens the order it
        // names, o-01.
        assertEquals(2, Backend.get().byId("messages", "m-1").get("viewStatus"));
        // Once every message of the owner is read, a fresh main screen hides the badge.
        for (Map<String, Object> m : Backend.get().where("messages", "userId", "u-owner")) m.put("viewStatus", 2);
        main = start(MainActivity.class, new Intent());
        assertEquals(View.GONE, main.findViewById(R.id.action_message_new).getVisibility());
    }

    @Test
    public void missionsPageGrabAndOpenOnPush() throws Exception {
        // A copy of o-20 without its objectId is inserted as a new order, making three missions.
        // The test keeps the map so it can later read which shop took it.
        Map<String, Object> task = (Map<String, Object>) Backend.plain(order("o-20"));
        task.remove("objectId");
        Backend.get().insert("orders", task);
        MainActivity main = startAndSignIn(OWNER, OWNER_PASSWORD);
        main.findViewById(R.id.action_mission).performClick();
        MissionListActivity missions = follow(main);
        idle(1000);
        assertEquals("1/3", text(missions, R.id.tv_index));
        ViewGroup pages = missions.findViewById(R.id.vf_content);
        // The second page's countdown shows between 400 and 499 seconds, three digits after 4.
        assertTrue(((TextView) pages.getChildAt(1).findViewById(R.id.tv_time_count)).getText().toString().matches("剩余4\\d\\d秒"));
        missions.findViewById(R.id.action_right).performClick();
        assertEquals("2/3", text(missions, R.id.tv_index));
        // A fling from x 100 to x 300, a swipe to the right, goes back one page.
        missions.onFling(MotionEvent.obtain(0, 0, 0, 100, 100, 0), MotionEvent.obtain(0, 0, 1, 300, 100, 0), 0, 0);
        assertEquals("1/3", text(missions, R.id.tv_index));

        pages.getChildAt(0).findViewById(R.id.ll_action_accept).performClick();
        confirmTwice(missions);
        assertEquals("shop-1", task.get("shopId"));
        // The grab gives the copied task to shop-1 with status 2, and its page leaves the pager,
        // so three pages become two.
        assertEquals(2, task.get("orderStatus"));
        assertEquals("1/2", text(missions, R.id.tv_index));
        // Handing both remaining missions to shop-2 makes the next grab lose the race.
        order("o-19").put("shopId", "shop-2");
        order("o-20").put("shopId", "shop-2");
        pages.getChildAt(0).findViewById(R.id.ll_action_accept).performClick();
        confirmTwice(missions);
        assertEquals("该任务单已被其他店铺抢走了", toast());
        // The lost grab leaves o-19 at status 1 and drops its page. One page is left, and its
        // first child is an ImageView.
        assertEquals(1, order("o-19").get("orderStatus"));
        assertEquals("1/1", text(missions, R.id.tv_index));
        assertTrue(pages.getChildAt(0) instanceof ImageView);

        main = start(MainActivity.class, new Intent());
        // A type 2 push whose orderType is 2 opens the mission list right away with a toast,
        // instead of posting the order notification.
        Pushes.toUser("u-owner", push(2, "o-24", 2, 1));
        idle(500);
        assertEquals("老板,有任务单了,快看看吧", toast());
        assertEquals(MissionListActivity.class.getName(), next(main).getComponent().getClassName());
        assertNull(notification(1002));
    }

    @Test
    public void historyTabsListTheShopsOrdersByTypeWithTheirTimes() throws Exception {
        MainActivity main = signIn(OWNER, OWNER_PASSWORD);
        main.findViewById(R.id.action_manager).performClick();
        CenterActivity centre = follow(main);
        centre.findViewById(R.id.action_goto_history).performClick();
        ShopHistoryActivity history = follow(centre);
        View list = history.findViewById(R.id.xsv_orders);
        // History opens on the shop's mission orders, each with the time it took.
        assertEquals(Arrays.asList("21", "22"), nos(list));
        assertEquals("30分钟", views(list, R.id.tv_time_content, TextView.class).get(0).getText().toString());
        history.findViewById(R.id.rb_normal).performClick();
        idle(500);
        assertEquals(10, nos(list).size());
        pull(list, -300);
        // After loading more, rows 10 to 12 are orders 10, 11 and 12.
        assertEquals(Arrays.asList("10", "11", "12"), nos(list).subList(9, 12));
        history.findViewById(R.id.rb_book).performClick();
        idle(500);
        assertEquals(Arrays.asList("14", "15", "16", "17", "18"), nos(list));
        // On booked orders the time column is titled with the booking time instead of the time
        // taken.
        assertEquals("预约时间", views(list, R.id.tv_time_title, TextView.class).get(0).getText().toString());
        history.findViewById(R.id.rb_cancel).performClick();
        idle(500);
        assertEquals(Arrays.asList("13"), nos(list));
        // The cancelled tab lists order 13 with the reason it was closed.
        assertEquals("系统超时关闭", views(list, R.id.tv_state_tips, TextView.class).get(0).getText().toString());
    }

    @Test
    public void pushesBecomeNotificationsThatOpenTheirTargets() throws Exception {
        MainActivity main = startAndSignIn(OWNER, OWNER_PASSWORD);
        // The installation id is read after sign-in, so the type 3 push can later be sent to this
        // device alone.
        String installation = (String) Backend.get().byId("users", "u-owner").get("installationId");
        Pushes.toUser("u-owner", push(2, "o-03", 3, 5));
        idle(500);
        Notification n = notification(1002);
        assertEquals("订单消息", n.extras.getString(Notification.EXTRA_TITLE));
        // The notification's PendingIntent keeps the intent it wraps. Starting the welcome screen
        // with it acts out a tap on the notification.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        WelcomeActivity welcome = start(WelcomeActivity.class, tap);
        idle(1500);
        // After the welcome screen's wait it forwards the order id to the next screen.
        assertEquals("o-03", next(welcome).getStringExtra("orderId"));

        Pushes.toUser("u-owner", push(1, "", 0, 0));
        idle(500);
        assertEquals("系统消息", notification(1001).extras.getString(Notification.EXTRA_TITLE));
        // A type 1 push posts on id 1001 and leads to the message list, while the earlier order
        // notification on 1002 still leads to o-03.
        welcome = start(WelcomeActivity.class, shadowOf(notification(1001).contentIntent).getSavedIntent());
        idle(1500);
        assertEquals(MessagesActivity.class.getName(), next(welcome).getComponent().getClassName());
        welcome = start(WelcomeActivity.class, shadowOf(notification(1002).contentIntent).getSavedIntent());
        idle(1500);
        assertEquals("o-03", next(welcome).getStringExtra("orderId"));

        // A type 3 push sent to the installation opens the re-login tip with the push content as
        // its text.
        Pushes.toInstallation(installation, push(3, null, 0, 0));
        idle(500);
        Intent relogin = next(main);
        assertEquals(ReloginTipActivity.class.getName(), relogin.getComponent().getClassName());
        assertEquals("内容3", relogin.getStringExtra("tips"));

        // the half-hour alarm: o-14 is booked for an hour from now; nothing when no booking is near
        AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        // Sends the PendingIntent of the next alarm the alarm manager holds, as if the alarm had
        // gone off.
        shadowOf(am).peekNextScheduledAlarm().operation.send();
        idle(500);
        assertEquals("订单信息", notification(1001).extras.getString(Notification.EXTRA_TITLE));
        ((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // With o-14 moved to o-15's booking time and o-16 moved to status 3, the second firing
        // must post nothing on 1001.
        order("o-14").put("appointmentTime", order("o-15").get("appointmentTime"));
        order("o-16").put("orderStatus", 3);
        shadowOf(am).peekNextScheduledAlarm().operation.send();
        idle(500);
        assertNull(notification(1001));
    }

    @Test
    public void aClerkSeesOnlyTheAcceptedTab() throws Exception {
        MainActivity main = signIn("13800000002", "clerk123");
        // A clerk cannot open the pending tab, so the screen opens on the accepted mission orders.
        assertFalse(main.findViewById(R.id.rb_tab_wait).isEnabled());
        assertEquals(Arrays.asList("21", "22"), nos(orders(main)));
        for (int id : new int[] {R.id.action_storage, R.id.action_shop_status, R.id.action_mission}) {
            // Resetting before each click keeps the previous click's toast from passing the check
            // for this one.
            ShadowToast.reset();
            main.findViewById(id).performClick();
            idle(300);
            assertEquals("对不起,您没有权限进行此操作", toast());
        }
        // None of the three refused actions started an activity, and the shop status is still "1".
        assertNull(next(main));
        assertEquals("1", Backend.get().byId("shops", "shop-1").get("status"));
    }

    // ---- the rules the jobs rest on

    @Test
    public void aStaleCardsAcceptIsRefusedAndTheListsReload() throws Exception {
        MainActivity main = signIn(OWNER, OWNER_PASSWORD);
        // The order is moved to accepted behind the card's back, so the card is stale when its
        // accept is confirmed.
        order("o-01").put("orderStatus", 2);
        views(orders(main), R.id.action_shop_confirm, View.class).get(0).performClick();
        confirmTwice(main);
        assertEquals("订单状态已变化,请刷新", toast());
        assertEquals("02", nos(orders(main)).get(0));
        // The refused accept sends the customer no message; only the seeded one remains.
        assertEquals(1, Backend.get().where("messages", "userId", "u-customer").size());
    }
}
