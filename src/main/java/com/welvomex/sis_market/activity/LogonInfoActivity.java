/*
 * Collects shop details after registration and uploads them: shop name, owner name, minimum
 * delivery price, opening and closing times, a business scope and a square logo. Business scopes
 * are requested from getBusinessScopeList when the screen opens, and at submit time the spinner's
 * position indexes that list. Results for REQUEST_PICK_IMAGE and REQUEST_CAMERA are both passed
 * through the system crop activity, which is asked for a 200 by 200 bitmap that is kept in
 * logoBitmap. On submit the bitmap is encoded, saved as an AVFile in the background and handed to
 * ShopSaveCallback with the form values. startTime, endTime and businessScopes are not assigned in
 * this class; only the callbacks handed this activity can fill them.
 */
package com.welvomex.sis_market.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.avos.avoscloud.AVFile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LogonInfoActivity extends Activity implements View.OnClickListener{

    private ImageView logoView;

    /**
     * Free storage the camera picture needs, in KB (5 MB).
     */
    static final long MAX_LOGO_SIZE = 5 * 1024;     // 店铺logo最大大小
    private static final int CROP_OUTPUT_X = 200;   // 裁剪图片尺寸
    private static final int CROP_OUTPUT_Y = 200;
    private static final int CROP_ASPECT_X = 1;     // 宽高比
    private static final int CROP_ASPECT_Y = 1;

    /**
     * A screen started with this code that returns result code 1 closes this one too; the check
     * comes before any picture handling.
     */
    static final int REQUEST_CLOSE = 5;     // 关闭页面

    Spinner scopeSpinner;

    Shop shop;
    /**
     * Each starts at -1, a value no hour or minute can take.
     */
    int startHour = -1;
    int endHour = -1;
    int startMinute = -1;
    int endMinute = -1;

    WaitingDialog loadingDialog;
    private String scopeName;

    TextView startTimeView, endTimeView;
    String startTime;
    String endTime;
    ArrayList<BusinessScope> businessScopes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logon_info);

        findViewById(R.id.action_next).setOnClickListener(this);

        startTimeView = (TextView)findViewById(R.id.tv_start_time) ;
        endTimeView = (TextView)findViewById(R.id.tv_end_time);

        logoView = (ImageView)findViewById(R.id.iv_shop_logo);
        scopeSpinner = (Spinner)findViewById(R.id.s_scope);

        logoView.setOnClickListener(this);
        startTimeView.setOnClickListener(this);
        endTimeView.setOnClickListener(this);

        loadingDialog = new WaitingDialog(this);

        loadBusinessScopes();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_shop_logo:
                PictureChooseDialog pictureDialog = new PictureChooseDialog(this);
                pictureDialog.setCallback(new SignUpLogoPickListener(this));
                pictureDialog.show();
                break;
            case R.id.tv_start_time:
                TimePickerDialog startTimeDialog = new TimePickerDialog(this);
                startTimeDialog.setCallback(new StartTimePickedCallback(LogonInfoActivity.this));
                startTimeDialog.show();
                break;
            case R.id.tv_end_time:
                TimePickerDialog endTimeDialog = new TimePickerDialog(this);
                endTimeDialog.setCallback(new EndTimePickedCallback(LogonInfoActivity.this));
                endTimeDialog.show();
                break;
            case R.id.action_next:
                submitShopInfo();
                break;
        }
    }

    /**
     * Checks in a fixed order and reports only the first problem: shop name, owner name and price
     * (all trimmed), then start time, end time, logo, and last whether scopes are loaded. Example:
     * if every field is filled but businessScopes is still null because the scope request has not
     * returned, the user sees the scope toast and nothing is uploaded.
     */
    private void submitShopInfo() {
        EditText shopNameEdit = (EditText)findViewById(R.id.et_shop_name);
        EditText userNameEdit = (EditText)findViewById(R.id.et_user_name);
        EditText priceEdit = (EditText)findViewById(R.id.et_send_price);

        String shopName = shopNameEdit.getText().toString().trim();
        String userName = userNameEdit.getText().toString().trim();
        String price = priceEdit.getText().toString().trim();

        // 对用户输入信息进行检查，判断是否可以保存
        if (shopName.equals("")){
            shopNameEdit.setError("请填写商店名称");
        } else if (userName.equals("")){
            userNameEdit.setError("请填写店主姓名");
        } else if (price.equals("")){
            priceEdit.setError("请填写起送价");
        } else if(startTime == null){
            CommonUtils.showToast(this, "请设置开始营业时间");
        } else if(endTime == null){
            CommonUtils.showToast(this, "请设置打烊时间");
        } else if (logoBitmap == null){
            CommonUtils.showToast(this, "请设置店铺图片");
        } else if(businessScopes != null) {
            // The spinner position is used directly as an index into businessScopes, so the
            // spinner must list scopes in the same order as that list.
            String scopeId = businessScopes.get(scopeSpinner.getSelectedItemPosition()).getObjectId();

            // 之后的操作将需要等待，这里显示等待框
            loadingDialog.show();

            try{
                // 提交修改图片信息到后台
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // PNG is lossless, so Android's encoder ignores the quality value of 100.
                logoBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                final AVFile file = new AVFile("shop_logo.jpg", baos.toByteArray());
                // ShopSaveCallback is given the price, names, file and scope id because they are
                // needed after this method returns. UploadProgressCallback receives progress. The
                // catch only covers errors thrown while the upload is being started, not failures
                // reported to the callback later.
                file.saveInBackground(new ShopSaveCallback(this, price, shopName, file, scopeId, userName), new UploadProgressCallback(this));

            } catch(Exception e){
                CommonUtils.showToast(this, "保存店铺信息失败");
            }
        } else{
            CommonUtils.showToast(this, "请设置营业范围");
        }
    }

    // 获取注册后店铺信息
    final void loadShopByUserId(){
        // App.userInfo must already be set, since its object id is read immediately. The reply
        // goes to ShopInfoLoadCallback with this activity.
        Map<String, Object> params = new HashMap<>();
        params.put("userId", App.userInfo.getObjectId());
        CloudApi.callFunction("getShopByUserId", params, new ShopInfoLoadCallback(this));
    }


    // 拍照上传，用户选择图片后生成bitmap
    private Bitmap logoBitmap;

    // 用户选择图片时
    static final int REQUEST_PICK_IMAGE = 1;
    static final int REQUEST_CAMERA = 2;
    private static final int REQUEST_CROP = 3;
    /**
     * Camera pictures are read back from this fixed file name instead of from the result intent,
     * which is why a null intent is accepted for REQUEST_CAMERA.
     */
    static final String CAMERA_IMAGE_FILE_NAME = "usrImgCamera.jpg";

    /**
     * Sends an empty parameter map; the list arrives in BusinessScopeLoadCallback. Until something
     * assigns businessScopes, submitting stops at the scope toast.
     */
    private void loadBusinessScopes(){
        Map<String, Object> params = new HashMap<>();
        CloudApi.callFunction("getBusinessScopeList", params, new BusinessScopeLoadCallback(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After finish() the method continues to the switch, where REQUEST_CLOSE (5) matches no
        // case, so nothing more happens.
        if (requestCode == REQUEST_CLOSE && resultCode == 1){
            finish();
        } else if (resultCode != RESULT_OK || data == null && requestCode != REQUEST_CAMERA) {
            // A cancelled picker, camera or crop gives no picture to go on with.
            return;
        }

        // 数据来自相册
        Uri originUri;
        // Gallery and camera results each lead to a crop request, and only the crop result sets
        // the logo, so no picture reaches logoBitmap without being cropped.
        switch (requestCode) {
            case REQUEST_PICK_IMAGE:
                originUri = data.getData();
                startCrop(originUri);
                break;
            // 数据来自相机
            case REQUEST_CAMERA:
                // Reads the picture from CAMERA_IMAGE_FILE_NAME at the root of external storage.
                String sdcardPath = Environment.getExternalStorageDirectory() + File.separator + CAMERA_IMAGE_FILE_NAME;
                originUri = Uri.fromFile(new File(sdcardPath));
                startCrop(originUri);
                break;
            case REQUEST_CROP:
                Bundle extras = data.getExtras();
                // If the crop result has no extras, or no bitmap under data, the previous logo is
                // kept.
                if (extras != null) {
                    Bitmap photo = extras.getParcelable("data");             //获取剪裁后的bitmap
                    if (photo != null){
                        logoBitmap = photo;
                        logoView.setImageBitmap(photo);
                    }
                }
                break;

        }
    }

    // 裁切图片
    public void startCrop(Uri uri) {
        // 调用系统裁切功能
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", CROP_ASPECT_X);      // 图片宽高比
        intent.putExtra("aspectY", CROP_ASPECT_Y);
        intent.putExtra("outputX", CROP_OUTPUT_X);      // 输出大小
        intent.putExtra("outputY", CROP_OUTPUT_Y);
        intent.putExtra("return-data", true);           // 数据以bitmap形式返回
        // The cropped bitmap comes back in the result extras under data and is read by the
        // REQUEST_CROP case of onActivityResult.
        startActivityForResult(intent, REQUEST_CROP);
    }
}
