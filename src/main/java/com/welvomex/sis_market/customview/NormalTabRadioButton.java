/*
 * Styles a radio button as a tab with a centred label and a small dot beneath the text, and the
 * dot switches between a selected and an unselected image according to the checked state. The look
 * is reapplied on each layout pass, and the dot is chosen just before each draw.
 */
package com.welvomex.sis_market.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RadioButton;

import com.welvomex.sis_market.R;

public class NormalTabRadioButton extends RadioButton{

    /**
     * Both dot drawables are loaded as fields, so they exist before any constructor body runs and
     * onDraw can rely on them.
     */
    Drawable drawableSelect = getResources().getDrawable(R.mipmap.ic_select_dot);
    Drawable drawableUnselect = getResources().getDrawable(R.mipmap.ic_unselect_dot);

    public NormalTabRadioButton(Context context) {
        super(context);
        init(null, 0);
    }

    public NormalTabRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public NormalTabRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        setGravity(Gravity.CENTER);
        getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.icon_size_normal);
        setTextSize(14);
        // A transparent button drawable hides the standard radio circle, leaving only the text and
        // the dot.
        setButtonDrawable(android.R.color.transparent);
        setTextColor(getResources().getColorStateList(R.color.radiobutton_normal_tab_text));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isChecked()) {
            // The dot goes in the bottom slot, so it appears under the label.
            setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawableSelect);
        } else {
            setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawableUnselect);
        }
        super.onDraw(canvas);
    }
}
