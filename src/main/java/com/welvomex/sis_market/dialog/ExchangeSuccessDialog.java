/*
 * Shows a success notice as a dialog pinned to the top of the screen and stretched to full screen
 * width, with one confirm button. Tapping it runs the optional listener given to the constructor
 * and then closes the dialog.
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
import com.welvomex.sis_market.util.ViewUtils;

public class ExchangeSuccessDialog extends Dialog implements View.OnClickListener {

    private Context context;

    private View.OnClickListener confirmListener;

    public ExchangeSuccessDialog(Context context, View.OnClickListener confirmListener) {
        super(context, R.style.dialog);
        this.confirmListener = confirmListener;
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_exchange_success);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.TOP);
        Rect rect = new Rect();
        View view = dialogWindow.getDecorView();
        view.getWindowVisibleDisplayFrame(rect);
        // The context passed to the constructor must be an Activity, because it is cast here to
        // measure the screen width.
        lp.width = ViewUtils.getScreenWidth((Activity) context);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        // The width and gravity changes take effect only once the edited attributes are written
        // back to the window.
        dialogWindow.setAttributes(lp);

        findViewById(R.id.action_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_confirm:
                // The listener runs before dismiss, and the dialog closes whether or not a
                // listener was given.
                if (confirmListener != null) {
                    confirmListener.onClick(v);
                    dismiss();
                } else {
                    dismiss();
                }
                break;
            default:
                break;
        }
    }

}
