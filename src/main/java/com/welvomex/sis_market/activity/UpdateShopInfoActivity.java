/*
 * Edits the logged-in shop's settings: minimum order price, delivery time, business hours, address
 * and logo. onCreate takes the shop from App.userInfo, builds the delivery spinner and then
 * prefills the form through loadShopInfo. New address and logo values arrive in onActivityResult:
 * the location screen supplies coordinates and region names and sets addressChanged, while gallery
 * or camera images go through the crop screen, whose bitmap sets logoChanged. Time pickers and the
 * logo chooser report to listener classes that receive this activity. commitShopInfo checks the
 * form, then either uploads the logo first through an AVFile or calls updateShopByShopId directly.
 */
package com.welvomex.sis_market.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.welvomex.sis_market.App;
import com.welvomex.sis_market.R;
import com.welvomex.sis_market.dialog.PictureChooseDialog;
import com.welvomex.sis_market.dialog.TimePickerDialog;
import com.welvomex.sis_market.dialog.WaitingDialog;
import com.welvomex.sis_market.model.BusinessScope;
import com.welvomex.sis_market.model.Shop;
import com.welvomex.sis_market.util.CloudApi;
import com.welvomex.sis_market.util.CommonUtils;
import com.android.volley.toolbox.NetworkImageView;
import com.avos.avoscloud.AVAnalytics;
import com.avos.avoscloud.AVFile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class UpdateShopInfoActivity extends Activity implements View.OnClickListener,
                                                                AdapterView.OnItemSelectedListener {

    /**
     * Public request code for the location screen; it is also sent to that screen as the
     * addressAction extra.
     */
    public static final int REQUEST_ADDRESS = 5;

    // 相片选择请求ID
    static final int REQUEST_PICK_IMAGE = 1;
    // 照相机请求ID
    static final int REQUEST_CAMERA = 2;
    // 裁切请求ID
    private static final int REQUEST_CROP = 3;
    // Logo裁切结果宽度
    private static final int CROP_WIDTH = 200;
    // Logo裁切结果高度
    private static final int CROP_HEIGHT = 200;
    // 裁切横向缩放比例
    private static final int CROP_ASPECT_X = 1;
    // 裁切纵向缩放比例
    private static final int CROP_ASPECT_Y = 1;
    // 相机图片名称
    static final String CAMERA_IMAGE_NAME = "usrImgCamera.jpg";
    // 店铺Logo文件最大容量
    static final long MAX_LOGO_SIZE = 1024 * 5;
    // 营业起始时间
    String businessStartTime;
    // 营业结束时间
    String businessEndTime;
    // 纬度
    double latitude;
    // 经度
    double longitude;
    // 省份
    String province;
    // 城市
    String city;
    // 地区
    String area;
    // 配送时间，分钟
    String deliveryTime;
    /**
     * Positions 0 to 5 stand for 10 to 60 minutes; onItemSelected turns the position into
     * deliveryTime.
     */
    private Spinner deliverySpinner;
    // 开始时间
    TextView startTimeText;
    // 结束时间
    TextView endTimeText;
    // 地址
    TextView addressText;
    // 营业范围数组
    private ArrayList<BusinessScope> businessScopes;
    // 待更新的商家信息
    Shop shop;
    // 商家Logo图片视图
    private NetworkImageView shopLogoView;
    // 等待上传对话框
    WaitingDialog loadingDialog;
    // Logo临时文件的路径
    private String logoPath;
    /**
     * Set only together with logoChanged, so it holds the cropped bitmap whenever logoChanged is
     * true.
     */
    private Bitmap logoBitmap;
    // 地址是否已被修改
    boolean addressChanged;
    // Logo是否已被修改
    private boolean logoChanged;
    // 开始时间选中项
    int startHour = -1;
    // 结束时间选中项
    int endHour = -1;
    // 营业开始时间的分钟
    int startMinute = -1;
    // 营业结束时间的分钟
    int endMinute = -1;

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
        setContentView(R.layout.activity_update_shop_info);

        // The shop is read once here and used by every later step, so a missing shop throws
        // already in initDeliveryOptions during onCreate.
        shop = App.userInfo.getmShop();

        findViewById(R.id.action_commit).setOnClickListener(this);
        findViewById(R.id.ll_address).setOnClickListener(this);
        findViewById(R.id.action_back).setOnClickListener(this);

        startTimeText = (TextView) findViewById(R.id.tv_start_time);
        endTimeText = (TextView) findViewById(R.id.tv_end_time);
        shopLogoView = (NetworkImageView) findViewById(R.id.niv_shop_logo);
        shopLogoView.setDefaultImageResId(R.mipmap.default_shop_logo);
        addressText = (TextView) findViewById(R.id.tv_address);
        deliverySpinner = (Spinner) findViewById(R.id.s_limit);
        deliverySpinner.setOnItemSelectedListener(this);

        // The same drawable is shown while the logo loads and when loading fails.
        shopLogoView.setDefaultImageResId(R.mipmap.default_shop);
        shopLogoView.setErrorImageResId(R.mipmap.default_shop);
        shopLogoView.setOnClickListener(this);
        startTimeText.setOnClickListener(this);
        endTimeText.setOnClickListener(this);

        loadingDialog = new WaitingDialog(this);

        // Also prefills the form, since it ends by calling loadShopInfo, so it must run after
        // every view above has been looked up.
        initDeliveryOptions();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.action_back:
                finish();
                overridePendingTransition(R.anim.pic_in_right, R.anim.pic_out_right);
                break;
            case R.id.niv_shop_logo:
                PictureChooseDialog picDialog = new PictureChooseDialog(this);
                // The chosen picture is reported to LogoPickListener, which receives this
                // activity.
                picDialog.setCallback(new LogoPickListener(this));
                picDialog.show();
                break;
            case R.id.action_commit:
                commitShopInfo();
                break;
            case R.id.tv_start_time:
                // 开始营业时间
                TimePickerDialog startTimeDialog = new TimePickerDialog(this);
                startTimeDialog.setCallback(new BusStartTimePickedListener(this));
                startTimeDialog.show();
                break;
            case R.id.tv_end_time:
                // 结束营业时间
                TimePickerDialog endTimeDialog = new TimePickerDialog(this);
                endTimeDialog.setCallback(new BusEndTimePickedListener(this));
                endTimeDialog.show();
                break;
            case R.id.ll_address:
                Intent intent = new Intent(this, UpdateShopLocationActivity.class);
                intent.putExtra("addressAction", REQUEST_ADDRESS);
                // The result comes back to onActivityResult under REQUEST_ADDRESS, where any
                // non-null intent replaces the address fields.
                startActivityForResult(intent, REQUEST_ADDRESS);
                overridePendingTransition(R.anim.pic_in, R.anim.pic_out);
                break;
            default:
                break;
        }
    }

    private void commitShopInfo() {
        EditText sendPriceEdit = (EditText) findViewById(R.id.et_send_price);
        String sendPrice = sendPriceEdit.getText().toString().trim();

        // Checks run in this order and the first failure shows its message and returns before the
        // waiting dialog appears or any request starts.
        if (sendPrice.equals("")) {
            sendPriceEdit.setError("请填写起送价");
            return;
        }

        // Null unless loadShopInfo copied a value from the shop or another class set the field.
        if (businessStartTime == null) {
            CommonUtils.showToast(this, "请设置开始营业时间");
            return;
        }

        if (businessEndTime == null) {
            CommonUtils.showToast(this, "请设置打烊时间");
            return;
        }

        loadingDialog.show();
        // With a new logo, only the file upload starts here; SaveShopInfoCallback gets the send
        // price and the file, and UpdateShopProgressCallback receives upload progress.
        if (logoChanged) {
            try {
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                // PNG is lossless, so the quality value of 100 has no effect.
                logoBitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                final AVFile logo = new AVFile("shop_logo.jpg", outputStream.toByteArray());
                logo.saveInBackground(new SaveShopInfoCallback(this, sendPrice, logo),
                        new UpdateShopProgressCallback(this));
            } catch (Exception e) {
                // Any exception while compressing or creating the file ends here with a failure
                // toast.
                CommonUtils.showToast(this, "保存店铺信息失败");
            }
        } else {
            Map<String, Object> parameters = new HashMap<>();
            parameters.put("shopId", shop.getObjectId());
            // The price text is sent as a float, and deliveryTime as the minute count in string
            // form.
            parameters.put("fromSendPrice", Float.parseFloat(sendPrice));
            parameters.put("deliveryTime", deliveryTime);
            parameters.put("busTimeStart", businessStartTime);
            parameters.put("busTimeEnd", businessEndTime);
            // Location keys are sent only after the location screen returned data; otherwise the
            // request carries none of them.
            if (addressChanged) {
                parameters.put("detailAddr", addressText.getText().toString());
                parameters.put("province", province);
                parameters.put("city", city);
                parameters.put("area", area);
                parameters.put("latitude", latitude);
                parameters.put("longitude", longitude);
            }

            CloudApi.callFunction("updateShopByShopId", parameters, new ShopInfoUpdateCallback(this));
        }
    }

    /**
     * Copies the shop's stored values into the views, the business-hour strings and the
     * coordinates; it needs the shop's logo and geo point to be non-null. province, city and area
     * stay unset here and are only sent when addressChanged is true, which the location result
     * sets together with them.
     */
    private void loadShopInfo() {
        EditText sendPriceEdit = (EditText) findViewById(R.id.et_send_price);
        shopLogoView.setImageUrl(shop.getLogo().getUrl(), App.imageLoader);
        sendPriceEdit.setText(CommonUtils.floatToString(shop.getFromSendPrice()));
        startTimeText.setText(shop.getBusTimeStart());
        endTimeText.setText(shop.getBusTimeEnd());
        businessStartTime = shop.getBusTimeStart();
        businessEndTime = shop.getBusTimeEnd();
        addressText.setText(shop.getDetailAddr());
        latitude = shop.getGeoPoint().getLatitude();
        longitude = shop.getGeoPoint().getLongitude();
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // Position 0 gives "10" and position 5 gives "60"; this is the only place deliveryTime is
        // set.
        deliveryTime = "" + 10 * (position + 1);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    private void initDeliveryOptions() {
        ArrayList<String> deliveryArray = new ArrayList<>();
        deliveryArray.add("10分钟内送达");
        deliveryArray.add("20分钟内送达");
        deliveryArray.add("30分钟内送达");
        deliveryArray.add("40分钟内送达");
        deliveryArray.add("50分钟内送达");
        deliveryArray.add("60分钟内送达");

        ArrayAdapter<String> deliveryAdapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item,
                deliveryArray);
        deliverySpinner.setAdapter(deliveryAdapter);

        // The stored minutes are parsed from a string and mapped to a position by deliveryMins /
        // 10 - 1, clamped to 0..5. For example 35 gives 2 (30 minutes), 5 gives -1 and becomes 0,
        // and 90 gives 8 and becomes 5.
        int deliveryMins = Integer.parseInt(shop.getDeliveryTime());
        if (deliveryMins == 0) {
            deliverySpinner.setSelection(0);
        } else {
            int selectedIndex = deliveryMins / 10 - 1;
            selectedIndex = selectedIndex >= 0 ? selectedIndex : 0;
            selectedIndex = selectedIndex > deliveryArray.size() - 1 ? deliveryArray.size() - 1 : selectedIndex;
            deliverySpinner.setSelection(selectedIndex);
        }

        loadShopInfo();
    }

    //#################################### 图片相关函数 ################################################

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
            case REQUEST_ADDRESS:
                // A missing intent means the location screen returned no data, and the address
                // stays as it was; resultCode is not checked.
                if (intent == null) {
                    break;
                }

                addressChanged = true;

                // Coordinates default to 0.0 when the extras are absent.
                latitude = intent.getDoubleExtra("latitude", 0.0);
                longitude = intent.getDoubleExtra("longitude", 0.0);
                String address = intent.getStringExtra("address");
                province = intent.getStringExtra("province");
                city = intent.getStringExtra("city");
                area = intent.getStringExtra("area");
                addressText.setText(address);
            default:
                break;
        }

        // 获得返回的数据
        if (intent != null || requestCode == REQUEST_CAMERA && resultCode == RESULT_OK) {
            // && binds before ||, so this block runs for any non-null intent or for a successful
            // camera result even without an intent; an address result also enters here but matches
            // no case below.
            switch (requestCode) {
                case REQUEST_PICK_IMAGE:
                    cropImage(intent.getData());
                    break;
                case REQUEST_CAMERA:
                    // The camera path reads the photo from a fixed file name on external storage
                    // rather than from the intent.
                    String pathname = Environment.getExternalStorageDirectory()
                            + File.separator + CAMERA_IMAGE_NAME;
                    cropImage(Uri.fromFile(new File(pathname)));
                    break;
                case REQUEST_CROP:
                    // The crop screen returns the bitmap inline under "data" because cropImage
                    // asks for return-data.
                    Bundle extras = intent.getExtras();
                    if (extras == null) {
                        break;
                    }

                    Bitmap bitmap = extras.getParcelable("data");
                    if (bitmap != null) {
                        logoChanged = true;
                        logoBitmap = bitmap;
                        shopLogoView.setImageBitmap(bitmap);
                    }
                    break;
            }
            // super.onActivityResult is called only when this block runs.
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * 裁剪图片
     */
    public void cropImage(Uri uri) {
        // Asks for a square 1:1 crop scaled to 200 by 200 pixels, returned as a bitmap in the
        // result intent under request code REQUEST_CROP.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", CROP_ASPECT_X);
        intent.putExtra("aspectY", CROP_ASPECT_Y);
        intent.putExtra("outputX", CROP_WIDTH);
        intent.putExtra("outputY", CROP_HEIGHT);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, REQUEST_CROP);
    }
}
