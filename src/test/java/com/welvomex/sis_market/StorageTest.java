/*
 * Robolectric tests drive the storage tab of MainActivity and the screens it opens. They cover the
 * on-shelf, off-shelf and library modes with their category bars and paged goods lists, the more
 * menu's time filters and search by name or barcode with suggestions. Batch shelving and import,
 * the product detail price edit and the new-product application with its picture are also covered.
 * The helpers act as a user's hand on the shared main field, which storage() sets, so tests that
 * use them call storage() first. Every action is followed by idle so backend replies reach the
 * views before rows, names and categories are read from the view tree. Tests change Backend
 * records directly and assert on both the screen and the stored records.
 */
package com.welvomex.sis_market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.avos.avoscloud.backend.Backend;
import com.welvomex.sis_market.activity.ApplyActivity;
import com.welvomex.sis_market.activity.MainActivity;
import com.welvomex.sis_market.activity.ProductDetailActivity;
import com.welvomex.sis_market.customview.GoodsItem;
import com.welvomex.sis_market.util.CommonUtils;
import com.welvomex.sis_market.util.ViewUtils;
import com.mining.app.zxing.qr_codescan.MipcaActivityCapture;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Map;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** Issue 4: the storage tab, its menu, search, scan, selection, product detail and the product application. */
public class StorageTest extends AppTest {
    /**
     * Set only by storage(); click, categories, category, rows, pull, type and suggestions all
     * dereference it.
     */
    private MainActivity main;

    // ---- the user's hand on the storage tab

    private void storage() throws Exception {
        main = signIn(OWNER, OWNER_PASSWORD);
        main.findViewById(R.id.action_storage).performClick();
        idle(200);
    }

    private void click(int id) {
        main.findViewById(id).performClick();
        idle(200);
    }

    /**
     * Names follow rg_category's child order, so an index into this list is the child index that
     * category() taps.
     */
    private List<String> categories() {
        List<String> names = new ArrayList<>();
        RadioGroup group = main.findViewById(R.id.rg_category);
        for (int i = 0; i < group.getChildCount(); i++) names.add(((TextView) group.getChildAt(i)).getText().toString());
        return names;
    }

    private void category(String name) {
        // An unknown name gives index -1, getChildAt(-1) returns null, and the next line fails
        // with a NullPointerException.
        View button = ((RadioGroup) main.findViewById(R.id.rg_category)).getChildAt(categories().indexOf(name));
        // Present is not enough: the button must be shown and laid out with a width, so a hidden
        // or zero-width category fails here.
        assertTrue(name + " can be tapped", button.isShown() && button.getWidth() > 0);
        button.performClick();
        idle(200);
    }

