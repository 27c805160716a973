/*
 * Sends events to the Facebook app events logger. init must run before hitEvent: it reads the
 * WITNESS_TRACKING_EVENT_FB_enabled flag, and only when the flag is set does it initialise the
 * SDK, activate the app, create the logger and return this.
 */
package com.telsanex.android.tools.tracking;

import android.app.Application;
import android.content.Context;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.telsanex.android.tools.tracking.common.AbstractTracker;
import com.telsanex.android.tools.tracking.common.TrackingInterface;
import com.telsanex.android.trackingtools.R;

public class FbImpl extends AbstractTracker<Application> implements TrackingInterface {

    private AppEventsLogger logger;

    @Override
    public TrackingInterface init(Application application) {
        // As in TuneImpl, a false resource flag returns null instead of this.
        enabled = application.getResources().getBoolean(R.bool.WITNESS_TRACKING_EVENT_FB_enabled);
        if (!isEnabled()) {
            return null;
        }
        FacebookSdk.sdkInitialize(application.getApplicationContext());
        AppEventsLogger.activateApp(application);
        logger = AppEventsLogger.newLogger(application);
        return this;
    }

    @Override
    public void hitEvent(Context context, String eventCat, String eventAct) {
        // The user ID is set process-wide from the category before the action is logged as the
        // event name, so it also applies to later events.
        AppEventsLogger.setUserID(eventCat);
        logger.logEvent(eventAct);
    }
}
