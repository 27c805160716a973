/*
 * Sends page and event hits to a fixed set of analytics trackers and manages the
 * activity-lifecycle hooks that drive them. watch initialises TrackingUtils and registers a
 * WitnessCallbacks instance; lookAway unregisters it and schedules the Trax queue dequeue. Each
 * hit goes through with. That method builds the shared tracker list on first use, keeps only
 * trackers whose isEnabled returns true, and delivers them on the io scheduler to a callback that
 * forwards the hit.
 */
package com.telsanex.android.tools.witness;

import android.app.Application;
import android.support.annotation.NonNull;

import com.telsanex.android.tools.analytics.AnswersImpl;
import com.telsanex.android.tools.analytics.GANImpl;
import com.telsanex.android.tools.analytics.GANImpl2;
import com.telsanex.android.tools.analytics.TraxImpl;
import com.telsanex.android.tools.analytics.XitiImpl;
import com.telsanex.android.tools.analytics.common.AnalyticsInterface;
import com.telsanex.android.tools.tracking.TrackingUtils;
import com.telsanex.android.tools.trax.TraxTracker;
import com.telsanex.android.tools.witness.context.TrackedContext;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.internal.operators.CachedObservable;
import rx.internal.operators.OnSubscribeFilter;
import rx.schedulers.Schedulers;

public class Witness {

    private static final String TAG = "TAG-" + Witness.class.getSimpleName();

    public static final String SHARE_CATEGORY = "interaction";
    public static final String SHARE_ACTION = "share";
    /**
     * Built by the first with call from that call's context, then reused for every later context;
     * it is public and non-final, so outside code can read or replace it.
     */
    public static List<AnalyticsInterface> items;
    private static WitnessCallbacks witnessCallbacks;

    private static Observable<AnalyticsInterface> with(@NonNull TrackedContext trackedContext) {
        if (trackedContext == null) {
            throw new IllegalArgumentException("Context must not be null.");
        }

        if (items == null) {
            items = new ArrayList<>();
            items.add(XitiImpl.with(trackedContext));
            items.add(GANImpl.with(trackedContext));
            items.add(GANImpl2.with(trackedContext));
            items.add(TraxImpl.with(trackedContext));
            items.add(AnswersImpl.with(trackedContext));
        }

        final Observable<AnalyticsInterface> source = Observable.from(items);
        // keeps only the enabled trackers
        final Func1<AnalyticsInterface, Boolean> enabledFilter = new Func1<AnalyticsInterface, Boolean>() {
            @Override
            public Boolean call(AnalyticsInterface analyticsInterface) {
                return analyticsInterface.isEnabled();
            }
        };
        // The filter runs per subscription, so isEnabled is checked again on each hit. Both
        // subscribeOn and observeOn use io, so tracker calls run off the caller's thread and the
        // hit methods return before they finish.
        final Observable<AnalyticsInterface> analyticsInterfaceObservable = Observable
                .create(new OnSubscribeFilter<AnalyticsInterface>(source, enabledFilter))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io());
        // A new cached wrapper is made on each call; it replays the filtered trackers to later
        // subscribers of this returned observable without rerunning the source.
        return CachedObservable.from(analyticsInterfaceObservable);
    }

    public static void watch(Application application) {
        TrackingUtils.init(application);

        // The reference is kept so that lookAway can unregister the same callbacks object.
        application.registerActivityLifecycleCallbacks(witnessCallbacks = new WitnessCallbacks());
    }

    /**
     * Unregister life cycle callbacks and schedule the Trax queue dequeue.
     */
    public static void lookAway(Application application) {
        // Covers a lookAway call made before watch; the Trax dequeue is scheduled either way.
        if(witnessCallbacks != null) {
            application.unregisterActivityLifecycleCallbacks(witnessCallbacks);
        }
        TraxTracker.scheduleDequeue();
    }

    /**
     * Does nothing for now.
     */
    public static void pauseContext(final TrackedContext context) {

    }

    /**
     * Hit a page (screen) for all tracking tools. Analytics values (page, title, path) can be found in
     * the {@code context}
     *
     * @param context impacted screen
     */
    public static void hitPage(final TrackedContext context) {
        // Pages from a context that is not ready are dropped, not queued.
        if (context.isReady()) {
            with(context).subscribe(new Action1<AnalyticsInterface>() {
                @Override
                public void call(AnalyticsInterface trackerAPI) {
                    new StringBuilder("Tracker instance for hit page : ").append(trackerAPI).append(" (")
                            .append(context.getPageName()).append(", ").append(context.getPageTitle()).append(", ")
                            .append(context.getPath()).append(")");
                    trackerAPI.hitPage(context);
                }
            });
        }
    }

    /**
     * Hit a event for all tracking tools.
     *
     * @param context  context impacted screen
     * @param category category name of this event
     * @param action   event action
     * @param label    event label
     * @param value    event value
     */
    public static void hitEvent(final TrackedContext context,
                                final String category,
                                final String action,
                                final String label,
                                final String value) {
        // Unlike hitPage, this makes no readiness check, so events are sent for any non-null
        // context.
        with(context).subscribe(new Action1<AnalyticsInterface>() {
            @Override
            public void call(AnalyticsInterface trackerAPI) {
                new StringBuilder("Tracker instance for hit event : ").append(trackerAPI);
                trackerAPI.hitEvent(context, category, action, label, value);
            }
        });
    }
}
