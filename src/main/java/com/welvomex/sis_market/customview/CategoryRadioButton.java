/*
 * Radio button styled as a category tab. Every constructor funnels into init, which fixes the
 * height. Each layout pass then reapplies centered 18sp text, a hidden check mark, the category
 * background and a text color state list.
 */
package com.welvomex.sis_market.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RadioButton;

import com.welvomex.sis_market.R;

public class CategoryRadioButton extends RadioButton {
    Context context;

    public CategoryRadioButton(Context context) {
        super(context);
        init(context, null, 0);
    }

    public CategoryRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public CategoryRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        this.context = context;
        // The dimension is returned in pixels, so the height follows screen density.
        setHeight(getResources().getDimensionPixelSize(R.dimen.icon_size_normal));
    }

    /**
     * Styling runs on every layout pass, not once. Any gravity, text size, background or text
     * color set in XML or code before layout is therefore overwritten.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        setGravity(Gravity.CENTER);
        setTextSize(18);
        // A transparent color as the button drawable hides the radio circle, leaving only the text
        // and background.
        setButtonDrawable(android.R.color.transparent);
        setBackgroundResource(R.drawable.bg_radiobutton_category);
        setTextColor(getResources().getColorStateList(R.color.radiobutton_category_text));
    }
}
