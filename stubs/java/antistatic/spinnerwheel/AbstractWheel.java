// Stand-in for the wheel picker (antistatic.spinnerwheel.AbstractWheel): a column of three rows, the
// item before, the current item and the item after; a vertical drag turns it by the rows dragged, a
// tap on the top or bottom row by one.
package antistatic.spinnerwheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import antistatic.spinnerwheel.adapters.NumericWheelAdapter;

public class AbstractWheel extends LinearLayout {
    private NumericWheelAdapter adapter;
    private int currentItem;
    private float downY;

    public AbstractWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setViewAdapter(NumericWheelAdapter adapter) {
        this.adapter = adapter;
        show(currentItem);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    private void show(int item) {
        int count = adapter.getItemsCount();
        currentItem = Math.max(0, Math.min(item, count - 1));
        removeAllViews();
        for (int i = currentItem - 1; i <= currentItem + 1; i++) {
            View row = adapter.getItem(Math.max(0, Math.min(i, count - 1)), this);
            if (i != currentItem) {
                // Rows past either end keep their place but show nothing.
                row.setAlpha(i < 0 || i >= count ? 0f : 0.4f);
            }
            addView(row);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            float rowHeight = Math.max(1, getHeight() / 3f);
            int rows = Math.round((downY - ev.getY()) / rowHeight);
            if (rows == 0) {
                rows = ev.getY() < rowHeight ? -1 : ev.getY() >= 2 * rowHeight ? 1 : 0;
            }
            // Turning only sets the current item here; the library's wheel also tells its changing
            // and scrolling listeners.
            show(currentItem + rows);
        }
        return true;
    }
}
