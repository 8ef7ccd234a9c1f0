/*
 * Walks the shop owner's sign-up and the password reset through their real screens under
 * Robolectric, against the in-memory Backend. Sign-up goes from the login screen through phone,
 * SMS code, password and inviter, then shop details with business hours and a logo, then the
 * shop's position on the map, and each step's results are checked in the Backend. The helpers
 * chain those steps, so location() runs shopInfo(), which signs in the seeded owner who has no
 * shop yet. SMS codes are read back from the smsCodes collection, and the shared countdown in
 * App.counter is zeroed before each test.
 */
package com.welvomex.sis_market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import com.avos.avoscloud.backend.Backend;
import com.welvomex.sis_market.activity.LoginActivity;
import com.welvomex.sis_market.activity.LogonActivity;
import com.welvomex.sis_market.activity.LogonInfoActivity;
import com.welvomex.sis_market.activity.LogonLocationActivity;
import com.welvomex.sis_market.activity.MainActivity;
import com.welvomex.sis_market.activity.ResetActivity;
import com.mining.app.zxing.qr_codescan.MipcaActivityCapture;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** Sign-up in three steps (phone and SMS code, shop info, location) and the password reset (issue 7). */
public class SignUpTest extends AppTest {
    /**
     * NEW_PHONE is not registered yet. NEW_OWNER is seeded as user u-newowner with a password and
     * no shop.
     */
    static final String NEW_PHONE = "13700000001", NEW_OWNER = "13800000004", NEW_OWNER_PASSWORD = "newowner123";
    /**
     * The album result hands back this image uri, and the crop request must carry it on.
     */
    static final Uri PHOTO = Uri.parse("content://media/external/images/media/7");

    /**
     * Runs before every test, so no test starts with the get-code button held back by another
     * test's countdown.
     */
    @Before
    public void noCountdown() {
        App.counter = 0; // the SMS countdown lives in a static field, which outlives a test
    }

