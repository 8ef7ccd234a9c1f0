/*
 * Robolectric tests drive the merchant app's start-up flow: the welcome screen's splash and guide,
 * the start-up calls to Backend, the login screen's checks and routing, the no-network error
 * screen, the relogin tip and the minimum-version check. Each test starts activities with the
 * inherited start helper and lets queued work run with idle. It then reads the intent the activity
 * started with next, or opens that screen itself with follow. Backend state is arranged first:
 * configuration rows, installation bindings, a minimum version or a shop's availability.
 * Assertions then check App's static fields, toasts, view state and the stored backend records.
 */
package com.welvomex.sis_market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.backend.Backend;
import com.welvomex.sis_market.activity.ErrorActivity;
import com.welvomex.sis_market.activity.LoginActivity;
import com.welvomex.sis_market.activity.LogonInfoActivity;
import com.welvomex.sis_market.activity.MainActivity;
import com.welvomex.sis_market.activity.MessagesActivity;
import com.welvomex.sis_market.activity.OrderDetailActivity;
import com.welvomex.sis_market.activity.ReloginTipActivity;
import com.welvomex.sis_market.activity.WelcomeActivity;
import com.welvomex.sis_market.util.CommonUtils;
import java.util.Map;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Issue 2: the start (splash, guide, routing, start-up calls), sign-in, no network, relogin and old versions. */
public class StartTest extends AppTest {
    /**
     * Compared character for character with the tip's tv_tips in
     * reloginConfirmBindsThisDeviceAgain, so any change to the app's wording must be copied here.
     */
    private static final String RELOGIN_MSG = "您的账号已在其他设备上登录，是否在本机重新登录？";

    /**
     * Builds an explicit intent against the Robolectric application; callers chain extras such as
     * relogin, action or orderId onto it before starting.
     */
    private static Intent intent(Class<?> cls) {
        return new Intent(RuntimeEnvironment.getApplication(), cls);
    }

    /**
     * The 1000 ms wait is long enough for the splash to end and the routing to run; the first test
     * shows the splash visible before the same wait and gone after it on a first start.
     */
    private static WelcomeActivity launch(Intent intent) {
        WelcomeActivity welcome = start(WelcomeActivity.class, intent);
        idle(1000);
        return welcome;
    }

    /**
     * The 500 ms wait after the click lets the sign-in reply arrive, so its toast, App.userInfo
     * and any next intent exist when the caller asserts. An empty field is reported as an error on
     * that field (see loginErrors).
     */
    private static LoginActivity typeLogin(Intent intent, String phone, String password) {
        LoginActivity login = start(LoginActivity.class, intent);
        ((TextView) login.findViewById(R.id.et_phone)).setText(phone);
        ((TextView) login.findViewById(R.id.et_pwd)).setText(password);
        login.findViewById(R.id.action_login).performClick();
        idle(500);
        return login;
    }

    /** Takes the network away, and gives back the one there was. */
    private static android.net.NetworkInfo network(android.net.NetworkInfo info) {
        // Robolectric's shadow lets the test set the active network. Passing null makes the app
        // see no connection, and the returned previous value lets the test put it back, as
        // noNetworkOpensErrorScreenAndResumeSavesInstallation does with wifi.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo was = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(info);
        return was;
    }

    private static String toast() {
        // String.valueOf turns a missing toast into the text "null", so a missing toast fails the
        // comparison with a readable message instead of a NullPointerException.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    private static void touch(Activity a, int action, float x, long t) {
        // MotionEvent.obtain(downTime 0, eventTime t, action, x, y 100, meta 0). A DOWN at t=0 and
        // an UP at t=10 with the same x is a tap with no sideways movement.
        a.onTouchEvent(MotionEvent.obtain(0, t, action, x, 100, 0));
    }

    private static Map<String, Object> owner() {
        // Reads the owner's user record straight from Backend so tests can check the
        // installationId and lastLoginAt that sign-in writes.
        return Backend.get().byId("users", "u-owner");
    }

