/*
 * Asks the user to pick a picture source in a full-width dialog at the top of the screen. Tapping
 * camera or album reports the matching PictureChooseCallback constant to the callback set through
 * setCallback, and the dialog closes afterwards in every case.
 */
package com.welvomex.sis_market.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.welvomex.sis_market.R;
import com.welvomex.sis_market.callback.PictureChooseCallback;
import com.welvomex.sis_market.util.ViewUtils;

public class PictureChooseDialog extends Dialog implements View.OnClickListener {


    private PictureChooseCallback callback;

    private Context context;

    public PictureChooseDialog(Context context) {
        super(context, R.style.dialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_picture_choose);
        findViewById(R.id.action_camera).setOnClickListener(this);
        findViewById(R.id.action_album).setOnClickListener(this);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.TOP);
        Rect rect = new Rect();
        View view = dialogWindow.getDecorView();
        view.getWindowVisibleDisplayFrame(rect);
        // The context given to the constructor must be an Activity for this cast to succeed.
        lp.width = ViewUtils.getScreenWidth((Activity) context);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        dialogWindow.setAttributes(lp);
    }

    /**
     * Must be set before the user taps a button, or the choice is not delivered.
     */
    public void setCallback(PictureChooseCallback callback) {
        this.callback = callback;
    }

    /**
     * 选择拍照(1)或相册(2)后关闭
     */
    @Override
    public void onClick(View v) {
        // If no callback has been set, any tap just closes the dialog and no choice is reported.
        if (callback != null) {
            switch (v.getId()) {
                case R.id.action_camera:
                    callback.onChanelPicked(PictureChooseCallback.CHANEL_CAMERA);
                    break;
                case R.id.action_album:
                    callback.onChanelPicked(PictureChooseCallback.CHANEL_ALBUM);
                    break;
                // Any other view id reports nothing but still reaches the dismiss below.
                default:
                    break;
            }
            dismiss();
        } else {
            dismiss();
        }

    }

}
