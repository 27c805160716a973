package com.telsanex.android.tools.tracking.common;

import android.content.Context;

/**
 * An event tracker that TrackingUtils hands events to.
 */
public interface TrackingInterface {

    void hitEvent(Context context, String eventCat, String eventAct);
}
