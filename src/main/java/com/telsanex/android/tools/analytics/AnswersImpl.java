/*
 * Lazily built singleton that starts Crashlytics through Fabric on first use and reports page
 * views and events to Answers. The constructor builds a CrashlyticsCore whose disabled flag comes
 * from a boolean resource. It then fills the Crashlytics builder fields directly, adding default
 * Answers and Beta kits, and initialises Fabric with the application context. hitPage sends a
 * content view event built from the tracked context. hitEvent sends either a share event or a
 * custom event named after the category and action.
 */
package com.telsanex.android.tools.analytics;

import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.crashlytics.android.answers.CustomEvent;
import com.crashlytics.android.answers.SessionAnalyticsManager;
import com.crashlytics.android.answers.SessionEvent;
import com.crashlytics.android.answers.ShareEvent;
import com.crashlytics.android.beta.Beta;
import com.crashlytics.android.core.CrashlyticsCore;
import com.telsanex.android.tools.analytics.common.AbstractAnalytics;
import com.telsanex.android.tools.analytics.common.AnalyticsInterface;
import com.telsanex.android.tools.witness.context.TrackedContext;
import com.telsanex.android.trackingtools.R;

import io.fabric.sdk.android.Fabric;

public class AnswersImpl extends AbstractAnalytics {

  private static final String TAG = "TAG-" + AnswersImpl.class.getSimpleName();

  /**
   * Holds the single instance, created on the first call to with() and reused afterwards.
   */
  private static AnswersImpl INSTANCE;

  private AnswersImpl(Context context) {
    // Inverted flag: a true resource means the core is not disabled.
    boolean disabled = !context.getResources().getBoolean(R.bool.WITNESS_CRASHLYTICS_enabled);
    CrashlyticsCore crashlyticsCore = new CrashlyticsCore.Builder().disabled(disabled).build();

    Crashlytics.Builder builder = new Crashlytics.Builder();

    // set the configured core kit on the Crashlytics builder
    if (builder.c != null) {
        throw new IllegalStateException("CrashlyticsCore Kit already set.");
    }

    builder.c = crashlyticsCore;

    // fill in the missing kits before creating the Crashlytics kit
      if (builder.d != null) {
          // c was assigned just above, so any non-null d always reaches this exception.
          if (builder.c != null) {
              throw new IllegalStateException("Must not use Deprecated methods delay(), disabled(), listener(), pinningInfoProvider() with core()");
          }
          builder.c = builder.d.a();
      }
      if (builder.a == null) {
          builder.a = new Answers();
      }
      if (builder.b == null) {
          builder.b = new Beta();
      }
      if (builder.c == null) {
          builder.c = new CrashlyticsCore();
      }
      Crashlytics crashlytics = new Crashlytics(builder.a, builder.b, builder.c);
      // Fabric gets the application context rather than the passed context, so the kit is not
      // bound to a shorter-lived context.
      Fabric.a(context.getApplicationContext(), crashlytics);
    
    // Read from a separate resource from the Crashlytics flag, so Crashlytics is set up even when
    // this flag is false.
    this.enabled = context.getResources().getBoolean(R.bool.WITNESS_ANSWERS_enabled);
  }

  /**
   * Synchronized so that concurrent first calls still create only one instance. Only the first
   * caller's context is used, and later calls get the existing instance whatever they pass.
   */
  public static synchronized AnalyticsInterface with(TrackedContext trackedContext) {
    if (AnswersImpl.INSTANCE == null) {
      AnswersImpl.INSTANCE = new AnswersImpl(trackedContext.getApplicationContext());
    }
    return AnswersImpl.INSTANCE;
  }

  @Override public void hitPage(final TrackedContext trackedContext) {

    Answers answers = Answers.c();
    ContentViewEvent event = new ContentViewEvent();

    String contentName = trackedContext.getPageTitle();
    // The three attributes come from the tracked context: page title as name, category as type and
    // path as id.
    event.d.a("contentName", contentName);

    String contentType = trackedContext.getCategory();
    event.d.a("contentType", contentType);

    String contentId = trackedContext.getPath();
    event.d.a("contentId", contentId);

    // The event is dropped without error when answers.a is null.
    if (answers.a != null) {
      answers.a.a(event);
    }
  }

  @Override
  public void hitEvent(final TrackedContext trackedContext, final String eventCategory,
      final String eventAction, final String eventLabel, final String eventValue) {

    // Both strings must match exactly, for example "interaction" and "share". The label becomes
    // the share method, and eventValue is not used by either branch.
    if ("interaction".equals(eventCategory) && "share".equals(eventAction)) {
      Answers answers = Answers.c();
      ShareEvent event = new ShareEvent();

      event.d.a("method", eventLabel);

      String contentName = trackedContext.getPageTitle();
      event.d.a("contentName", contentName);

      String contentType = trackedContext.getCategory();
      event.d.a("contentType", contentType);

      String contentId = trackedContext.getPath();
      event.d.a("contentId", contentId);

      if (answers.a != null) {
        answers.a.a(event);
      }

    } else {

      // CUSTOM EVENT
      Answers answers = Answers.c();
      // The event name joins category and action with one space, so "video" and "play" give "video
      // play". The label and value are not attached.
      CustomEvent event = new CustomEvent(eventCategory + " " + eventAction);

      if (answers.a != null) {
        SessionAnalyticsManager sessionAnalyticsManager = answers.a;
        Fabric.a();
        StringBuilder sb = new StringBuilder();
        sb.append("Logged custom event: ");
        sb.append(event);
        sessionAnalyticsManager.b.a(SessionEvent.a(event), false, false);
      }
    }
  }
}
