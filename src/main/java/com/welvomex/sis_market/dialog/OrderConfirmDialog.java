/*
 * Runs a two-step order confirmation in a full-width dialog at the top of the screen. The first
 * confirm tap dials the customer's phone number and switches the prompt and button labels to ask
 * whether the order was agreed. The second confirm tap runs the listener set through
 * setConfirmListener and closes the dialog. The negative button closes it at either step.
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
import android.widget.Button;
import android.widget.TextView;

import com.welvomex.sis_market.R;
import com.welvomex.sis_market.util.CommonUtils;
import com.welvomex.sis_market.util.ViewUtils;

public class OrderConfirmDialog extends Dialog implements View.OnClickListener {

    private Context context;

    private View.OnClickListener confirmListener;

    private String phoneNumber;

    /**
     * 1 before the phone has been dialled, 2 afterwards; onClick moves it from 1 to 2 and never
     * back.
     */
    private int step = 1;

    public OrderConfirmDialog(Context context, String phoneNumber) {
        super(context, R.style.dialog);
        this.phoneNumber = phoneNumber;
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_order_confirm);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.TOP);
        Rect rect = new Rect();
        View view = dialogWindow.getDecorView();
        view.getWindowVisibleDisplayFrame(rect);
        // This cast requires the constructor's context to be an Activity.
        lp.width = ViewUtils.getScreenWidth((Activity) context);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        dialogWindow.setAttributes(lp);

        findViewById(R.id.action_negative).setOnClickListener(this);
        findViewById(R.id.action_confirm).setOnClickListener(this);
    }

    public void setConfirmListener(View.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.action_negative){
            dismiss();
        }else{
            // Only the confirm button reaches this branch, since it and the negative button are
            // the only views given this listener.
            if(step==1){
                CommonUtils.dialPhone(context, phoneNumber);
                step=2;
                TextView tips = (TextView) findViewById(R.id.tv_tips);
                tips.setText("是否已经与客户确认订单并达成一致?");
                Button negative = (Button) findViewById(R.id.action_negative);
                negative.setText("否");
                Button positive = (Button) findViewById(R.id.action_confirm);
                positive.setText("是");
            }else{
                // With no listener set, the second confirm tap just closes the dialog.
                if (confirmListener != null) {
                    confirmListener.onClick(v);
                }
                dismiss();
            }

        }
    }

}
