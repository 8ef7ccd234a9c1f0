/*
 * Reads the screen size from an Activity's display, and resizes a view to a fixed aspect ratio
 * once its measured size is known. applyAspectRatio registers an AspectRatioListener in height
 * mode. On the first pre-draw pass, after measurement, the listener derives the width from the
 * measured height, removes itself and applies the new layout params.
 */
package com.welvomex.sis_market.util;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

public class ViewUtils {
    public static int getScreenWidth(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    // 按比例动态设置宽高
    public static void applyAspectRatio(View view, int width, int height) {
        ViewTreeObserver vto = view.getViewTreeObserver();
        // The listener removes itself on its first pre-draw pass.
        vto.addOnPreDrawListener(new AspectRatioListener(view, width, height,
                AspectRatioListener.MODE_HEIGHT));
    }

    static private class AspectRatioListener implements ViewTreeObserver.OnPreDrawListener {
        private View view;
        private int ratioWidth;
        private int ratioHeight;
        private int mode;

        public static final int MODE_WIDTH = 1;
        public static final int MODE_HEIGHT = 2;

        public AspectRatioListener(View view, int ratioWidth, int ratioHeight,
                                   int mode) {
            this.view = view;
            this.ratioWidth = ratioWidth;
            this.ratioHeight = ratioHeight;
            this.mode = mode;
        }

        @Override
        public boolean onPreDraw() {
            // The view's parent must be a LinearLayout, because the layout params are cast to that
            // type.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view
                    .getLayoutParams();
            if (mode == MODE_HEIGHT) {
                lp.height = view.getMeasuredHeight();
                // Integer math: a measured height of 200 with ratio 16:9 gives 200 * 16 / 9 = 355;
                // ratioHeight must not be 0.
                lp.width = lp.height * ratioWidth / ratioHeight;
            } else if (mode == MODE_WIDTH) {
                lp.width = view.getMeasuredWidth();
                lp.height = lp.width * ratioHeight / ratioWidth;
            }

            // The listener is removed before the new params are applied so the resize runs once;
            // otherwise each later pre-draw would recompute from the already resized view.
            view.getViewTreeObserver().removeOnPreDrawListener(this);
            view.setLayoutParams(lp);
            // Returning true lets the current frame go on drawing.
            return true;
        }
    }
}
