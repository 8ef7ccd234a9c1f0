/*
 * Inflates a row made of a step image and a text, where the image marks the step's position in a
 * sequence: alone, first, middle or last. The constructor taking a type and content inflates the
 * layout and fills both views at once. The XML constructors only inflate and bind, leaving the
 * content to a later setContent call.
 */
package com.welvomex.sis_market.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvomex.sis_market.R;

public class ProcessItem extends LinearLayout {

    /**
     * Indexed by the Type constants below, so the order here must match their values 0 to 3.
     */
    private static final int[] ImageId = {R.mipmap.ic_process_first_end,R.mipmap.ic_process_first,
            R.mipmap.ic_process_middle,R.mipmap.ic_process_end};

    public static final int TypeFirstEnd = 0;
    public static final int TypeFirst = 1;
    public static final int TypeMiddle = 2;
    public static final int TypeEnd = 3;

    private Context context;
    private ImageView ivProcess;
    private TextView tvProcess;

    public ProcessItem(Context context, int type, String content) {
        super(context);
        init(context, null, 0);
        setContent(type,content);
    }

    public ProcessItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public ProcessItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context,AttributeSet attrs, int defStyle) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.customview_process_item, this, true);
        ivProcess = (ImageView) findViewById(R.id.iv_process);
        tvProcess = (TextView) findViewById(R.id.tv_process);
    }

    /**
     * 初始化状态
     */
    public void setContent(int type,String content) {
        // A type outside 0 to 3 matches no case, so the image keeps whatever it showed before
        // while the text is still replaced.
        switch (type) {
            case TypeFirstEnd:
                ivProcess.setImageResource(ImageId[0]);
                break;
            case TypeFirst:
                ivProcess.setImageResource(ImageId[1]);
                break;
            case TypeMiddle:
                ivProcess.setImageResource(ImageId[2]);
                break;
            case TypeEnd:
                ivProcess.setImageResource(ImageId[3]);
                break;
        }
        tvProcess.setText(content);
    }
}
