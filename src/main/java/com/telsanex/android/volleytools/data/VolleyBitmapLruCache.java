package com.telsanex.android.volleytools.data;

import com.android.volley.toolbox.ImageLoader;
import com.telsanex.android.tools.data.BitmapLruCache;

/**
 * Bitmap memory cache of the volley image loader
 */
public class VolleyBitmapLruCache extends BitmapLruCache implements ImageLoader.ImageCache {
}
