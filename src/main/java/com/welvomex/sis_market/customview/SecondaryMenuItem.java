/*
 * Inflates a menu row whose label text comes from a styled XML attribute or from setItemName,
 * keeping the name in a field and pushing it into the label each time it changes. init binds the
 * label, reads the attribute and then writes it, so the label is filled before the view is first
 * shown.
 */
package com.welvomex.sis_market.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvomex.sis_market.R;

public class SecondaryMenuItem extends RelativeLayout {

    private Context context;
    private String mItemName;
    private TextView tvItemName;
    private ImageView ivNew;

    public SecondaryMenuItem(Context context) {
        super(context);
        init(context,null, 0);
    }

    public SecondaryMenuItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs, 0);
    }

    public SecondaryMenuItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context,attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.customview_secondary_menu_item, this, true);
        tvItemName = (TextView) findViewById(R.id.tv_item_name);
        ivNew = (ImageView) findViewById(R.id.iv_new);
        // Load attributes
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.SecondaryMenuItem, defStyle, 0);

        // Index 0 is the first attribute of the SecondaryMenuItem styleable. When it is absent, as
        // with the one-argument constructor passing null attrs, getString returns null and the
        // label is set to null.
        mItemName = a.getString(0);

        a.recycle();

        // Show the item name from attributes
        invalidateTextPaintAndMeasurements();
    }

    private void invalidateTextPaintAndMeasurements() {
        if (tvItemName != null) {
            tvItemName.setText(mItemName);
        }
    }

    /**
     * Gets the item name attribute value.
     *
     * @return The text.
     */
    public String getItemName() {
        // Returns the stored field, not the label's current text.
        return mItemName;
    }

    /**
     * Sets the item name and updates the displayed text.
     */
    public void setItemName(String itemName) {
        mItemName = itemName;
        invalidateTextPaintAndMeasurements();
    }
}
