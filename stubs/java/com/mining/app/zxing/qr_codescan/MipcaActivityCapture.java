// Stand-in for the barcode scanner screen (com.mining.app.zxing.qr_codescan.MipcaActivityCapture),
// a camera device: the code is typed into a text field instead of scanned, and OK returns it as
// RESULT_OK with the String extra "result". Its views are built in code (no layout resource).
package com.mining.app.zxing.qr_codescan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class MipcaActivityCapture extends Activity implements View.OnClickListener {
    private EditText codeInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        codeInput = new EditText(this);
        codeInput.setId(android.R.id.edit);
        codeInput.setHint("输入条码");
        Button ok = new Button(this);
        ok.setId(android.R.id.button1);
        ok.setText("确定");
        ok.setOnClickListener(this);
        layout.addView(codeInput);
        layout.addView(ok);
        setContentView(layout);
    }

    @Override
    public void onClick(View v) {
        setResult(RESULT_OK, new Intent().putExtra("result", codeInput.getText().toString()));
        finish();
    }
}
