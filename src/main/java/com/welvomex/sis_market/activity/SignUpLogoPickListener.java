/*
 * Starts the chosen picture source for the shop logo during sign-up on LogonInfoActivity. Choosing
 * the camera checks storage against the logo size limit and then has the camera app save into a
 * fixed file under external storage. Choosing the album opens a picker for any image. Results
 * return under REQUEST_CAMERA or REQUEST_PICK_IMAGE so the activity can handle each path.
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
 * Opens the camera or the album for the shop logo at sign-up; onActivityResult of
 * LogonInfoActivity crops the picture it gets back.
 */
class SignUpLogoPickListener implements PictureChooseCallback {

    final LogonInfoActivity activity;

    SignUpLogoPickListener(LogonInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanelPicked(int chanel) {
        switch (chanel) {
            case CHANEL_CAMERA:
                // If storage is short nothing is launched, and no result reaches the activity.
                if (CommonUtils.checkStorageAvailable(activity, LogonInfoActivity.MAX_LOGO_SIZE)) {
                    // The camera writes to the same file onActivityResult reads for REQUEST_CAMERA.
                    File file = new File(Environment.getExternalStorageDirectory()
                            + File.separator + LogonInfoActivity.CAMERA_IMAGE_FILE_NAME);
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                    activity.startActivityForResult(cameraIntent, LogonInfoActivity.REQUEST_CAMERA);
                }
                break;
            case CHANEL_ALBUM:
                Intent pickIntent = new Intent(Intent.ACTION_PICK);
                pickIntent.setType("image/*");
                activity.startActivityForResult(pickIntent, LogonInfoActivity.REQUEST_PICK_IMAGE);
                break;
            default:
                break;
        }
    }
}