    private static void rows(View v, List<GoodsItem> found) {
        // Depth-first walk that adds each GoodsItem in layout order and does not look inside one,
        // so views nested in a row are never counted as rows.
        if (v instanceof GoodsItem) found.add((GoodsItem) v);
        else if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) rows(((ViewGroup) v).getChildAt(i), found);
    }

    private List<GoodsItem> rows() {
        List<GoodsItem> found = new ArrayList<>();
        rows(main.findViewById(R.id.sv_goods), found);
        return found;
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (GoodsItem row : rows()) names.add(text(row, R.id.tv_goods_name));
        return names;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        // Searches from the window's decor view, so any view in the activity's window can be read.
        return text(activity.getWindow().getDecorView(), id);
    }

    /** A finger pulling the goods list down (refresh) or scrolling it to its end and pulling up (load more). */
    private void pull(boolean down) {
        View list = main.findViewById(R.id.sv_goods);
        // For load more the list is first scrolled toward its end by a large offset, so the upward
        // pull happens at the bottom.
        if (!down) list.scrollTo(0, 100000);
        // The DOWN/UP pair moves 800 px: from y=100 to 900 pulls down, from 900 to 100 pulls up,
        // with 50 ms between them.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, down ? 100 : 900, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 0, down ? 900 : 100, 0));
        idle(200);
    }

    private void type(int id, String text) {
        // The keyword box is tapped first, as a user would, before the text is set on the view
        // with the given id.
        main.findViewById(R.id.et_keyword).performClick();
        ((TextView) main.findViewById(id)).setText(text);
        idle(200);
    }

    private List<String> suggestions() {
        ListView list = main.findViewById(R.id.lv_suggestion);
        List<String> names = new ArrayList<>();
        // A hidden suggestion list counts as empty, so a search with no match gives an empty list,
        // not items from an earlier search.
        if (list.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < list.getAdapter().getCount(); i++) names.add(list.getAdapter().getItem(i).toString());
        }
        return names;
    }

    private static Map<String, Object> shopProduct(String id) {
        return Backend.get().byId("shopProducts", id);
    }

    private static String toast() {
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    // ---- one test a job

    @Test
    public void modesListCategoriesAndPageTheirProducts() throws Exception {
        storage();
        // On the shelf, only the one category is listed.
        assertEquals(List.of("饮料"), categories());
        category("饮料");
        // The first page holds 10 rows; one pull-up loads the 11th, and another finds nothing
        // more, leaving 11.
        assertEquals(10, rows().size());
        pull(false);
        assertEquals(11, rows().size());
        pull(false);
        assertEquals(11, rows().size());

        click(R.id.rb_store_unsale);
        assertEquals(List.of("零食"), categories());
        category("零食");
        assertEquals(List.of("乐事薯片", "奥利奥饼干"), names());

        click(R.id.rb_store_lib);
        assertEquals(List.of("便利店热销", "饮料专区", "饮料", "零食", "日用品"), categories());
        category("便利店热销");
        assertEquals(6, rows().size());
        category("饮料专区");
        assertEquals(10, rows().size());
        // In the library a second page adds 2 rows to the first 10.
        pull(false);
        assertEquals(12, rows().size());

        // the on-shelf category comes back from its cache; a pull to refresh asks the backend again
        shopProduct("sp-01").put("status", 2);
        // sp-01 was taken off the shelf only in Backend, so the cached category still shows 11
        // rows until the pull to refresh drops it to 10.
        click(R.id.rb_store_sale);
        category("饮料");
        assertEquals(11, rows().size());
        pull(true);
        assertEquals(10, rows().size());
        assertFalse(names().contains("农夫山泉550ml"));
    }

    @Test
    public void libraryCategoriesEmptiedOnTheServerShowNothingAfterARefresh() throws Exception {
        storage();
        click(R.id.rb_store_lib);
        category("便利店热销");
        assertEquals(6, rows().size());
        // Emptying tpl-1's product list and refreshing must clear the rows already shown.
        Backend.list(Backend.get().byId("templates", "tpl-1"), "products").clear();
        pull(true);
        assertEquals(0, rows().size());
        category("日用品");
        assertEquals(2, rows().size());
        // Moving pl-16 and pl-17 to another product type leaves the second category empty after a
        // refresh as well.
        for (String id : new String[] {"pl-16", "pl-17"}) Backend.get().byId("productLibrary", id).put("productType", "pt-9");
        pull(true);
        assertEquals(0, rows().size());
    }

    @Test
    public void moreMenuListsProductsShelvedWithinAWeekOrAMonth() throws Exception {
        storage();
        category("饮料");
        click(R.id.action_more);
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 0 is the one-week filter and item 1 the one-month filter.
        assertEquals("一周内上架", menu.getListView().getAdapter().getItem(0));
        shadowOf(menu).clickOnItem(0);
        idle(200);
        // Compared as a set, so the check does not depend on the order of the rows.
        assertEquals(Set.of("农夫山泉550ml", "王老吉310ml", "红牛250ml", "伊利酸奶200g"), new HashSet<>(names()));
        click(R.id.action_more);
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        idle(200);
        assertEquals(8, rows().size());

        click(R.id.rb_store_unsale);
        click(R.id.action_more);
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        idle(200);
        // In off-shelf mode the one-week filter finds a single product.
        assertEquals(List.of("乐事薯片"), names());
    }

    @Test
    public void searchSuggestsByNameOrBarcodeAndOffersToApply() throws Exception {
        storage();
        type(R.id.et_keyword, "可乐");
        // On the shelf a name fragment suggests the matching product; tapping the suggestion
        // narrows the goods list to it.
        assertEquals(List.of("可口可乐330ml"), suggestions());
        ListView list = main.findViewById(R.id.lv_suggestion);
        list.performItemClick(null, 0, 0);
        idle(200);
        assertEquals(List.of("可口可乐330ml"), names());

        click(R.id.rb_store_unsale);
        // Off the shelf a full barcode suggests its product, while a name with no off-shelf match
        // shows the not-found text with the apply button hidden.
        type(R.id.et_keyword, "6900000000014");
        assertEquals(List.of("奥利奥饼干"), suggestions());
        type(R.id.et_keyword, "可乐");
        assertEquals("没有找到 可乐 相关商品", text(main, R.id.tv_suggestion));
        assertEquals(View.GONE, main.findViewById(R.id.action_goto_apply).getVisibility());

        click(R.id.rb_store_lib);
        // In library mode the same not-found case offers to apply. The barcode is passed as the
        // keyword extra and fills et_product_code (a name keyword fills et_product_name, as in
        // applicationTakesAnAlbumPictureAndUploadsIt).
        type(R.id.et_keyword, "6901234567892");
        assertEquals("没有找到 6901234567892 相关商品", text(main, R.id.tv_suggestion));
        click(R.id.action_goto_apply);
        Intent apply = next(main);
        assertEquals(ApplyActivity.class.getName(), apply.getComponent().getClassName());
        assertEquals("6901234567892", apply.getStringExtra("keyword"));
        assertEquals("6901234567892", text(start(ApplyActivity.class, apply), R.id.et_product_code));
    }

    @Test
    public void aBarcodeWithALetterIsNotAValidEan13() {
        // EAN-13 check digit: the first twelve digits weighted 1,3,1,3… sum to 128, and 10 - 128 %
        // 10 = 2, the last digit. A letter in the code fails the check outright.
        assertTrue(CommonUtils.isValidEan13("6901234567892"));
        assertFalse(CommonUtils.isValidEan13("69012345678X2"));
    }

    @Test
    public void aGoodsPictureGivenAnAspectRatioSettlesAfterOneLayout() throws Exception {
        storage();
        category("饮料");
        View picture = rows().get(0).findViewById(R.id.niv_product);
        // a layout on every frame keeps the looper busy for ever: fail at the tenth
        int[] layouts = {0};
        picture.getViewTreeObserver().addOnGlobalLayoutListener(() -> assertTrue("laid out again on every frame", ++layouts[0] < 10));
        // Asks for width:height 2:1; the last assertion checks width == 2 * height.
        ViewUtils.applyAspectRatio(picture, 2, 1);
        picture.requestLayout();
        idle(500);
        // The count after the first 500 ms must not grow in a second 500 ms wait: one settled
        // layout, not one on every frame.
        int settled = layouts[0];
        idle(500);
        assertEquals(settled, layouts[0]);
        assertEquals(2 * picture.getHeight(), picture.getWidth());
    }

    @Test
    public void scanResultGoesIntoTheSearch() throws Exception {
        storage();
        click(R.id.action_scan);
        ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MipcaActivityCapture.class.getName(), scan.intent.getComponent().getClassName());
        // The scan is started for a result and asks the scanner to check the barcode.
        assertTrue(scan.intent.getBooleanExtra("isNeedCheckBarcode", false));
        MipcaActivityCapture scanner = start(MipcaActivityCapture.class, scan.intent);
        ((TextView) scanner.findViewById(android.R.id.edit)).setText("6900000000007");
        scanner.findViewById(android.R.id.button1).performClick();
        shadowOf(main).receiveResult(scan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        idle(200);
        // The scanned code fills the keyword box and its suggestion appears, with no dialog left
        // showing.
        assertEquals("6900000000007", text(main, R.id.et_keyword));
        assertEquals(List.of("红牛250ml"), suggestions());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        ((ListView) main.findViewById(R.id.lv_suggestion)).performItemClick(null, 0, 0);
        idle(200);
        assertEquals(List.of("红牛250ml"), names());
    }

    @Test
    public void selectedProductsGoOffAndOnTheShelf() throws Exception {
        storage();
        category("饮料");
        rows().get(0).findViewById(R.id.cb_select).performClick();
        rows().get(1).findViewById(R.id.cb_select).performClick();
        // Ticking two rows' checkboxes counts 2; expanding shows the selection bar listing both,
        // with the take-off-shelf action.
        assertEquals("2", text(main, R.id.tv_select_count));
        click(R.id.action_expand_select);
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_select_bar).getVisibility());
        assertEquals(2, ((ViewGroup) main.findViewById(R.id.ll_select_goods_list)).getChildCount());
        assertEquals("一键下架(2)", text(main, R.id.action_apply));
        click(R.id.action_apply);
        assertEquals("商品下架成功", toast());
        // Both products are stored with status 2, and the reloaded on-shelf category drops from 11
        // rows to 9.
        assertEquals(2, Backend.integer(shopProduct("sp-01"), "status"));
        assertEquals(2, Backend.integer(shopProduct("sp-02"), "status"));
        category("饮料");
        assertEquals(9, rows().size());

        click(R.id.rb_store_unsale);
        // The off-shelf categories now include 饮料 ahead of 零食.
        assertEquals(List.of("饮料", "零食"), categories());
        category("饮料");
        // Check-all ticks both rows; putting them on the shelf stores status 1 and removes 饮料 from
        // the off-shelf categories.
        click(R.id.cb_check_all);
        click(R.id.action_expand_select);
        assertEquals("一键上架(2)", text(main, R.id.action_apply));
        click(R.id.action_apply);
        assertEquals("商品上架成功", toast());
        assertEquals(1, Backend.integer(shopProduct("sp-01"), "status"));
        assertEquals(List.of("零食"), categories());
    }

    @Test
    public void offShelfPriceIsEditedAndShownOnItsRow() throws Exception {
        storage();
        click(R.id.rb_store_unsale);
        category("零食");
        rows().get(0).findViewById(R.id.root).performClick();
        ShadowActivity.IntentForResult open = shadowOf(main).getNextStartedActivityForResult();
        // Off the shelf, a row tap starts the detail screen for a result with edit=true.
        assertTrue(open.intent.getBooleanExtra("edit", false));
        ProductDetailActivity detail = start(ProductDetailActivity.class, open.intent);
        assertEquals("乐事薯片", text(detail, R.id.tv_goods_name));
        assertEquals("规格:70g", text(detail, R.id.tv_goods_spec));
        ((TextView) detail.findViewById(R.id.et_price)).setText(".");
        detail.findViewById(R.id.action_commit).performClick();
        assertEquals("请输入正确的价格", ((TextView) detail.findViewById(R.id.et_price)).getError().toString());
        ((TextView) detail.findViewById(R.id.et_price)).setText("9.9");
        detail.findViewById(R.id.action_commit).performClick();
        idle(200);
        assertTrue(detail.isFinishing());
        assertEquals(9.9, ((Number) shopProduct("sp-12").get("productPrice")).doubleValue(), 0.001);
        shadowOf(main).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        assertEquals("￥9.9元", text(rows().get(0), R.id.tv_goods_price));

        // an on-shelf product opens without the price edit
        shadowOf(main).clearNextStartedActivities();
        click(R.id.rb_store_sale);
        category("饮料");
        rows().get(0).findViewById(R.id.root).performClick();
        // follow reads the next started intent; the queue was cleared above, so it opens this
        // tap's detail and not the earlier one.
        ProductDetailActivity view = follow(main);
        assertFalse(view.findViewById(R.id.et_price).isEnabled());
        assertEquals(View.GONE, view.findViewById(R.id.action_commit).getVisibility());
    }

    @Test
    public void applicationTakesAnAlbumPictureAndUploadsIt() throws Exception {
        signIn(OWNER, OWNER_PASSWORD);
        ApplyActivity apply = start(ApplyActivity.class, new Intent().putExtra("keyword", "新品牛奶"));
        assertEquals("新品牛奶", text(apply, R.id.et_product_name));
        int[] fields = {R.id.et_product_price, R.id.et_product_spec, R.id.et_product_place, R.id.et_product_factory};
        String[] values = {"5.5", "250ml", "中国", "某乳业公司"};
        // Submitting with no picture stops at the picture toast; after a picture, an empty code
        // gives a field error.
        apply.findViewById(R.id.action_apply).performClick();
        assertEquals("请上传商品图片", toast());

        pickFromAlbum(apply);
        apply.findViewById(R.id.action_apply).performClick();
        assertEquals("不能为空", ((TextView) apply.findViewById(R.id.et_product_code)).getError().toString());
        apply.findViewById(R.id.action_scan).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(apply).getNextStartedActivityForResult();
        assertEquals(MipcaActivityCapture.class.getName(), scan.intent.getComponent().getClassName());
        // The scanner answers under the result extra, which fills the barcode that is later stored
        // as barCode.
        shadowOf(apply).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result", "6901234567892"));
        // Fills price, spec, place and factory in the order of values.
        for (int i = 0; i < fields.length; i++) ((TextView) apply.findViewById(fields[i])).setText(values[i]);
        apply.findViewById(R.id.action_apply).performClick();
        idle(500);
        assertEquals("提交商品信息成功,请耐心等待审核", toast());
        assertTrue(apply.isFinishing());
        // The single stored application keeps the price text 5.5 under standard and an empty
        // classify, and its image names a record in files.
        Map<String, Object> application = Backend.get().collection("productApplications").get(0);
        assertEquals("新品牛奶", application.get("productName"));
        assertEquals("6901234567892", application.get("barCode"));
        assertEquals("5.5", application.get("standard"));
        assertEquals("", application.get("classify"));
        assertNotNull(Backend.get().byId("files", Backend.str(application, "image")));
    }

    private static Bitmap crop(ApplyActivity apply, Uri expected) {
        // Expects the next request for a result to be the CROP action on the expected uri, then
        // answers with a 200×200 bitmap in the data extra.
        ShadowActivity.IntentForResult crop = shadowOf(apply).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(expected, crop.intent.getData());
        Bitmap picture = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        shadowOf(apply).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", picture));
        return picture;
    }

    private static void pickFromAlbum(ApplyActivity apply) {
        // Chooses the album in the picture dialog and answers ACTION_PICK with a content uri; the
        // crop request must then carry that same uri.
        apply.findViewById(R.id.iv_product_logo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.action_album).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(apply).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(apply).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        crop(apply, picked);
    }

    // ---- the rules the jobs rest on

    @Test
    public void cameraPictureIsReadFromItsFileAndCropped() throws Exception {
        // Mounted storage with 10000 free and available blocks leaves room for the photo. The
        // capture intent must point EXTRA_OUTPUT at usrImgCamera.jpg in external storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File photo = new File(Environment.getExternalStorageDirectory(), "usrImgCamera.jpg");
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 10000, 10000, 10000);
        ApplyActivity apply = start(ApplyActivity.class, new Intent());
        apply.findViewById(R.id.iv_product_logo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.action_camera).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(apply).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(Uri.fromFile(photo), camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        photo.getParentFile().mkdirs();
        // An 8×8 PNG is written at that path and the camera answers with a null intent, so the
        // picture reaches the crop request through its file uri.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(apply).receiveResult(camera.intent, Activity.RESULT_OK, null);
        crop(apply, Uri.fromFile(photo));

        // without room on the storage the camera is not opened
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1, 1);
        apply.findViewById(R.id.iv_product_logo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.action_camera).performClick();
        assertEquals("对不起，您的手机存储卡的空间不足!", toast());
        assertEquals(null, shadowOf(apply).getNextStartedActivityForResult());
    }

    @Test
    public void applicationForALibraryBarcodeIsRefused() throws Exception {
        signIn(OWNER, OWNER_PASSWORD);
        ApplyActivity apply = start(ApplyActivity.class, new Intent().putExtra("keyword", "6900000000001"));
        pickFromAlbum(apply);
        int[] fields = {R.id.et_product_name, R.id.et_product_price, R.id.et_product_spec, R.id.et_product_place, R.id.et_product_factory};
        for (int id : fields) ((TextView) apply.findViewById(id)).setText("x");
        // The code from the keyword is already in the product library, so submitting is refused
        // with a toast. The screen stays open and no application is stored.
        apply.findViewById(R.id.action_apply).performClick();
        idle(500);
        assertEquals("商品库中已有该商品", toast());
        assertFalse(apply.isFinishing());
        assertTrue(Backend.get().collection("productApplications").isEmpty());
    }

    @Test
    public void libraryImportMarksOwnedProductsAndLandsOffTheShelf() throws Exception {
        storage();
        click(R.id.rb_store_lib);
        category("便利店热销");
        // 农夫山泉, 可口可乐, 红牛, 乐事薯片 are the shop's already: marked, not selectable, not ticked by "all"
        List<GoodsItem> rows = rows();
        // Products the shop already owns are marked with tv_applied and have no checkbox.
        assertEquals(View.VISIBLE, rows.get(0).findViewById(R.id.tv_applied).getVisibility());
        assertEquals(View.GONE, rows.get(0).findViewById(R.id.cb_select).getVisibility());
        // Check-all ticks only the 2 rows the shop does not own.
        click(R.id.cb_check_all);
        assertEquals("2", text(main, R.id.tv_select_count));
        click(R.id.action_expand_select);
        assertEquals("一键入库(2)", text(main, R.id.action_apply));
        click(R.id.action_apply);
        assertEquals("商品成功入库", toast());
        // An imported product lands off the shelf (status 2) with price 4.5. pl-16 has exactly one
        // shop product, so the import does not store a duplicate.
        Map<String, Object> noodles = Backend.get().first("shopProducts", "productLibarayId", "pl-15");
        assertEquals(2, Backend.integer(noodles, "status"));
        assertEquals(4.5, ((Number) noodles.get("productPrice")).doubleValue(), 0.001);
        assertEquals(1, Backend.get().where("shopProducts", "productLibarayId", "pl-16").size());

        category("便利店热销");
        // After the reload every row of the category is marked as owned, and the off-shelf
        // categories now include 日用品.
        for (GoodsItem row : rows()) assertEquals(View.VISIBLE, row.findViewById(R.id.tv_applied).getVisibility());
        click(R.id.rb_store_unsale);
        assertEquals(List.of("零食", "日用品"), categories());
    }

    @Test
    public void aZeroPriceIsRefusedAndTheOldOneKept() throws Exception {
        storage();
        click(R.id.rb_store_unsale);
        category("零食");
        rows().get(0).findViewById(R.id.root).performClick();
        ProductDetailActivity detail = start(ProductDetailActivity.class, shadowOf(main).getNextStartedActivityForResult().intent);
        ((TextView) detail.findViewById(R.id.et_price)).setText("0");
        detail.findViewById(R.id.action_commit).performClick();
        idle(200);
        assertEquals("请输入正确的价格", toast());
        assertFalse(detail.isFinishing());
        assertEquals(8.5, ((Number) shopProduct("sp-12").get("productPrice")).doubleValue(), 0.001);
    }
}
