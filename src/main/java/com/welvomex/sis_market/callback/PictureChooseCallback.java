/*
 * Reports which picture source was picked, as one of its two constants.
 */
package com.welvomex.sis_market.callback;

public interface PictureChooseCallback {
    public static final int CHANEL_CAMERA = 1;
    public static final int CHANEL_ALBUM = 2;

    void onChanelPicked(int chanel);
}
