/*
 * Lazily built singleton that sends page views and events to a Google Analytics tracker. It is
 * enabled by its own resource flag but builds its tracker from the same GGA string resource.
 * hitPage sets screen name, title and page on the shared tracker, while hitEvent sets screen name
 * and title. Each copies the tracked context's custom dimensions into a hit builder and sends it.
 * tracker exists only when the flag was true, and neither method checks it.
 */
package com.telsanex.android.tools.analytics;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.telsanex.android.tools.analytics.common.AbstractAnalytics;
import com.telsanex.android.tools.analytics.common.AnalyticsInterface;
import com.telsanex.android.tools.witness.context.TrackedContext;
import com.telsanex.android.trackingtools.R;

public class GANImpl2 extends AbstractAnalytics {

  private static final String TAG = "TAG-" + GANImpl2.class.getSimpleName();
  private static GANImpl2 INSTANCE;
  /**
   * Null when the enable resource is false.
   */
  private Tracker tracker;

  private GANImpl2(final Context context) {
    this.enabled = context.getResources().getBoolean(R.bool.WITNESS_GGA_v2_enabled);

    if (enabled) {
      tracker = GoogleAnalytics.getInstance(context)
          .newTracker(context.getResources().getString(R.string.GGA));
      tracker.enableExceptionReporting(false);
      tracker.enableAdvertisingIdCollection(true);
    }
  }

  /**
   * Synchronized so that only one instance is created. The first caller's application context is
   * kept for the tracker.
   */
  public static synchronized AnalyticsInterface with(final TrackedContext trackedContext) {
    if (GANImpl2.INSTANCE == null) {
      GANImpl2.INSTANCE = new GANImpl2(trackedContext.getApplicationContext());
    }
    return GANImpl2.INSTANCE;
  }

  @Override public void hitPage(final TrackedContext trackedContext) {

    // The screen name is the page name and the path goes into the separate page field, unlike
    // hitEvent, which puts the path in the screen name. These tracker values carry over to later
    // hits.
    tracker.setScreenName(trackedContext.getPageName());
    tracker.setTitle(trackedContext.getPageTitle());
    tracker.setPage(trackedContext.getPath());

    HitBuilders.ScreenViewBuilder screenViewBuilder = new HitBuilders.ScreenViewBuilder();

    // add custom dimensions
    final SparseArray<String> customDimensions = trackedContext.getCustomDimensions();
    if (customDimensions != null) {
      // keyAt gives the custom dimension index and valueAt its value. A null array sends the hit
      // with no dimensions.
      for (int i = 0, n = customDimensions.size(); i < n; i++) {
        screenViewBuilder.setCustomDimension(customDimensions.keyAt(i), customDimensions.valueAt(i));
      }
    }

    tracker.send(screenViewBuilder.build());
  }

  @Override
  public void hitEvent(final TrackedContext trackedContext, final String eventCategory,
      final String eventAction, final String eventLabel, final String eventValue) {
    new StringBuilder("Tag event : ").append(eventCategory).append(" - ").append(eventAction)
        .append(" - ").append(eventLabel).append(" - ").append(eventValue);
    // -1 means "no value". A null or non-numeric eventValue such as "abc" keeps -1 and nothing is
    // set, while "15" sends 15. "-1" itself is also dropped.
    long value = -1L;
    try {
      value = Long.parseLong(eventValue);
    } catch (NumberFormatException e) {
      // nothing
    }
    HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
    // Null or empty category, action and label are skipped rather than sent as blanks.
    if (!TextUtils.isEmpty(eventCategory)) {
      eventBuilder.setCategory(eventCategory);
    }
    if (!TextUtils.isEmpty(eventAction)) {
      eventBuilder.setAction(eventAction);
    }
    if (!TextUtils.isEmpty(eventLabel)) {
      eventBuilder.setLabel(eventLabel);
    }
    if (value != -1L) {
      eventBuilder.setValue(value);
    }
    // Replaces the page name that hitPage stored as screen name with the raw path, and this stays
    // in effect until the next hitPage.
    tracker.setScreenName(trackedContext.getPath());
    tracker.setTitle(trackedContext.getPageTitle());

    // add custom dimensions
    final SparseArray<String> customDimensions = trackedContext.getCustomDimensions();
    if (customDimensions != null) {
      for (int i = 0, n = customDimensions.size(); i < n; i++) {
        eventBuilder.setCustomDimension(customDimensions.keyAt(i), customDimensions.valueAt(i));
      }
    }
    tracker.send(eventBuilder.build());
  }
}
