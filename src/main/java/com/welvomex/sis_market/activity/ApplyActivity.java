/*
 * Collects a new product's details and picture and uploads them to the cloud backend. The picture
 * comes from a chooser dialog (gallery or camera), is cropped by the system crop activity to a 200
 * by 200 square, and is kept in productBitmap; the barcode field can also be filled by the scanner
 * activity. All three round trips come back through onActivityResult, told apart by request code.
 * submit checks the fields, uploads the picture as an AVFile, and hands the form values to
 * ProductApplyCallback for the save result.
 */
package com.welvomex.sis_market.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;

import com.welvomex.sis_market.R;
import com.welvomex.sis_market.dialog.PictureChooseDialog;
import com.welvomex.sis_market.dialog.WaitingDialog;
import com.welvomex.sis_market.util.CommonUtils;
import com.avos.avoscloud.AVAnalytics;
import com.avos.avoscloud.AVFile;
import com.mining.app.zxing.qr_codescan.MipcaActivityCapture;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class ApplyActivity extends Activity implements OnClickListener {
    /**
     * File the camera writes to in the external storage root; onActivityResult rebuilds the same
     * path to find the photo.
     */
    static final String cameraFileName = "usrImgCamera.jpg";
    static final long maxImageSize = 5 * 1024;
    /**
     * Package-visible request codes; each result is routed by its code in onActivityResult, so the
     * four codes must stay distinct.
     */
    static final int requestPick = 1;
    static final int requestCamera = 2;
    private static final int requestCrop = 3;
    private static final int cropWidth = 200;
    private static final int cropHeight = 200;
    private static final int cropAspectX = 1;
    private static final int cropAspectY = 1;
    private static final int scanRequestCode = 5;


    private ImageView productLogoView;
    private Bitmap productBitmap;
    /**
     * Guards submit against a second tap while one is running; it is cleared on every early return
     * and on a thrown exception, but stays set once the upload has started.
     */
    boolean submitting = false;
    WaitingDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply);
        findViewById(R.id.action_back).setOnClickListener(this);
        findViewById(R.id.action_apply).setOnClickListener(this);
        findViewById(R.id.action_scan).setOnClickListener(this);
        findViewById(R.id.iv_product_logo).setOnClickListener(this);
        productLogoView = (ImageView) findViewById(R.id.iv_product_logo);
        progressDialog = new WaitingDialog(this);

        // 获取关键字
        String keyword = getIntent().getStringExtra("keyword");
        if (null != keyword) {
            // Digits only, e.g. "6901234567890", go to the barcode field; anything else, e.g.
            // "milk", goes to the name field. An empty string has no digit, so it also goes to the
            // name field.
            if (keyword.matches("^[0-9]+$")) {
                ((EditText) findViewById(R.id.et_product_code)).setText(keyword);
            } else {
                ((EditText) findViewById(R.id.et_product_name)).setText(keyword);
            }
        }
    }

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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_back:
                finish();
                overridePendingTransition(R.anim.pic_in_right, R.anim.pic_out_right);
                break;
            case R.id.action_apply:
                submit();
                break;
            case R.id.action_scan:
                Intent serviceIntent = new Intent(ApplyActivity.this,
                        MipcaActivityCapture.class);
                serviceIntent.putExtra("isNeedCheckBarcode", true);
                startActivityForResult(serviceIntent, scanRequestCode);
                overridePendingTransition(R.anim.pic_in, R.anim.pic_out);
                break;
            case R.id.iv_product_logo:
                PictureChooseDialog dialog = new PictureChooseDialog(
                        this);
                dialog.setCallback(new PhotoPickListener(this));
                dialog.show();
                break;
            default:
                break;
        }
    }

    private void submit() {
        if (submitting) {
            return;
        }
        // Set before any check so a repeat tap returns at once; every failing check below must
        // clear it again, or later taps would do nothing.
        submitting = true;
        // A picture is required, and only a successful crop in onActivityResult sets it.
        if (productBitmap == null) {
            CommonUtils.showToast(this, "请上传商品图片");
            submitting = false;
            return;
        }
        EditText productNameEdit = (EditText) findViewById(R.id.et_product_name);
        EditText productCodeEdit = (EditText) findViewById(R.id.et_product_code);
        EditText productPriceEdit = (EditText) findViewById(R.id.et_product_price);
        EditText productSpecEdit = (EditText) findViewById(R.id.et_product_spec);
        EditText productClassEdit = (EditText) findViewById(R.id.et_product_class);
        EditText productPlaceEdit = (EditText) findViewById(R.id.et_product_place);
        EditText productFactoryEdit = (EditText) findViewById(R.id.et_product_factory);
        String productName = productNameEdit.getText().toString().trim();
        String productCode = productCodeEdit.getText().toString().trim();
        String productPrice = productPriceEdit.getText().toString().trim();
        String productSpec = productSpecEdit.getText().toString().trim();
        String productClass = productClassEdit.getText().toString().trim();
        String productPlace = productPlaceEdit.getText().toString().trim();
        String productFactory = productFactoryEdit.getText().toString().trim();

        // Fields are checked in this order, and only the first empty one gets an error; the class
        // field is not checked and may be sent empty.
        if (productName.isEmpty()) {
            productNameEdit.setError("不能为空");
            submitting = false;
            return;
        }
        if (productCode.isEmpty()) {
            productCodeEdit.setError("不能为空");
            submitting = false;
            return;
        }
        if (productPrice.isEmpty()) {
            productPriceEdit.setError("不能为空");
            submitting = false;
            return;
        }
        if (productSpec.isEmpty()) {
            productSpecEdit.setError("不能为空");
            submitting = false;
            return;
        }
        if (productPlace.isEmpty()) {
            productPlaceEdit.setError("不能为空");
            submitting = false;
            return;
        }
        if (productFactory.isEmpty()) {
            productFactoryEdit.setError("不能为空");
            submitting = false;
            return;
        }
        progressDialog.show();

        try {
            ByteArrayOutputStream logoBytes = new ByteArrayOutputStream();
            // Encodes the cropped bitmap as PNG, a lossless format, so the quality value is
            // ignored.
            productBitmap.compress(Bitmap.CompressFormat.PNG, 100, logoBytes);
            final AVFile logo = new AVFile("product.jpg", logoBytes.toByteArray());
            // ProductApplyCallback gets this activity, every trimmed form value and the same
            // AVFile; ApplyProgressCallback receives upload progress.
            logo.saveInBackground(new ProductApplyCallback(this, productCode,
                    productName, productSpec, productPlace, productClass, productPrice,
                    productFactory, logo), new ApplyProgressCallback(this));
        } catch (Exception e) {
            // Only exceptions thrown while starting the upload reach this block; failures reported
            // later go to the save callback.
            submitting = false;
            progressDialog.dismiss();
            CommonUtils.showToast(this, "提交商品信息失败");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A scan result fills the barcode field from the "result" extra; a cancelled scan falls to
        // the else branch, which returns because the result is not OK.
        if (requestCode == scanRequestCode && Activity.RESULT_OK == resultCode) {
            EditText productCodeEdit = (EditText) findViewById(R.id.et_product_code);
            productCodeEdit.setText(data.getStringExtra("result"));
        } else {
            // The camera writes to a fixed file and returns no data, so only that request may
            // continue with data == null; a cancelled request goes no further.
            if (resultCode != Activity.RESULT_OK || data == null && requestCode != requestCamera) {
                return;
            }
            Uri uri = null;
            String path = null;

            switch (requestCode) {
                case requestPick:
                    // A gallery pick returns the image's uri in data, and that uri is cropped
                    // next.
                    startCrop(data.getData());
                    break;
                case requestCamera:
                    // 照相的情况下，data为空，图片路径在外部存储卡中有定义
                    path = Environment.getExternalStorageDirectory() + File.separator
                            + cameraFileName;
                    uri = Uri.fromFile(new File(path));
                    startCrop(uri);
                    break;
                case requestCrop:
                    // Because return-data is set, the crop activity returns the cropped bitmap in
                    // the "data" extra; if that extra is missing, the previous picture stays.
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        Bitmap bitmap = extras.getParcelable("data");
                        if (null != bitmap) {
                            productBitmap = bitmap;
                            productLogoView.setImageBitmap(bitmap);
                        }
                    }

                    break;

            }
        }

    }

    /**
     * 数据裁切
     */
    public void startCrop(Uri uri) {
        // Asks the system crop activity for a 1:1 square scaled to 200 by 200 and returned inline
        // as a bitmap rather than written to a file; the result comes back under requestCrop.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX , aspectY :宽高的比例
        intent.putExtra("aspectX", cropAspectX);
        intent.putExtra("aspectY", cropAspectY);

        // outputX,outputY :裁剪区的宽高
        intent.putExtra("outputX", cropWidth);
        intent.putExtra("outputY", cropHeight);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, requestCrop);
    }

}
