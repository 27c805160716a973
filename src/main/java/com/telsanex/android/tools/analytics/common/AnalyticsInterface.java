package com.telsanex.android.tools.analytics.common;

import com.telsanex.android.tools.witness.context.TrackedContext;

/**
 * An analytics tool that Witness hands page and event hits to.
 */
public interface AnalyticsInterface {

    boolean isEnabled();

    void hitPage(TrackedContext trackedContext);

    void hitEvent(TrackedContext trackedContext, String eventCategory, String eventAction, String eventLabel, String eventValue);
}
