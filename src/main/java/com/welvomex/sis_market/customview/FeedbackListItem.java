/*
 * List row for one feedback thread: a fixed user label, the question with its creation time, and
 * the reply with its update time. When the reply is empty, the reply and its time are hidden. All
 * fields are filled in init, which reads the feedback set by the two-argument constructor.
 */
package com.welvomex.sis_market.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvomex.sis_market.R;
import com.welvomex.sis_market.model.Feedback;
import com.welvomex.sis_market.util.CommonUtils;

/**
 * <br>
 * FeedBackList 条目<br>
 */
public class FeedbackListItem extends LinearLayout{
    private Context context;

    private TextView tvUserPhone;
    private TextView tvCount;
    private TextView tvQuestion;
    private TextView tvTimeQuestion;
    private TextView tvAnswer;
    private TextView tvTimeAnswer;
    private int count = 0;

    private Feedback feedback;

    public FeedbackListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public FeedbackListItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    public FeedbackListItem(Context context,Feedback feedback) {
        super(context);
        // Stored before init, because init reads feedback directly to fill every label.
        this.feedback = feedback;

        init(context, null, 0);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.customview_feedback_list_item, this, true);


        tvUserPhone = (TextView) findViewById(R.id.tv_user_phone);


        tvQuestion = (TextView) findViewById(R.id.tv_question);
        tvTimeQuestion = (TextView) findViewById(R.id.tv_time_question);
        tvAnswer = (TextView) findViewById(R.id.tv_answer);
        tvTimeAnswer = (TextView) findViewById(R.id.tv_time_answer);

        // The user label is a fixed string and is not read from the feedback.
        tvUserPhone.setText("我");


        tvQuestion.setText(feedback.getContent());
        tvAnswer.setText(feedback.getReply());
        // The question shows its creation time and the reply its update time, both as yyyy.MM.dd
        // HH:mm.
        tvTimeQuestion.setText(CommonUtils.formatServerTime(feedback.getCreatedAt(),"yyyy.MM.dd HH:mm"));
        tvTimeAnswer.setText(CommonUtils.formatServerTime(feedback.getUpdatedAt(),"yyyy.MM.dd HH:mm"));
        // An empty reply hides both the answer text and its time, leaving only the question.
        // getReply() must not be null here.
        if (feedback.getReply().length()<1) {
            tvTimeAnswer.setVisibility(GONE);
            tvAnswer.setVisibility(GONE);
        }

    }
}
