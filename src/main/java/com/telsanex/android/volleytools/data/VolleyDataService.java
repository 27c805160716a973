package com.telsanex.android.volleytools.data;

import android.content.Context;
import android.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * Simple rest service using volley lib
 */
public class VolleyDataService {
    /**
     * Shared instance, set once by init. get returns null until init has run.
     */
    protected static VolleyDataService instance;

    private RequestQueue volleyRequestQueue;

    private ImageLoader volleyImageLoader;

    public ImageLoader.ImageCache imageCache;

    private Context context;

    /**
     * Constructor
     *
     * @param context
     */
    public VolleyDataService(Context context) {
        this.context = context;

        this.volleyRequestQueue = Volley.newRequestQueue(context);
        // This cache is given to the image loader and later cast to LruCache in onLowMemory, so it
        // must stay an LruCache subclass or the cast fails.
        this.imageCache = new VolleyBitmapLruCache();
        this.volleyImageLoader = new ImageLoader(volleyRequestQueue, imageCache);

        this.volleyRequestQueue.start();
    }

	/**
	 * Init volley service
	 *
	 * @param context
	 */
	public static void init(Context context) {
		// Later calls are ignored, so the first context passed is kept for the life of the
		// process.
		if (instance == null) {
			instance = new VolleyDataService(context);
		}
	}

	/**
	 * Get instance
	 *
	 * @return
	 */
	public static VolleyDataService get() {
		return instance;
	}

    /**
     * Add volley request
     *
     * @param request
     */
    public void addRequest(Request request, Object callback) {
        // A null request is dropped without error. A null callback leaves the request unchanged
        // before it is queued.
        if(request != null) {
            if(callback != null) request.setTag(callback);

            getVolleyRequestQueue().add(request);
        }
    }

    /**
     * Get VolleyRequestQueue
     *
     * @return
     */
    public RequestQueue getVolleyRequestQueue() {
        return volleyRequestQueue;
    }

    /**
     * Get image loader
     *
     * @return
     */
    public ImageLoader getVolleyImageLoader() {
        return volleyImageLoader;
    }

	/**
	 * On low memory received
	 */
	public void onLowMemory() {
		((LruCache) imageCache).evictAll();
	}

	/**
	 * Callback object
	 *
	 * @param <T>
	 */
	public static class Callback<T> {
		/**
		 * On success
		 *
		 * @param object
		 */
		public void onSuccess(T object) {
			// Default
		}

		/**
		 * On error occurred
		 */
		public void onError() {
			// Default
		}
	}
}
