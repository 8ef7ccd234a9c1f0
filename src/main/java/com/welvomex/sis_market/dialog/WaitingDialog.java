/*
 * Shows a centred busy indicator in a transparent dialog sized to the full screen width and
 * height. The image in iv_wait must hold an AnimationDrawable. onStart starts its animation each
 * time the dialog is shown, and onStop stops it when the dialog goes away, so the frames do not
 * keep running while hidden.
 */
package com.welvomex.sis_market.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.welvomex.sis_market.R;
import com.welvomex.sis_market.util.ViewUtils;

public class WaitingDialog extends Dialog implements View.OnClickListener {

    private Context context;

    private ImageView waitImage;

    private View.OnClickListener clickListener;

    public WaitingDialog(Context context) {
        super(context, R.style.dialog_transparent);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_waiting);
        waitImage = (ImageView) findViewById(R.id.iv_wait);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        Rect rect = new Rect();
        View view = dialogWindow.getDecorView();
        view.getWindowVisibleDisplayFrame(rect);
        lp.width = ViewUtils.getScreenWidth((Activity) context);
        // Both dimensions come from the screen, so the window covers the whole display; the cast
        // requires an Activity context.
        lp.height = ViewUtils.getScreenHeight((Activity) context);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        dialogWindow.setAttributes(lp);

    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(View v) {
        // Clicks are forwarded only when a listener has been set.
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // waitImage is assigned in onCreate, which runs before onStart, so it is set by the time
        // this line runs.
        AnimationDrawable animation = (AnimationDrawable) waitImage.getDrawable();
        animation.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        AnimationDrawable animation = (AnimationDrawable) waitImage.getDrawable();
        animation.stop();
    }
}
