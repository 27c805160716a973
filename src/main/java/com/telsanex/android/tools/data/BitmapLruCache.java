package com.telsanex.android.tools.data;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Memory cache of bitmaps, sized to an eighth of the memory the app may use
 */
public class BitmapLruCache extends LruCache<String, Bitmap> {

    public BitmapLruCache() {
        super((int) (Runtime.getRuntime().maxMemory() / 1024 / 8));
    }

    /**
     * Sizes are counted in kilobytes.
     */
    @Override
    protected int sizeOf(String key, Bitmap bitmap) {
        return bitmap.getByteCount() / 1024;
    }

    public Bitmap getBitmap(String key) {
        return get(key);
    }

    public void putBitmap(String key, Bitmap bitmap) {
        put(key, bitmap);
    }
}