    /** Another device signs in as the owner; the main screen's next call answers 9998. */
    private static ReloginTipActivity takenOver(MainActivity main) throws Exception {
        // Binding the owner to a different installation id makes this device's binding stale. The
        // tab click then sends the request that gets the 9998 answer, and follow returns the
        // ReloginTipActivity that main started.
        Backend.get().bindInstallation("u-owner", "another-device");
        main.findViewById(R.id.rb_tab_undone).performClick();
        idle(500);
        return follow(main);
    }

    // job 1: splash, the guide on a first start (a tap pages it, a button opens login), no guide later
    @Test
    public void firstStartShowsGuideAndLaterStartRoutesToLogin() throws Exception {
        // Started without launch, so the splash can be checked before any queued work runs.
        WelcomeActivity welcome = start(WelcomeActivity.class, intent(WelcomeActivity.class));
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.iv_welcome).getVisibility());
        idle(1000);
        assertEquals(View.GONE, welcome.findViewById(R.id.iv_welcome).getVisibility());
        ViewFlipper guide = welcome.findViewById(R.id.vf_content);
        // A tap, not a fling: the flipper moves from page 0 to page 1.
        touch(welcome, MotionEvent.ACTION_DOWN, 100, 0);
        touch(welcome, MotionEvent.ACTION_UP, 100, 10);
        assertEquals(1, guide.getDisplayedChild());
        // Paging the guide starts nothing; only the guide's buttons leave it.
        assertNull(next(welcome));
        welcome.findViewById(R.id.iv_pass).performClick();
        assertEquals(LoginActivity.class.getName(), next(welcome).getComponent().getClassName());
        assertTrue(welcome.isFinishing());

        // A second start with the guide already seen keeps the splash up and goes straight to
        // login while welcome finishes.
        WelcomeActivity later = launch(intent(WelcomeActivity.class));
        assertEquals(View.VISIBLE, later.findViewById(R.id.iv_welcome).getVisibility());
        assertTrue(later.isFinishing());
        assertEquals(LoginActivity.class.getName(), next(later).getComponent().getClassName());
    }

    @Test
    public void guideFlingsPageWithinThreePages() {
        WelcomeActivity welcome = launch(intent(WelcomeActivity.class));
        ViewFlipper guide = welcome.findViewById(R.id.vf_content);
        // onFling(start, end, ...): from x=300 to x=100 is a 200 px move left, which pages
        // forward, and the reverse pages back.
        MotionEvent right = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 100, 0);
        MotionEvent left = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 100, 0);
        MotionEvent near = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 250, 100, 0);
        // A backward fling on page 0 has no earlier page, so it returns false.
        assertFalse(welcome.onFling(left, right, 0, 0));
        assertTrue(welcome.onFling(right, left, 0, 0));
        assertTrue(welcome.onFling(right, left, 0, 0));
        // Two forward flings reach page 2 of three; a third has no next page and returns false.
        assertFalse(welcome.onFling(right, left, 0, 0));
        // From 300 to 250 is only 50 px, too short to page, so the guide stays on page 2.
        assertFalse(welcome.onFling(right, near, 0, 0));
        assertEquals(2, guide.getDisplayedChild());
        assertTrue(welcome.onFling(left, right, 0, 0));
        assertEquals(1, guide.getDisplayedChild());
        // iv_rightnow on the guide page opens login, the same as iv_pass.
        welcome.findViewById(R.id.iv_rightnow).performClick();
        assertEquals(LoginActivity.class.getName(), next(welcome).getComponent().getClassName());
    }

    // job 2: server time and configuration come from the backend
    @Test
    public void startUpCallsSetServerTimeAndConfiguration() {
        // Seeds static fields with values the start-up calls must replace, so the assertions
        // cannot pass on values left over from an earlier test.
        App.serverTimeOffset = 123456789;
        App.taskOrderTime = 0;
        // The configuration value is stored as the string "2500"; the start-up call must end up
        // with the int 2500 in App.buyingAlertDistance.
        Backend.get().first("configurations", "code", "buyingAlertDistance").put("value", "2500");
        launch(intent(WelcomeActivity.class));
        assertEquals(600, App.taskOrderTime);
        assertEquals(2500, App.buyingAlertDistance);
        // Backend's current time, passed through CommonUtils, must land within 5000 ms of the
        // device clock.
        long serverNow = CommonUtils.millisFromServerTime(Backend.now());
        assertTrue(Math.abs(serverNow - System.currentTimeMillis()) < 5000);
    }

    // job 3: the owner signs in to the orders tab with the shop's new orders; the phone is remembered
    @Test
    public void ownerSignsInToNewOrdersAndPhoneIsRemembered() throws Exception {
        MainActivity main = signIn(OWNER, OWNER_PASSWORD);
        // signIn lands on MainActivity with the waiting-orders tab checked.
        assertTrue(((android.widget.RadioButton) main.findViewById(R.id.rb_tab_wait)).isChecked());
        assertEquals("好邻居便利店", App.userInfo.getmShop().getShopName());
        // The extra wait lets the first page of orders load before its rows are read; findViewById
        // then returns the first order row's number.
        idle(500);
        TextView first = main.findViewById(R.id.tv_order_sn);
        assertNotNull(first);
        assertEquals("订单编号:201508250001", first.getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.action_message_new).getVisibility());
        // Sign-in stores this device's installation id on the owner and stamps lastLoginAt.
        assertEquals(App.installationId, owner().get("installationId"));
        assertNotNull(owner().get("lastLoginAt"));

        // Opened with relogin=true, the login screen shows the remembered phone in et_phone.
        LoginActivity again = start(LoginActivity.class, intent(LoginActivity.class).putExtra("relogin", true));
        assertEquals(OWNER, ((TextView) again.findViewById(R.id.et_phone)).getText().toString());
    }

    // job 4: empty fields, a wrong password, a customer account
    @Test
    public void loginErrors() {
        // A blank phone or password gives a "不能为空" error on that field, not a toast.
        LoginActivity login = typeLogin(intent(LoginActivity.class), "", "x");
        assertEquals("不能为空", ((EditText) login.findViewById(R.id.et_phone)).getError().toString());
        login = typeLogin(intent(LoginActivity.class), OWNER, "");
        assertEquals("不能为空", ((EditText) login.findViewById(R.id.et_pwd)).getError().toString());
        login = typeLogin(intent(LoginActivity.class), OWNER, "wrong");
        assertEquals("账号或密码错误", toast());
        // An unknown phone gets the same toast as a wrong password.
        login = typeLogin(intent(LoginActivity.class), "13811111111", "x");
        assertEquals("账号或密码错误", toast());
        // A customer account is refused with its own toast; App stays signed out and no screen is
        // started.
        login = typeLogin(intent(LoginActivity.class), "13800000003", "customer123");
        assertEquals("非商家或店员账号不能登录商家端", toast());
        assertFalse(App.userInfo.isLogin());
        assertNull(next(login));
    }

    // job 5: a signed-in user goes straight on from the login screen
    @Test
    public void signedInUserIsLoggedInAutomatically() throws Exception {
        signIn(OWNER, OWNER_PASSWORD);
        // Clearing only App's flag keeps the backend session from signIn, so the login screen must
        // sign in again by itself, start MainActivity and finish.
        App.userInfo.setLogin(false);
        LoginActivity login = start(LoginActivity.class, intent(LoginActivity.class));
        assertEquals(MainActivity.class.getName(), next(login).getComponent().getClassName());
        assertTrue(App.userInfo.isLogin());
        assertTrue(login.isFinishing());
    }

    // job 6: without a network a call opens the error screen; resuming it with a network saves the installation
    @Test
    public void noNetworkOpensErrorScreenAndResumeSavesInstallation() throws Exception {
        // Work queued by setup runs before the network is taken away.
        idle(100);
        android.net.NetworkInfo wifi = network(null);
        WelcomeActivity welcome = launch(intent(WelcomeActivity.class));
        assertFalse(App.installationRegistered);
        // The intent welcome started opens the error screen; setup() runs it through create, start
        // and resume.
        ActivityController<ErrorActivity> error = Robolectric.buildActivity(ErrorActivity.class, next(welcome)).setup();
        idle(100);
        assertFalse(App.installationRegistered);

        network(wifi);
        // With the network back, a pause and resume of the error screen registers the
        // installation. Its id is then stored in installations and saved under installationId in
        // the lastUser preferences.
        error.pause().resume();
        idle(100);
        assertTrue(App.installationRegistered);
        assertFalse(App.installationId.isEmpty());
        assertNotNull(Backend.get().byId("installations", App.installationId));
        assertEquals(App.installationId, error.get().getSharedPreferences("lastUser", 0).getString("installationId", null));
    }

    // job 7: a 9998 reply opens the relogin tip; confirm binds this device again and goes on
    @Test
    public void reloginConfirmBindsThisDeviceAgain() throws Exception {
        MainActivity main = signIn(OWNER, OWNER_PASSWORD);
        idle(500);
        ReloginTipActivity tip = takenOver(main);
        assertEquals(RELOGIN_MSG, ((TextView) tip.findViewById(R.id.tv_tips)).getText().toString());
        // Back returns true and the tip stays open, so the user must choose one of its buttons.
        assertTrue(tip.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(tip.isFinishing());

        // Confirm binds the owner to this device's installation id again and closes the tip.
        tip.findViewById(R.id.action_confirm).performClick();
        idle(500);
        assertTrue(tip.isFinishing());
        assertEquals(App.installationId, owner().get("installationId"));
        // A further request from main no longer gets 9998: neither main nor the tip starts another
        // screen.
        main.findViewById(R.id.rb_tab_wait).performClick();
        idle(500);
        assertNull(next(main));
        assertNull(next(tip));
    }

    @Test
    public void reloginNegativeLogsOutToLogin() throws Exception {
        MainActivity main = signIn(OWNER, OWNER_PASSWORD);
        idle(500);
        ReloginTipActivity tip = takenOver(main);
        // The negative button signs out of both AVUser and App and opens login with relogin=true.
        // That login starts nothing by itself, and the other device keeps the binding.
        tip.findViewById(R.id.action_negative).performClick();
        assertNull(AVUser.getCurrentUser());
        assertFalse(App.userInfo.isLogin());
        LoginActivity login = follow(tip);
        assertTrue(login.getIntent().getBooleanExtra("relogin", false));
        assertNull(next(login));
        assertEquals("another-device", owner().get("installationId"));
    }

    @Test
    public void reloginConfirmDuringAutoLoginGoesOnToMain() throws Exception {
        // Opens an AVUser session in the background without the login screen, so the login screen
        // later finds a current user and signs in by itself.
        AVUser.logInInBackground(OWNER, OWNER_PASSWORD, new com.avos.avoscloud.LogInCallback() {
            public void done(AVUser user, com.avos.avoscloud.AVException e) {
            }
        });
        idle(100);
        Backend.get().bindInstallation("u-owner", "another-device");
        App.pushMessageCallback = null;
        LoginActivity login = start(LoginActivity.class, intent(LoginActivity.class));
        // That automatic sign-in meets the stale binding and opens the relogin tip.
        ReloginTipActivity tip = follow(login);
        tip.findViewById(R.id.action_confirm).performClick();
        idle(500);
        // Confirming here carries on to MainActivity, with the owner's shop-1 loaded.
        assertEquals(MainActivity.class.getName(), next(tip).getComponent().getClassName());
        assertEquals("shop-1", App.userInfo.getmShop().getObjectId());
    }

    // job 8: a version below the backend's minimum gets the toast and nothing else
    @Test
    public void oldVersionGetsToastOnly() {
        // With this minimum, start-up shows the upgrade toast and skips the configuration call, so
        // taskOrderTime stays 0.
        Backend.get().setMinVersion(2015090101);
        App.taskOrderTime = 0;
        launch(intent(WelcomeActivity.class));
        assertEquals("当前版本太低了，请先升级", toast());
        assertEquals(0, App.taskOrderTime);

        // Sign-in is refused with the same toast: no shop is loaded and nothing is started.
        LoginActivity login = typeLogin(intent(LoginActivity.class), OWNER, OWNER_PASSWORD);
        assertEquals("当前版本太低了，请先升级", toast());
        assertNull(App.userInfo.getmShop());
        assertNull(next(login));
    }

    // the routes after sign-in: the clerk's shop, an owner without a shop, a shop not available
    @Test
    public void signInRoutesByAccountAndShop() throws Exception {
        LoginActivity login = typeLogin(intent(LoginActivity.class), "13800000002", "clerk123");
        assertEquals("shop-1", App.userInfo.getmShop().getObjectId());
        // The clerk signs in with user type 3 and the shop taken from the shopUsers row.
        assertEquals(3, App.userInfo.getType());
        assertEquals(MainActivity.class.getName(), next(login).getComponent().getClassName());
        // the owner takes the clerk off the shop: the next start finds no shop and keeps none from before
        Backend.get().collection("shopUsers").remove(Backend.get().first("shopUsers", "userId", "u-clerk"));
        // Opening login signs the clerk in again; without a shopUsers row App holds no shop and no
        // screen is started.
        login = start(LoginActivity.class, intent(LoginActivity.class));
        assertNull(App.userInfo.getmShop());
        assertNull(next(login));

        // logOut ends the session, so the login screen waits for typed input instead of signing in
        // by itself.
        AVUser.logOut();
        login = typeLogin(intent(LoginActivity.class), "13800000004", "newowner123");
        // An owner with no shop is told to finish the shop's details and sent to
        // LogonInfoActivity.
        assertEquals("登录成功,请继续完善店铺信息", toast());
        assertEquals(LogonInfoActivity.class.getName(), next(login).getComponent().getClassName());

        // isAvailable set to 2 on shop-2 makes its owner's sign-in stop with a toast and start
        // nothing.
        Backend.get().byId("shops", "shop-2").put("isAvailable", 2);
        AVUser.logOut();
        login = typeLogin(intent(LoginActivity.class), "13800000005", "owner2123");
        assertEquals("店铺暂时不可用", toast());
        assertNull(next(login));
    }

    // WelcomeHandler's targets: a signed-in user goes to the notification's screen, and so does a login
    @Test
    public void notificationActionsOpenTheirTarget() throws Exception {
        signIn(OWNER, OWNER_PASSWORD);
        RuntimeEnvironment.getApplication().getSharedPreferences("log", 0).edit().putInt("log_version_code", 2015082501).commit();
        // Extra action 2 sends a signed-in user to MessagesActivity.
        WelcomeActivity welcome = launch(intent(WelcomeActivity.class).putExtra("action", 2));
        assertEquals(MessagesActivity.class.getName(), next(welcome).getComponent().getClassName());

        App.userInfo.setLogin(false);
        // Signed out, action 1 with an orderId goes to login. That same intent, typed into after
        // logOut, leads after sign-in to OrderDetailActivity with orderId o-01 carried over.
        welcome = launch(intent(WelcomeActivity.class).putExtra("action", 1).putExtra("orderId", "o-01"));
        Intent toLogin = next(welcome);
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        AVUser.logOut();
        LoginActivity login = typeLogin(toLogin, OWNER, OWNER_PASSWORD);
        Intent target = next(login);
        assertEquals(OrderDetailActivity.class.getName(), target.getComponent().getClassName());
        assertEquals("o-01", target.getStringExtra("orderId"));
    }
}
