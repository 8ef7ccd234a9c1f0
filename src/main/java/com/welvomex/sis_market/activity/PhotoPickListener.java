/*
 * Launches the camera or an image picker for the product picture on ApplyActivity. The camera path
 * runs only after a storage check against maxImageSize and tells the camera app to write into a
 * fixed file under external storage. The album path starts a pick for any image type. The two
 * paths report back under requestCamera and requestPick respectively.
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
 * Opens the camera or the album for the product picture; onActivityResult of ApplyActivity crops
 * the picture it gets back.
 */
class PhotoPickListener implements PictureChooseCallback {

    final ApplyActivity activity;

    PhotoPickListener(ApplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanelPicked(int chanel) {
        switch (chanel) {
            case CHANEL_CAMERA:
                // A failed storage check starts nothing, so the activity sees no result for this
                // tap.
                if (CommonUtils.checkStorageAvailable(activity, ApplyActivity.maxImageSize)) {
                    // The camera writes to the same file onActivityResult reads for requestCamera.
                    File file = new File(Environment.getExternalStorageDirectory()
                            + File.separator + ApplyActivity.cameraFileName);
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                    activity.startActivityForResult(cameraIntent, ApplyActivity.requestCamera);
                }
                break;
            case CHANEL_ALBUM:
                Intent pickIntent = new Intent(Intent.ACTION_PICK);
                pickIntent.setType("image/*");
                activity.startActivityForResult(pickIntent, ApplyActivity.requestPick);
                break;
            default:
                break;
        }
    }
}
