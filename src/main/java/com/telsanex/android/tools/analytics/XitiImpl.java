/*
 * Lazily built singleton that sends page views through ATTag. When its resource flag is true, the
 * constructor sets up ATTag with subdomain, site id and sub-site id resources, and keeps the
 * sub-site id as level2. hitPage converts the tracked context's path into a placement and sends it
 * together with level2.
 */
package com.telsanex.android.tools.analytics;

import android.content.Context;

import com.at.ATParams;
import com.at.ATTag;
import com.telsanex.android.tools.analytics.common.AbstractAnalytics;
import com.telsanex.android.tools.analytics.common.AnalyticsInterface;
import com.telsanex.android.tools.witness.context.TrackedContext;
import com.telsanex.android.trackingtools.R;

public class XitiImpl extends AbstractAnalytics {

  private static final String TAG = "TAG-" + XitiImpl.class.getSimpleName();

  private static XitiImpl INSTANCE;

  /**
   * Sent as sig2 with every page hit. It stays null when the flag is false.
   */
  private String level2;

  private XitiImpl(final Context context) {

    this.enabled = context.getResources().getBoolean(R.bool.WITNESS_XITI_enabled);

    if (enabled) {
      ATTag.getInstance(context, context.getResources().getString(R.string.xitiSubDomain),
          context.getResources().getString(R.string.xitiSiteId),
          context.getResources().getString(R.string.xitiSubSiteId));
      level2 = context.getResources().getString(R.string.xitiSubSiteId);
    }
  }

  /**
   * Synchronized so that only one instance is built. Later calls reuse it whatever context they
   * pass.
   */
  public static synchronized AnalyticsInterface with(final TrackedContext trackedContext) {
    if (XitiImpl.INSTANCE == null) {
      XitiImpl.INSTANCE = new XitiImpl(trackedContext.getApplicationContext());
    }
    return XitiImpl.INSTANCE;
  }

  @Override public void hitPage(final TrackedContext trackedContext) {

    ATParams atParams = new ATParams();

    // Slashes become "::" and spaces become underscores, so "News/Top stories" gives
    // "News::Top_stories".
    String placement = trackedContext.getPath().replace("/", "::").replace(" ", "_");
    atParams.put(ATParams.KEY.placement, placement);

    // prepare level2 param
    atParams.put(ATParams.KEY.sig2, level2);

    ATTag.send(atParams);
  }

  @Override public void hitEvent(final TrackedContext trackedContext, final String eventCategory,
      final String eventAction, final String eventLabel, final String eventValue) {

  }
}
