/*
 * Shows one shop member as a clickable row: remark name, masked phone, join date, total
 * consumption and a star level taken from the user's score. The ShopMemberItem carries both a
 * member record and a user record. init reads display fields from each of them, and onClick sends
 * both objectIds to MemberDetailActivity.
 */
package com.welvomex.sis_market.customview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvomex.sis_market.R;
import com.welvomex.sis_market.activity.MemberDetailActivity;
import com.welvomex.sis_market.model.ShopMemberItem;
import com.welvomex.sis_market.model.UserInfo;
import com.welvomex.sis_market.util.CommonUtils;

public class MemberItem extends LinearLayout implements View.OnClickListener {
    private Context context;
    private ShopMemberItem shopMemberItem;

    public MemberItem(Context context, ShopMemberItem shopMemberItem) {
        super(context);
        this.shopMemberItem = shopMemberItem;
        init(context, null, 0);

    }

    public MemberItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public MemberItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.customview_member_item, this, true);
        findViewById(R.id.root).setOnClickListener(this);
        if (shopMemberItem != null) {
            TextView tvRemarkName = (TextView) findViewById(R.id.tv_remark);
            TextView tvPhone = (TextView) findViewById(R.id.tv_user_phone);
            TextView tvDate = (TextView) findViewById(R.id.tv_date);
            TextView tvPrice = (TextView) findViewById(R.id.tv_total);
            ImageView ivUserIcon = (ImageView) findViewById(R.id.iv_user_level);

            tvRemarkName.setText(shopMemberItem.getMember().getRemark());
            // The user's username is used as the phone number shown in the row.
            String phone = shopMemberItem.getUser().getUsername();
            // Keeps characters 0 to 2 and 7 to 10 and masks the middle four; for example,
            // "12345678901" becomes "123****8901". The username needs at least 11 characters, or
            // substring throws StringIndexOutOfBoundsException.
            tvPhone.setText(phone.substring(0,3)+"****"+phone.substring(7,11));
            tvDate.setText("入会时间："+CommonUtils.formatServerTime(shopMemberItem.getMember().getJoinDate(),"yyyy-MM-dd"));
            // Prefixing "" turns the consumption into a String before it reaches setText.
            tvPrice.setText(""+shopMemberItem.getConsumption());
            ivUserIcon.setImageResource(UserInfo.getStarId(shopMemberItem.getUser().getScore()));
        }

    }

    @Override
    public void onClick(View v) {
        // Passes the member's objectId as "memberId" and the user's objectId as "userId". The
        // context must be an Activity for the cast that overrides the transition.
        switch (v.getId()) {
            case R.id.root:
                Intent intent = new Intent(context, MemberDetailActivity.class);
                intent.putExtra("memberId", shopMemberItem.getMember().getObjectId());
                intent.putExtra("userId", shopMemberItem.getUser().getObjectId());
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.pic_in, R.anim.pic_out);
                break;
            default:
                break;
        }

    }


}
