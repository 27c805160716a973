/*
 * Lazily built singleton that sends page views and events to a Google Analytics tracker. The
 * constructor reads an enable flag from resources. Only when it is true does it create a tracker
 * from the GGA string resource, with exception reporting off and advertising ID collection on.
 * Both hit methods set screen name and title on the shared tracker, copy the tracked context's
 * custom dimensions into a hit builder, and send it. They use tracker directly, so they may only
 * be called when the flag was true.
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

public class GANImpl extends AbstractAnalytics {

  private static final String TAG = "TAG-" + GANImpl.class.getSimpleName();
  private static GANImpl INSTANCE;
  /**
   * Stays null when the enable resource is false.
   */
  private Tracker tracker;

  private GANImpl(final Context context) {
    this.enabled = context.getResources().getBoolean(R.bool.WITNESS_GGA_enabled);

    if (enabled) {
      tracker = GoogleAnalytics.getInstance(context)
          .newTracker(context.getResources().getString(R.string.GGA));
      tracker.enableExceptionReporting(false);
      tracker.enableAdvertisingIdCollection(true);
    }
  }

  /**
   * Synchronized so that only one instance is ever built. The first caller's application context
   * is kept, and later arguments only serve the hit methods.
   */
  public static synchronized AnalyticsInterface with(final TrackedContext trackedContext) {
    if (GANImpl.INSTANCE == null) {
      GANImpl.INSTANCE = new GANImpl(trackedContext.getApplicationContext());
    }
    return GANImpl.INSTANCE;
  }

  @Override public void hitPage(final TrackedContext trackedContext) {
    // prepare screen name param

    tracker.setScreenName(trackedContext.getPath().replaceAll(" ", "_"));
    tracker.setTitle(trackedContext.getPageTitle());

    // The screen name above is the path with spaces turned into underscores, for example "Home
    // Page/News" becomes "Home_Page/News". Values set on the tracker carry over to later hits
    // until they are set again.
    HitBuilders.ScreenViewBuilder screenViewBuilder = new HitBuilders.ScreenViewBuilder();

    // add custom dimensions
    final SparseArray<String> customDimensions = trackedContext.getCustomDimensions();
    if (customDimensions != null) {
      // Index-based walk of the SparseArray, where keyAt gives the dimension index and valueAt its
      // value. A null array sends the hit with no dimensions.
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
    // -1 marks "no value". A null or non-numeric eventValue such as "4.2" leaves it at -1, so no
    // value is set, while "42" sends 42. A literal "-1" is also omitted.
    long value = -1L;
    try {
      value = Long.parseLong(eventValue);
    } catch (NumberFormatException e) {
      // nothing
    }
    HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
    // Null or empty category, action or label fields are left unset on the builder.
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
    // Unlike hitPage, the path is used here without replacing spaces, and it overwrites the
    // tracker's screen name for later hits.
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
