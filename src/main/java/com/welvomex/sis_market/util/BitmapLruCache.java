/*
 * Size-aware LRU store behind BitmapCache: it weighs each entry by its pixel bytes, so eviction
 * keeps the total under maxSize bytes.
 */
package com.welvomex.sis_market.util;

import android.graphics.Bitmap;
import android.util.LruCache;

class BitmapLruCache extends LruCache<String, Bitmap> {
    final BitmapCache owner;

    BitmapLruCache(BitmapCache owner, int maxSize) {
        super(maxSize);
        this.owner = owner;
    }

    @Override
    protected int sizeOf(String url, Bitmap bitmap) {
        return this.bitmapSize(url, bitmap);
    }

    protected int bitmapSize(String url, Bitmap bitmap) {
        // Row bytes times height, e.g. a 100x100 ARGB_8888 bitmap counts as 400 * 100 = 40000.
        return bitmap.getRowBytes() * bitmap.getHeight();
    }
}
