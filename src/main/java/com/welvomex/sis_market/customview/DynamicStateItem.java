/*
 * List row for one news entry. It shows the entry's update time and content on a single line.
 * Tapping the row opens ShopNewsDetailActivity with the whole entry passed as an extra, using
 * custom enter and exit animations.
 */
package com.welvomex.sis_market.customview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welvomex.sis_market.R;
import com.welvomex.sis_market.activity.ShopNewsDetailActivity;
import com.welvomex.sis_market.model.DynamicState;
import com.welvomex.sis_market.util.CommonUtils;

/**
 * <br/>描述：最新动态列表item
 */
public class DynamicStateItem extends FrameLayout implements View.OnClickListener{

    /**
     * Kept so onClick can start the detail activity and set its transition.
     */
    private Context context;
    private DynamicState mDynamicState;

    public DynamicStateItem(Context context, DynamicState state) {
        super(context);
        this.mDynamicState = state;
        init(context, null, 0);
    }

    public DynamicStateItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public DynamicStateItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }
    private void init(Context context, AttributeSet attrs, int defStyle) {

        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.customview_dynamic_state_item, this, true);
        findViewById(R.id.root).setOnClickListener(this);

        TextView tvContent = (TextView) findViewById(R.id.tv_content);

        // The time uses MM-dd HH:mm and is separated from the content by three spaces.
        tvContent.setText(CommonUtils.formatServerTime(mDynamicState.getUpdatedAt(), "MM-dd HH:mm") + "   " + mDynamicState.getContent());
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.root:
                Intent intent = new Intent(context, ShopNewsDetailActivity.class);
                // The detail screen must read the entry back under the same "DynamicState" key.
                // putExtra accepts the object only because DynamicState is Serializable or
                // Parcelable.
                intent.putExtra("DynamicState", mDynamicState);
                context.startActivity(intent);
                ((Activity)context).overridePendingTransition(R.anim.pic_in,R.anim.pic_out);
                break;
        }
    }

}
