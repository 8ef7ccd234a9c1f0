/*
 * Keeps decoded bitmaps in memory, keyed by URL, for Volley's ImageLoader through the one instance
 * returned by getInstance. putBitmap stores a bitmap only when no entry for that URL exists yet.
 */
package com.welvomex.sis_market.util;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

public class BitmapCache implements ImageLoader.ImageCache {
    private BitmapCache() {
        final int maxMemory = (int) Runtime.getRuntime().maxMemory();
        // Runtime.maxMemory is in bytes, and BitmapLruCache weighs entries in bytes, so a 256 MB
        // heap gives a 32 MB cache.
        final int cacheSize = maxMemory / 8;
        cache = new BitmapLruCache(this, cacheSize);
    }

    private static BitmapCache instance;
    private static LruCache<String, Bitmap> cache;// 存储Bitmap

    public static BitmapCache getInstance() {
        if (instance == null) {
            instance = new BitmapCache();
        }
        return instance;
    }

    @Override
    public Bitmap getBitmap(String url) {
        return cache.get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        if (getBitmap(url) == null) {
            cache.put(url, bitmap);
        }
    }
}
