/*
 * Renders one exchange record from a ShopMemberIncomeExchangeItem: date, exchanged count, rate,
 * cash amount and a status label. Only the record constructor sets the field before init, so the
 * attribute constructors inflate an empty row. The status decides both the label text and its
 * color. A pending record also gets a yellow row background, while the other three statuses use
 * white.
 */
package com.welvomex.sis_market.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvomex.sis_market.R;
import com.welvomex.sis_market.model.ShopMemberIncomeExchangeItem;
import com.welvomex.sis_market.util.CommonUtils;

public class MemberIncomeExchangeItem extends LinearLayout {
    private Context context;
    private ShopMemberIncomeExchangeItem shopMemberIncomeExchangeItem;

    public MemberIncomeExchangeItem(Context context, ShopMemberIncomeExchangeItem shopMemberIncomeExchangeItem) {
        super(context);
        this.shopMemberIncomeExchangeItem = shopMemberIncomeExchangeItem;
        init(context, null, 0);

    }

    public MemberIncomeExchangeItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public MemberIncomeExchangeItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }


    private void init(Context context, AttributeSet attrs, int defStyle) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.customview_member_income_exchange_item, this, true);
        if (shopMemberIncomeExchangeItem != null) {
            TextView tvDate = (TextView) findViewById(R.id.tv_date);
            TextView tvStatus = (TextView) findViewById(R.id.tv_status);
            TextView tvCoins = (TextView) findViewById(R.id.tv_coins);
            TextView tvRate = (TextView) findViewById(R.id.tv_rate);
            TextView tvCash = (TextView) findViewById(R.id.tv_cash);
            LinearLayout root = (LinearLayout) findViewById(R.id.root);

            // Only the day part of the server time is shown, prefixed with 兑换时间 (exchange time).
            tvDate.setText("兑换时间:" + CommonUtils.formatServerTime(shopMemberIncomeExchangeItem.getExchangeDate(),
                    "yyyy-MM-dd"));
            // Prefixing "" turns the count into a String before it reaches setText.
            tvCoins.setText("" + shopMemberIncomeExchangeItem.getExchangeNumber());
            // The rate is printed as pigCoins:money from the linked rate object; for example, 100
            // and 1 give "100:1".
            tvRate.setText(shopMemberIncomeExchangeItem.getRateId().getPigCoins() + ":" +
                    shopMemberIncomeExchangeItem.getRateId().getMoney());
            tvCash.setText(CommonUtils.floatToString(shopMemberIncomeExchangeItem.getExchangeMoney()) + "元");
            // A status outside the four listed cases matches no branch, so the layout's default
            // background, label and color stay as they are.
            switch (shopMemberIncomeExchangeItem.getStatus()) {
                // Pending review gets a yellow row and a 审核中 label in the theme color; the settled
                // statuses below all use black text.
                case ShopMemberIncomeExchangeItem.STATUS_WAIT:
                    root.setBackgroundResource(R.color.yellow);
                    tvStatus.setText("审核中");
                    tvStatus.setTextColor(getResources().getColor(R.color.theme));
                    break;
                case ShopMemberIncomeExchangeItem.STATUS_CONFIRM:
                    root.setBackgroundResource(R.color.white);
                    tvStatus.setText("审核通过");
                    tvStatus.setTextColor(getResources().getColor(R.color.black));
                    break;
                case ShopMemberIncomeExchangeItem.STATUS_FAIL:
                    root.setBackgroundResource(R.color.white);
                    tvStatus.setText("失败");
                    tvStatus.setTextColor(getResources().getColor(R.color.black));
                    break;
                case ShopMemberIncomeExchangeItem.STATUS_SUCCESS:
                    root.setBackgroundResource(R.color.white);
                    tvStatus.setText("成功");
                    tvStatus.setTextColor(getResources().getColor(R.color.black));
                    break;
            }
        }
    }
}
