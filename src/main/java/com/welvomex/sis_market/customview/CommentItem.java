/*
 * List row for one customer comment. It shows a score image picked from the average of two
 * ratings, the comment text, the update date and a masked phone number. Everything is filled once
 * in init from the comment given to the two-argument constructor.
 */
package com.welvomex.sis_market.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvomex.sis_market.R;
import com.welvomex.sis_market.model.Comment;
import com.welvomex.sis_market.model.UserInfo;
import com.welvomex.sis_market.util.CommonUtils;

/**
 * <br/>描述：评论列表item
 */
public class CommentItem extends RelativeLayout {

    private Comment mComment;

    public CommentItem(Context context, Comment comment) {
        super(context);
        this.mComment = comment;
        init(context, null, 0);
    }

    public CommentItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public CommentItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }
    private void init(Context context, AttributeSet attrs, int defStyle) {

        LayoutInflater.from(context).inflate(R.layout.customview_comment_list_item, this, true);

        // Rows built from XML have no comment and keep the layout's placeholder content.
        if (mComment != null) {

            TextView tvPhone = (TextView) findViewById(R.id.tv_user_phone);
            TextView tvDate = (TextView) findViewById(R.id.tv_date);
            TextView tvComment = (TextView) findViewById(R.id.tv_comment);
            ImageView ivScore = (ImageView) findViewById(R.id.iv_score);

            // The score is the mean of the service and speed ratings; for example, service 5 and
            // speed 3 give 4.
            ivScore.setImageResource(UserInfo.getCommentPicId((mComment.getService()+mComment.getSpeed())/2));
            tvComment.setText(mComment.getContent());
            // Only the day is shown, formatted as yyyy-MM-dd.
            tvDate.setText(CommonUtils.formatServerTime(mComment.getUpdatedAt(),"yyyy-MM-dd"));

            String phone = mComment.getUserId().getUsername();
            // Keeps characters 0-2 and 7-10 and masks the middle four, so 12345678901 becomes
            // 123****8901. This requires a user name of at least 11 characters.
            phone = phone.substring(0,3) + "****" + phone.substring(7,11);
            tvPhone.setText(phone);

        }
    }

}
