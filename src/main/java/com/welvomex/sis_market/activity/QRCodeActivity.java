/*
 * Draws the logged-in shop's mobile phone number as a QR code, encoded as UTF-8 and rendered into
 * a square bitmap one third of the screen width. createQrCode turns the bit matrix into black and
 * white pixels. It returns null when encoding fails, which leaves the image view empty. The back
 * button closes the screen.
 */
package com.welvomex.sis_market.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.welvomex.sis_market.App;
import com.welvomex.sis_market.R;
import com.welvomex.sis_market.util.ViewUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public class QRCodeActivity extends Activity implements View.OnClickListener {
    ImageView qrImageView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode);
        qrImageView = (ImageView) findViewById(R.id.iv_code);
        findViewById(R.id.action_back).setOnClickListener(this);
        qrImageView.setImageBitmap(createQrCode(App.userInfo.getmShop().getMobilePhoneNumber()));
    }

    private Bitmap createQrCode(String str) {
        Bitmap bitmap = null;
        try {
            // On a 1080-pixel-wide screen this gives a 360 × 360 code.
            int size = ViewUtils.getScreenWidth(this)/3;
            Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            BitMatrix bitMatrix = new QRCodeWriter().encode(str,
                    BarcodeFormat.QR_CODE, size, size, hints);
            // The buffer is row-major: pixel (x, y) sits at y * size + x and is opaque black for
            // set modules and opaque white otherwise. This matches the stride passed to setPixels.
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    if (bitMatrix.get(x, y)) {
                        pixels[y * size + x] = 0xff000000;
                    } else {
                        pixels[y * size + x] = 0xffffffff;
                    }

                }
            }
            bitmap = Bitmap.createBitmap(size, size,
                    Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, size, 0, 0, size, size);

        } catch (WriterException e) {
            e.printStackTrace();
        }
        return bitmap;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_back:
                this.finish();
                this.overridePendingTransition(R.anim.pic_in_right,
                        R.anim.pic_out_right);
                break;
            default:
                break;
        }
    }
    }
