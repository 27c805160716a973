/*
 * Forwards page and event hits to TraxTracker when the WITNESS_TRAX_enabled resource is true. The
 * single instance reads that flag, and initialises TraxTracker in its constructor only if the flag
 * is set; with() builds that instance on its first call. Both hit methods pass on only contexts
 * that implement TraxTrackedContext, cast to it, and drop any other TrackedContext without a hit.
 */
package com.telsanex.android.tools.analytics;

import android.content.Context;

import com.telsanex.android.tools.analytics.common.AbstractAnalytics;
import com.telsanex.android.tools.analytics.common.AnalyticsInterface;
import com.telsanex.android.tools.trax.TraxTracker;
import com.telsanex.android.tools.trax.context.TraxTrackedContext;
import com.telsanex.android.tools.witness.context.TrackedContext;
import com.telsanex.android.trackingtools.R;

public class TraxImpl extends AbstractAnalytics {

  private static final String TAG = "TAG-" + TraxImpl.class.getSimpleName();

  private static TraxImpl INSTANCE;

  /**
   * The Trax queue and its dispatcher are set up only when enabled.
   */
  private TraxImpl(final Context context) {
    // The flag is a boolean resource, so it can differ between builds or resource qualifiers
    // without a code change.
    this.enabled = context.getResources().getBoolean(R.bool.WITNESS_TRAX_enabled);

    if (enabled) {
      TraxTracker.init(context);
    }
  }

  /**
   * Lazy singleton; only the first caller's application context is used.
   */
  public static synchronized AnalyticsInterface with(final TrackedContext trackedContext) {
    // The method is synchronized, so two threads calling with() at once still build a single
    // instance; later calls ignore the context they pass.
    if (TraxImpl.INSTANCE == null) {
      // The application context is used rather than the screen itself, so the long-lived singleton
      // does not keep an activity alive.
      TraxImpl.INSTANCE = new TraxImpl(trackedContext.getApplicationContext());
    }
    return TraxImpl.INSTANCE;
  }

  /**
   * Only Trax contexts are queued; other contexts are not tracked here.
   */
  @Override public void hitPage(final TrackedContext trackedContext) {
    if (trackedContext instanceof TraxTrackedContext) {
      TraxTracker.hitFromContext((TraxTrackedContext) trackedContext);
    }
  }

  @Override public void hitEvent(final TrackedContext trackedContext, final String eventCategory,
      final String eventAction, final String eventLabel, final String eventValue) {
    // The event fields are handed on unchanged, nulls included.
    if (trackedContext instanceof TraxTrackedContext) {
      TraxTracker.hitFromContextWithEvent((TraxTrackedContext) trackedContext, eventCategory, eventAction,
          eventLabel, eventValue);
    }
  }
}
