/*
 * Shows one member consumption record as a date and a count line. The text is filled only when the
 * record is passed to the constructor, because init checks the field before touching any view.
 */
package com.welvomex.sis_market.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvomex.sis_market.R;
import com.welvomex.sis_market.model.ShopMemberConsumption;
import com.welvomex.sis_market.util.CommonUtils;

public class MemberIncomeItem extends LinearLayout {
    private Context context;
    private ShopMemberConsumption mShopMemberConsumption;

    public MemberIncomeItem(Context context, ShopMemberConsumption shopMemberConsumption) {
        super(context);
        // Stored before init runs, because init skips filling the text fields when this is null.
        this.mShopMemberConsumption = shopMemberConsumption;
        init(context, null, 0);

    }

    public MemberIncomeItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public MemberIncomeItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.customview_member_income_item, this, true);
        if (mShopMemberConsumption != null) {
            TextView tvDate = (TextView) findViewById(R.id.tv_date);
            TextView tvCount = (TextView) findViewById(R.id.tv_count);

            // Only the date is shown, formatted as yyyy-MM-dd, with no time of day.
            tvDate.setText(CommonUtils.formatServerTime(mShopMemberConsumption.getCreatedAt(), "yyyy-MM-dd"));
            // The record value is shown as a gain with a unit suffix; for example, 3 becomes
            // "+3个".
            tvCount.setText("+" + mShopMemberConsumption.getRecord() + "个");
        }
    }
}
