/*
 * List row for one clerk showing nick name and user name, with a delete action that hands the
 * clerk back through ClerkDeleteCallback. The clerk and callback must be stored before init runs,
 * because init both inflates the layout and fills the text views from the clerk.
 */
package com.welvomex.sis_market.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welvomex.sis_market.R;
import com.welvomex.sis_market.callback.ClerkDeleteCallback;
import com.welvomex.sis_market.model.Clerk;

public class ClerkItem extends FrameLayout implements View.OnClickListener{

    private Context context;

    private TextView tvName;
    private TextView tvPhone;

    private Clerk mClerk;

    private ClerkDeleteCallback clerkDeleteCallback;// 回调借口

    public ClerkItem(Context context, Clerk clerk, ClerkDeleteCallback clerkDeleteCallback) {
        super(context);
        this.clerkDeleteCallback = clerkDeleteCallback;


        // Assigned before init so the null check there sees the clerk and fills the labels.
        mClerk = clerk;

        init(context, null, 0);
    }

    public ClerkItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public ClerkItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {

        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.customview_clerk_item, this, true);
        // The row handles its own delete click through onClick below.
        findViewById(R.id.action_delete).setOnClickListener(this);// 为删除添加点击事件

        tvName = (TextView) findViewById(R.id.tv_name);
        tvPhone = (TextView) findViewById(R.id.tv_phone);

        // XML-inflated rows have no clerk and keep the layout's own text.
        if (mClerk!=null) {
            // Both labels come from the clerk's user: nick name as the name, user name as the
            // phone.
            tvName.setText(mClerk.getUserId().getNickName());
            tvPhone.setText(mClerk.getUserId().getUsername());
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.action_delete:
                // The callback is null on the XML constructor paths, so those delete taps do
                // nothing.
                if (clerkDeleteCallback!=null) {
                    clerkDeleteCallback.onDeleteClerk(mClerk);
                }
                break;
        }
    }
}
