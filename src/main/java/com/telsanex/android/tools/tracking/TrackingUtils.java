package com.telsanex.android.tools.tracking;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.telsanex.android.tools.tracking.common.TrackingInterface;
import com.tune.Tune;
import com.tune.Tune$2;
import com.tune.TuneEvent;

import rx.Observable;
import rx.internal.operators.CachedObservable;
import rx.schedulers.Schedulers;

/**
 * Singleton that sends each event to the Facebook and Tune trackers. init must run before get,
 * with or hitEvent.
 */
public class TrackingUtils {

    private final static String TAG = "TAG-" + TrackingUtils.class.getSimpleName();

    private Context ctx;
    private static TrackingUtils instance;
    private TrackingInterface fb, tune;

    /**
     * Private constructor
     *
     * @param application application
     */
    private TrackingUtils(Application application) {
        ctx = application.getApplicationContext();
        initFB(application);
        initMAT(application);
    }

    /**
     * Init FB
     *
     * @param context context
     */
    private void initFB(Application context) {
        fb = new FbImpl().init(context);
    }

    /**
     * Init MAT
     *
     * @param context context
     */
    private void initMAT(Context context) {
        // The field may end up null, because TuneImpl.init returns null when its resource flag is
        // off.
        tune = new TuneImpl().init(context);
    }

    /**
     * Init
     *
     * @param application application
     */
    public static void init(Application application) {
        // Only the first call creates the instance. Repeated calls keep the first application.
        if(instance==null) {
            instance = new TrackingUtils(application);
        }
    }

    /**
     * Returns an observable of the instance, initializing MAT if needed
     *
     * @param activity activity
     */
    public static Observable<TrackingUtils> with(Activity activity) {
        // When the check below holds, initMAT runs again with the activity and replaces the tune
        // field.
        if(Tune.a()==null) {
            get().initMAT(activity);
        }

        return CachedObservable.from(Observable.just(get())
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io()));
    }

    /**
     * Get
     *
     * @return TrackingUtils
     */
    public static TrackingUtils get() {
        return instance;
    }

    /**
     * TrackMAT
     *
     * @param activity activity
     */
    public void trackMAT(Activity activity) {
        if ( Tune.a() != null ) {
            Tune.a().a(activity);

            Tune tuneO = Tune.a();
            tuneO.m = false;
            tuneO.a(new TuneEvent("session"));

            if (tuneO.j) {
                // Continue on the main thread
                new Handler(Looper.getMainLooper()).post(new Tune$2(tuneO));
            }
        }
    }

    /**
     * Hit an event
     *
     * @param eventCat event category
     * @param eventAct event action
     */
    public void hitEvent(String eventCat, String eventAct) {

        // A tracker left null by a disabled init is skipped, and the other tracker still gets the
        // event.
        if(fb!=null) fb.hitEvent(ctx, eventCat, eventAct);
        if(tune!=null) tune.hitEvent(ctx, eventCat, eventAct);

    }

}
