/*
 * Lets the user pick a time of day with two scrolling wheels, hours 0 to 23 and minutes 0 to 59,
 * each shown as two digits, in a full-width dialog at the top of the screen. Pressing the release
 * button passes the chosen hour and minute to the TimePickedCallback set through setCallback and
 * closes the dialog.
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

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.adapters.NumericWheelAdapter;

import com.welvomex.sis_market.R;
import com.welvomex.sis_market.callback.TimePickedCallback;
import com.welvomex.sis_market.util.ViewUtils;

public class TimePickerDialog extends Dialog implements View.OnClickListener {
    private Context context;

    private AbstractWheel hourWheel;

    private AbstractWheel minuteWheel;
    
    private TimePickedCallback callback;

    
    public TimePickerDialog(Context context) {
        super(context, R.style.dialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_time_picker);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.TOP);
        Rect rect = new Rect();
        View view = dialogWindow.getDecorView();
        view.getWindowVisibleDisplayFrame(rect);
        // The constructor's context must be an Activity, as it is cast here to get the screen
        // width.
        lp.width = ViewUtils.getScreenWidth((Activity) context);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        dialogWindow.setAttributes(lp);
        findViewById(R.id.action_release).setOnClickListener(this);

        hourWheel = (AbstractWheel) findViewById(R.id.wvv_hour);
        // Because the range starts at 0, a wheel position equals the value it shows: position 9
        // displays "09" and is read back in onClick as hour 9.
        NumericWheelAdapter hoursAdapter = new NumericWheelAdapter(context,
                0, 23, "%02d");
        hoursAdapter.setItemResource(R.layout.wheel_text_centered);
        hoursAdapter.setItemTextResource(R.id.text);
        hourWheel.setViewAdapter(hoursAdapter);

        minuteWheel = (AbstractWheel) findViewById(R.id.wvv_minute);
        NumericWheelAdapter minutesAdapter = new NumericWheelAdapter(context,
                0, 59, "%02d");
        minutesAdapter.setItemResource(R.layout.wheel_text_centered);
        minutesAdapter.setItemTextResource(R.id.text);
        minuteWheel.setViewAdapter(minutesAdapter);

    }

    public void setCallback(TimePickedCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        if (callback != null) {
            int hour = hourWheel.getCurrentItem();
            int minute = minuteWheel.getCurrentItem();
            // The first argument is always 0 here; only the hour and minute come from the wheels.
            callback.onTimePicked(0,hour,minute);
        }
        // The dialog closes even when no callback is set, and the picked time is then discarded.
        dismiss();
    }

}
