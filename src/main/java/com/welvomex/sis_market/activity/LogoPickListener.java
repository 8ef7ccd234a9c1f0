/*
 * Starts the picture source chosen for a new logo on UpdateShopInfoActivity, and the result comes
 * back through the activity's request codes. The camera choice first checks storage against the
 * logo size limit, then asks the camera app to save the shot to a fixed file under external
 * storage. The album choice opens any image picker. Each source has its own request code so the
 * activity can tell the two results apart.
 */
package com.welvomex.sis_market.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.welvomex.sis_market.callback.PictureChooseCallback;
import com.welvomex.sis_market.util.CommonUtils;

import java.io.File;

/**
 * Opens the camera or the album for a new shop logo; onActivityResult of UpdateShopInfoActivity
 * crops the picture it gets back.
 */
class LogoPickListener implements PictureChooseCallback {

    final UpdateShopInfoActivity activity;

    LogoPickListener(UpdateShopInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanelPicked(int chanel) {
        switch (chanel) {
            case CHANEL_CAMERA:
                // When the storage check fails nothing is started, so the activity receives no
                // result for this choice.
                if (CommonUtils.checkStorageAvailable(activity, UpdateShopInfoActivity.MAX_LOGO_SIZE)) {
                    // The camera writes to the same file onActivityResult reads for REQUEST_CAMERA.
                    File file = new File(Environment.getExternalStorageDirectory()
                            + File.separator + UpdateShopInfoActivity.CAMERA_IMAGE_NAME);
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                    activity.startActivityForResult(cameraIntent, UpdateShopInfoActivity.REQUEST_CAMERA);
                }
                break;
            case CHANEL_ALBUM:
                Intent pickIntent = new Intent(Intent.ACTION_PICK);
                pickIntent.setType("image/*");
                activity.startActivityForResult(pickIntent, UpdateShopInfoActivity.REQUEST_PICK_IMAGE);
                break;
            default:
                break;
        }
    }
}
