/*
 * Lets the user edit a member's remark in a full-width dialog at the top of the screen, prefilled
 * with the current remark. Confirming checks the trimmed text and reports it through
 * MemberRemarkCallback only when it differs from the original; the dialog then closes.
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
import android.widget.EditText;

import com.welvomex.sis_market.R;
import com.welvomex.sis_market.callback.MemberRemarkCallback;
import com.welvomex.sis_market.util.ViewUtils;

public class MemberRemarkDialog extends Dialog implements View.OnClickListener {

    private Context context;

    private EditText remarkInput;

    private MemberRemarkCallback callback;

    private String originalRemark;

    public MemberRemarkDialog(Context context, String remark, MemberRemarkCallback callback) {
        super(context, R.style.dialog);
        this.callback = callback;
        this.originalRemark = remark;
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_member_remark);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.TOP);
        Rect rect = new Rect();
        View view = dialogWindow.getDecorView();
        view.getWindowVisibleDisplayFrame(rect);
        // The constructor's context must be an Activity, since it is cast here to read the screen
        // width.
        lp.width = ViewUtils.getScreenWidth((Activity) context);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        dialogWindow.setAttributes(lp);
        findViewById(R.id.action_confirm).setOnClickListener(this);

        remarkInput = (EditText) findViewById(R.id.et_remark);
        remarkInput.setText(originalRemark);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_confirm:
                if (callback != null) {
                    // Because of trimming, "  Tom " against an original "Tom" counts as unchanged,
                    // so the dialog closes without a callback. A null original never equals the
                    // input, so any non-empty text is reported.
                    String remark = remarkInput.getText().toString().trim();
                    if (remark.isEmpty()) {
                        // An empty or all-blank remark leaves the dialog open with an error on the
                        // field.
                        remarkInput.setError("不能为空");
                    }else if(remark.equals(originalRemark)){
                        dismiss();
                    }else{
                        callback.onMemberRemarkChanged(remark);
                        dismiss();
                    }
                } else {
                    // Without a callback, confirm closes the dialog at once and the input is not
                    // checked.
                    dismiss();
                }
                break;
            default:
                break;
        }
    }

}
