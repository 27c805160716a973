/*
 * Produces downscaled, blurred copies of bitmaps with RenderScript's intrinsic blur and caches
 * them by key in a bitmap LRU cache. init creates the single instance, and get returns null until
 * init has run. getBlurredImage recycles the bitmap passed in on every call, even when the key is
 * already cached.
 */
package com.telsanex.android.tools.ui.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import com.telsanex.android.tools.data.BitmapLruCache;

/**
 * Utility class for blurring images
 */
public class BlurUtils {

    private static BlurUtils instance;
    private static final float BLUR_RADIUS = 2f;
    private static final int RATIO = 2;

    public static BlurUtils get() {
        return instance;
    }

    public static void init(Context context) {
        if (instance == null) {
            instance = new BlurUtils(context);
        }
    }

    private RenderScript rs;
    private BitmapLruCache cache;

    /**
     * The RenderScript context lives as long as the instance and is reused by every blur; only the
     * per-call allocations and script are destroyed.
     */
    private BlurUtils(Context context) {
        this.rs = RenderScript.create(context);
        this.cache = new BitmapLruCache();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public Bitmap getBlurredImage(String key, Bitmap bitmap) {
        Bitmap blurredBitmap = cache.getBitmap(key);
        if (blurredBitmap == null) {
            long start = System.currentTimeMillis();
            // Integer division by RATIO: a 401x300 source becomes 200x150, so the blur runs on
            // about a quarter of the pixels and writes back into this scaled copy.
            blurredBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / RATIO, bitmap.getHeight() / RATIO, false);
            Allocation input = Allocation.createFromBitmap(rs, blurredBitmap);
            Allocation output = Allocation.createTyped(rs, input.getType());
            ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            script.setRadius(BLUR_RADIUS);
            script.setInput(input);
            script.forEach(output);
            output.copyTo(blurredBitmap);
            input.destroy();
            output.destroy();
            script.destroy();
            new StringBuilder("Blur duration : ").append(System.currentTimeMillis() - start);
        }
        cache.putBitmap(key, blurredBitmap);
        // The caller's bitmap is recycled on cache hits too, so it must not be drawn or reused
        // after this call.
        bitmap.recycle();
        return blurredBitmap;
    }

}
