/*
 * Links activity lifecycle events to Witness once this object is registered on the Application.
 * Each resume of an activity that implements TrackedContext becomes a page hit, and each pause
 * becomes a pauseContext call. Activities that don't implement TrackedContext are ignored, and the
 * other lifecycle callbacks do nothing.
 */
package com.telsanex.android.tools.witness;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.telsanex.android.tools.witness.context.TrackedContext;

/**
 * Hits the page of each tracked activity that resumes, and pauses its context when it pauses.
 */
public class WitnessCallbacks implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityResumed(Activity activity) {
        if (activity instanceof TrackedContext) {
            // Resume runs on every return to the screen, so coming back from another activity hits
            // the page again.
            Witness.hitPage((TrackedContext) activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (activity instanceof TrackedContext) {
            Witness.pauseContext((TrackedContext) activity);
        }
    }

    /**
     * The remaining callbacks have empty bodies because the interface requires them.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