    // ---- helpers

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // The short wait lets work posted by the click run before the test reads the screen.
        idle(100);
    }

    static String toast() {
        // Robolectric keeps the latest toast text until reset, so a check may still see a toast
        // from an earlier step.
        CharSequence t = ShadowToast.getTextOfLatestToast();
        return t == null ? null : t.toString();
    }

    /** The last code the SMS stand-in sent to the phone (it keeps it in smsCodes, as it logs it). */
    static String smsCode(String phone) {
        // Throws a NullPointerException when no code was recorded for the phone.
        return (String) Backend.get().first("smsCodes", "mobilePhone", phone).get("code");
    }

    static Map<String, Object> user(String phone) {
        // Returns null for an unknown phone, which the refused sign-up checks.
        return Backend.get().first("users", "username", phone);
    }

    static LoginActivity login() {
        // The explicit component makes the login screen start on its own, not through the welcome
        // screen.
        return start(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
    }

    /** Sign-up step 1 from the login screen, the phone typed and its code requested. */
    static LogonActivity logon(String phone) throws Exception {
        LoginActivity login = login();
        click(login, R.id.action_goto_logon);
        // follow turns the intent the login screen started into the sign-up activity.
        LogonActivity logon = follow(login);
        type(logon, R.id.et_phone, phone);
        click(logon, R.id.action_get_code);
        return logon;
    }

    /** Turns a wheel of the time picker by dragging it up the given number of rows. */
    static void turn(View wheel, int rows) {
        // Rows are taken as a third of the wheel's height, at least 1 pixel, so an unmeasured
        // wheel of height 0 still gets a distinct start point. A 90-pixel wheel gives 30-pixel
        // rows, so turning it 8 rows presses at y 240.
        float row = Math.max(1, wheel.getHeight() / 3f);
        // Press at rows × row and release at y 0, a drag upward over that many rows with no move
        // events between.
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, rows * row, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    static void pickTime(Activity a, int id, int hour, int minute) {
        click(a, id);
        Dialog picker = ShadowDialog.getLatestDialog();
        // Hours and minutes are separate wheels; turning hour 8 and minute 30 gives the "08:30"
        // the shop info test reads.
        turn(picker.findViewById(R.id.wvv_hour), hour);
        turn(picker.findViewById(R.id.wvv_minute), minute);
        // The release button closes the picker and writes the picked time into the field.
        picker.findViewById(R.id.action_release).performClick();
    }

    /** Picks the logo by camera (1) or album (2); the test hands back the picture and its crop as Android would. */
    static Intent pickLogo(LogonInfoActivity info, int id) {
        click(info, R.id.iv_shop_logo);
        // id is the dialog's camera or album button.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        Intent source = next(info);
        // The album result carries PHOTO as its data. The camera result carries no intent, since
        // the camera writes its picture to a file.
        shadowOf(info).receiveResult(source, Activity.RESULT_OK, id == R.id.action_album ? new Intent().setData(PHOTO) : null);
        // The picked picture leads to a crop request, which the caller checks for its source.
        Intent crop = next(info);
        // The crop comes back as a 200 × 200 bitmap in the "data" extra.
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
        return crop;
    }

    /** Step 2 as the seeded owner without a shop reaches it (signing in), filled in, the logo from the album. */
    static LogonInfoActivity shopInfo() throws Exception {
        // Signing in as an owner with no shop lands on the shop info step.
        LogonInfoActivity info = signIn(NEW_OWNER, NEW_OWNER_PASSWORD);
        type(info, R.id.et_shop_name, "街角小店");
        type(info, R.id.et_user_name, "赵四");
        type(info, R.id.et_send_price, "15");
        ((Spinner) info.findViewById(R.id.s_scope)).setSelection(2);
        pickTime(info, R.id.tv_start_time, 8, 30);
        pickTime(info, R.id.tv_end_time, 21, 0);
        assertEquals(PHOTO, pickLogo(info, R.id.action_album).getData());
        return info;
    }

    /** Step 3 as reached from step 2. */
    static LogonLocationActivity location() throws Exception {
        LogonInfoActivity info = shopInfo();
        // Next uploads the logo and saves the shop before opening step 3, so the wait comes before
        // following the started intent.
        click(info, R.id.action_next);
        idle(400);
        return follow(info);
    }

    static Map<String, Object> newShop() {
        List<Map<String, Object>> shops = Backend.get().where("shops", "adminUserId", "u-newowner");
        // An owner must never have more than one shop; saving step 2 again has to update the same
        // record.
        assertTrue(shops.size() <= 1);
        return shops.isEmpty() ? null : shops.get(0);
    }

    // ---- the jobs

    @Test
    public void signUpCreatesTheOwnerSignsHimInAndOpensShopInfo() throws Exception {
        LogonActivity logon = logon(NEW_PHONE);
        Button getCode = logon.findViewById(R.id.action_get_code);
        // After one second the button is disabled and shows 89 seconds left.
        idle(1000);
        assertFalse(getCode.isEnabled());
        assertEquals("89秒", getCode.getText().toString());
        type(logon, R.id.et_code, smsCode(NEW_PHONE));
        type(logon, R.id.et_pwd, "secret1");

        click(logon, R.id.action_scan); // the scanner stand-in: the code is typed there
        MipcaActivityCapture scanner = follow(logon);
        type(scanner, android.R.id.edit, "13800000001");
        click(scanner, android.R.id.button1);
        // Robolectric does not pass results between activities by itself, so the scanner's result
        // code and intent are handed back to the sign-up screen here.
        shadowOf(logon).receiveResult(scanner.getIntent(), shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        assertEquals("13800000001", ((TextView) logon.findViewById(R.id.et_inviter)).getText().toString());

        CheckBox agree = logon.findViewById(R.id.cb_agree);
        // Sign-up stays disabled until the agreement box is checked.
        agree.setChecked(false);
        assertFalse(logon.findViewById(R.id.action_login).isEnabled());
        agree.setChecked(true);
        click(logon, R.id.action_login);
        idle(500);

        assertEquals("注册成功", toast());
        assertEquals(LogonInfoActivity.class.getName(), next(logon).getComponent().getClassName());
        // Success finishes sign-up and opens shop info for the new owner, who is signed in.
        assertTrue(logon.isFinishing());
        Map<String, Object> owner = user(NEW_PHONE);
        assertEquals("secret1", owner.get("password"));
        assertEquals(2, Backend.integer(owner, "type"));
        // The scanned inviter phone belongs to the seeded owner of shop-1, so the new user is
        // linked to that shop.
        assertEquals("shop-1", owner.get("inviterShopId"));
        assertEquals(owner.get("objectId"), App.userInfo.getObjectId());
        assertTrue(App.userInfo.isLogin());
    }

    @Test
    public void shopInfoUploadsTheLogoStoresTheShopAndOpensLocation() throws Exception {
        LogonInfoActivity info = shopInfo();
        // The picked times are shown zero-padded.
        assertEquals("08:30", ((TextView) info.findViewById(R.id.tv_start_time)).getText().toString());
        click(info, R.id.action_next);
        idle(400);

        Intent step3 = next(info);
        assertEquals(LogonLocationActivity.class.getName(), step3.getComponent().getClassName());
        Map<String, Object> shop = newShop();
        assertEquals(shop.get("objectId"), step3.getStringExtra("shopId"));
        assertEquals("街角小店", shop.get("shopName"));
        assertEquals("赵四", shop.get("adminUserName"));
        assertEquals(15.0, ((Number) shop.get("fromSendPrice")).doubleValue(), 0);
        assertEquals("21:00", shop.get("busTimeEnd"));
        assertEquals("bs-3", shop.get("businessScope"));
        // A new shop is stored with isAvailable 2; the test that opens main sets it to 1 as the
        // review passing.
        assertEquals(2, Backend.integer(shop, "isAvailable"));
        // The logo is stored as a file record, and the shop keeps that record's id.
        assertEquals("shop_logo.jpg", Backend.get().byId("files", (String) shop.get("logo")).get("name"));
    }

    @Test
    public void locationStoresPositionAndAreaThenAsksToWaitForTheReview() throws Exception {
        LogonLocationActivity loc = location();
        idle(1500); // the location fix moves the map, its centre is geocoded
        TextView address = loc.findViewById(R.id.tv_cur_address);
        // The starting location is geocoded into the address line once the map settles.
        assertEquals("重庆市渝中区民权路", address.getText().toString());

        type(loc, R.id.et_keyword, "洪崖");
        idle(100);
        ListView suggestions = loc.findViewById(R.id.lv_suggestion);
        assertEquals(1, suggestions.getAdapter().getCount());
        assertEquals("洪崖洞", suggestions.getAdapter().getItem(0));
        // Picking the only suggestion moves the map there and geocodes the new centre.
        suggestions.performItemClick(null, 0, 0);
        idle(1500);
        assertEquals("重庆市渝中区嘉陵江滨江路88号", address.getText().toString());

        type(loc, R.id.et_detail_address, "3楼");
        click(loc, R.id.action_confirm);
        idle(100);
        assertEquals("店铺创建成功,审核通过后可用,请耐心等待", toast());
        assertEquals(LoginActivity.class.getName(), next(loc).getComponent().getClassName());
        Map<String, Object> shop = newShop();
        // The stored address joins the geocoded address with the detail typed below it, and the
        // area is kept apart.
        assertEquals("重庆市渝中区嘉陵江滨江路88号3楼", shop.get("detailAddr"));
        assertEquals("渝中区", shop.get("area"));
        assertEquals(29.57, ((Number) ((Map<?, ?>) shop.get("geoPoint")).get("latitude")).doubleValue(), 1e-9);
    }

    @Test
    public void resetPasswordBySmsCodeChangesTheSignIn() throws Exception {
        LoginActivity login = login();
        click(login, R.id.action_goto_reset);
        ResetActivity reset = follow(login);
        type(reset, R.id.et_phone, OWNER);
        click(reset, R.id.action_get_code);
        type(reset, R.id.et_code, smsCode(OWNER));
        type(reset, R.id.et_pwd, "fresh456");
        click(reset, R.id.action_reset);
        // A successful reset shows its toast and closes the screen.
        assertEquals("重置密码成功，可以用新密码登录了。", toast());
        assertTrue(reset.isFinishing());

        LoginActivity old = login();
        type(old, R.id.et_phone, OWNER);
        type(old, R.id.et_pwd, OWNER_PASSWORD);
        click(old, R.id.action_login);
        // The old password now fails and no screen opens, while the new one reaches main.
        assertEquals("账号或密码错误", toast());
        assertNull(next(old));
        assertTrue(signIn(OWNER, "fresh456") instanceof MainActivity);
    }

    @Test
    public void resetCountdownKeepsItsPaceWhenTheScreenIsOpenedAgain() throws Exception {
        LoginActivity login = login();
        click(login, R.id.action_goto_reset);
        Intent toReset = next(login);
        // The reset screen is built by hand so it can be paused, stopped and destroyed, not just
        // left behind.
        ActivityController<ResetActivity> first = Robolectric.buildActivity(ResetActivity.class, toReset).setup();
        type(first.get(), R.id.et_phone, OWNER);
        click(first.get(), R.id.action_get_code);
        idle(10000);
        click(first.get(), R.id.action_back);
        first.pause().stop().destroy();
        // The seconds left are read from the shared counter once the screen is gone.
        int left = App.counter;

        ResetActivity again = start(ResetActivity.class, toReset);
        assertEquals(OWNER, ((TextView) again.findViewById(R.id.et_phone)).getText().toString());
        idle(10000);
        // Ten more seconds take exactly ten off the counter. If the reopened screen ran a second
        // countdown alongside, twenty would go.
        assertEquals(left - 10, App.counter);
        Button getCode = again.findViewById(R.id.action_get_code);
        assertFalse(getCode.isEnabled());
        // Waits out the seconds left plus two spare, after which the button is enabled with its
        // label back.
        idle(1000L * App.counter + 2000);
        assertTrue(getCode.isEnabled());
        assertEquals("获取验证码", getCode.getText().toString());
    }

    // ---- rules and error paths

    @Test
    public void signUpRefusesShortOrRegisteredPhonesWrongCodesAndUnknownInviters() throws Exception {
        // Seven digits fail the phone check before any code is sent, so smsCodes stays empty.
        LogonActivity logon = logon("1370000");
        assertEquals("请输入正确的手机号码", toast());
        assertTrue(logon.findViewById(R.id.action_get_code).isEnabled());
        assertTrue(Backend.get().collection("smsCodes").isEmpty());

        type(logon, R.id.et_phone, NEW_OWNER);
        click(logon, R.id.action_get_code);
        assertEquals("该手机号已注册", toast());
        // After a refused request the countdown stops and the button comes back.
        idle(2000); // the countdown stops and the button comes back
        assertEquals("获取验证码", ((Button) logon.findViewById(R.id.action_get_code)).getText().toString());
        assertTrue(logon.findViewById(R.id.action_get_code).isEnabled());

        type(logon, R.id.et_phone, NEW_PHONE);
        click(logon, R.id.action_get_code);
        String code = smsCode(NEW_PHONE);
        // code + 1 wrapped at 1000000 and padded to six digits always differs from the code:
        // "999999" becomes "000000", and "004211" becomes "004212".
        type(logon, R.id.et_code, String.format("%06d", (Integer.parseInt(code) + 1) % 1000000));
        type(logon, R.id.et_pwd, "secret1");
        click(logon, R.id.action_login);
        assertEquals("验证码错误", toast());
        type(logon, R.id.et_code, code);
        // The right code with an unknown inviter phone is still refused, and no user record is
        // made.
        type(logon, R.id.et_inviter, "13999999999");
        click(logon, R.id.action_login);
        assertEquals("邀请码不存在", toast());
        assertNull(user(NEW_PHONE));
        assertFalse(logon.isFinishing());
    }

    @Test
    public void shopInfoRefusesMissingFields() throws Exception {
        LogonInfoActivity info = signIn(NEW_OWNER, NEW_OWNER_PASSWORD);
        // The spinner holds the four scopes read from the Backend.
        assertEquals(4, ((Spinner) info.findViewById(R.id.s_scope)).getAdapter().getCount()); // the backend's scopes
        click(info, R.id.action_next);
        // Missing name and send price show as field errors, while missing times and a missing logo
        // show as toasts.
        assertEquals("请填写商店名称", ((TextView) info.findViewById(R.id.et_shop_name)).getError().toString());
        type(info, R.id.et_shop_name, "街角小店");
        type(info, R.id.et_user_name, "赵四");
        click(info, R.id.action_next);
        assertEquals("请填写起送价", ((TextView) info.findViewById(R.id.et_send_price)).getError().toString());
        type(info, R.id.et_send_price, "15");
        click(info, R.id.action_next);
        assertEquals("请设置开始营业时间", toast());
        pickTime(info, R.id.tv_start_time, 8, 0);
        pickTime(info, R.id.tv_end_time, 20, 0);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 10000, 10000, 10000);
        click(info, R.id.iv_shop_logo);
        ShadowDialog.getLatestDialog().findViewById(R.id.action_camera).performClick();
        // The camera comes back cancelled with no data.
        shadowOf(info).receiveResult(next(info), Activity.RESULT_CANCELED, null); // the camera closed without a photo
        assertNull(next(info)); // no crop of a photo never taken
        click(info, R.id.action_next);
        assertEquals("请设置店铺图片", toast());
        // The wait rules out a save that lands late: no shop exists even after it.
        idle(400);
        assertNull(newShop());
    }

    @Test
    public void signingInAgainReopensShopInfoFilledInAndSavingUpdatesTheSameShop() throws Exception {
        // Finishes all three steps once, so signing in again finds the shop to edit.
        location();
        LogonInfoActivity info = signIn(NEW_OWNER, NEW_OWNER_PASSWORD);
        assertEquals("街角小店", ((TextView) info.findViewById(R.id.et_shop_name)).getText().toString());
        assertEquals(2, ((Spinner) info.findViewById(R.id.s_scope)).getSelectedItemPosition());
        assertEquals("08:30", ((TextView) info.findViewById(R.id.tv_start_time)).getText().toString());

        // the logo again, by camera this time: the picture goes to the file the crop then reads
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 10000, 10000, 10000);
        Intent crop = pickLogo(info, R.id.action_camera);
        // The crop reads the camera picture from the file it was written to.
        assertTrue(crop.getData().getPath().endsWith("/usrImgCamera.jpg"));
        type(info, R.id.et_shop_name, "街角新店");
        type(info, R.id.et_user_name, "赵四");
        click(info, R.id.action_next);
        idle(400);
        assertEquals(LogonLocationActivity.class.getName(), next(info).getComponent().getClassName());
        // The edit renames the existing shop; newShop's single-shop check would fail on a second
        // record.
        assertEquals("街角新店", newShop().get("shopName"));
    }

    @Test
    public void locationConfirmNeedsAnAddressAndOpensMainForAnApprovedShop() throws Exception {
        LogonLocationActivity loc = location();
        // Confirming before the map has a position is refused.
        click(loc, R.id.action_confirm);
        assertEquals("请先确定位置信息", toast());
        // With isAvailable set to 1, confirming opens main instead of going back to the login
        // screen.
        newShop().put("isAvailable", 1); // the review passes meanwhile
        idle(1500);
        click(loc, R.id.action_confirm);
        idle(100);
        assertEquals(MainActivity.class.getName(), next(loc).getComponent().getClassName());
        // The signed-in user now holds the new shop.
        assertEquals(newShop().get("objectId"), App.userInfo.getmShop().getObjectId());
        assertEquals("渝中区", newShop().get("area"));
    }

    @Test
    public void resetRefusesEmptyFieldsUnregisteredPhonesAndWrongCodes() throws Exception {
        LoginActivity login = login();
        click(login, R.id.action_goto_reset);
        ResetActivity reset = follow(login);
        click(reset, R.id.action_reset);
        // An empty phone is caught on the field before anything is sent, so no progress dialog
        // stays open.
        assertEquals("不能为空", ((TextView) reset.findViewById(R.id.et_phone)).getError().toString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // A phone written with spaces fails the format check.
        type(reset, R.id.et_phone, "138 0000 0001");
        type(reset, R.id.et_code, "123456");
        type(reset, R.id.et_pwd, "fresh456");
        click(reset, R.id.action_reset);
        assertEquals("请输入正确的手机号码", ((TextView) reset.findViewById(R.id.et_phone)).getError().toString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        type(reset, R.id.et_phone, NEW_PHONE);
        click(reset, R.id.action_get_code);
        // Asking for a code for an unregistered phone is refused, and the button comes back two
        // seconds later.
        assertEquals("该手机号未注册", toast());
        idle(2000);
        assertTrue(reset.findViewById(R.id.action_get_code).isEnabled());

        type(reset, R.id.et_phone, OWNER);
        click(reset, R.id.action_get_code);
        String code = smsCode(OWNER);
        type(reset, R.id.et_code, String.format("%06d", (Integer.parseInt(code) + 1) % 1000000));
        type(reset, R.id.et_pwd, "fresh456");
        click(reset, R.id.action_reset);
        assertEquals("验证码错误", toast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(reset.isFinishing());
        // The wrong code leaves the screen open and the stored password unchanged.
        assertEquals(OWNER_PASSWORD, user(OWNER).get("password"));
    }
}
