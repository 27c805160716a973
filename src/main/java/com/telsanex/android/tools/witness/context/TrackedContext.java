package com.telsanex.android.tools.witness.context;

import android.content.Context;
import android.util.SparseArray;

/**
 * A screen as the trackers see it: its names, category, path and custom dimensions.
 */
public interface TrackedContext {

    Context getApplicationContext();

    String getPageTitle();

    String getPageName();

    String getCategory();

    String getPath();

    /**
     * Custom dimension values by index, or null when there are none.
     */
    SparseArray<String> getCustomDimensions();

    /**
     * Page hits of a context that is not ready are dropped.
     */
    boolean isReady();
}
