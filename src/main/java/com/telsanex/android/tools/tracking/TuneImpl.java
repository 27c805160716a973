/*
 * Adapts the Tune library to TrackingInterface. init reads an enabled flag from resources. When
 * the flag is off, init returns null. When it is on, init passes the configured advertiser id and
 * conversion key to Tune and returns itself. hitEvent calls the object from Tune.a() with the
 * category and then with a TuneEvent built from the action, and does nothing while Tune.a()
 * returns null.
 */
package com.telsanex.android.tools.tracking;

import android.content.Context;
import android.text.TextUtils;

import com.telsanex.android.tools.tracking.common.AbstractTracker;
import com.telsanex.android.tools.tracking.common.TrackingInterface;
import com.telsanex.android.trackingtools.R;
import com.tune.Tune;
import com.tune.TuneEvent;

public class TuneImpl extends AbstractTracker<Context> implements TrackingInterface {

    @Override
    public TrackingInterface init(Context context) {
        enabled = context.getResources().getBoolean(R.bool.WITNESS_TRACKING_EVENT_MAT_enabled);
        if (!isEnabled()) {
            return null;
        } else {
            String advertiserId = context.getString(R.string.mat_advertisedId);
            String conversionKey = context.getString(R.string.mat_conversionKey);
            // If either resource string is empty, the Tune call is skipped but init still returns
            // this.
            if (!TextUtils.isEmpty(advertiserId) && !TextUtils.isEmpty(conversionKey)) {
                Tune.a(context.getApplicationContext(), advertiserId, conversionKey);
            }
        }
        return this;
    }

    @Override
    public void hitEvent(Context context, String eventCat, String eventAct) {
        Tune tuneO = Tune.a();
        if (tuneO != null) {
            tuneO.c(eventCat);
            TuneEvent tuneEventCallBooking = new TuneEvent(eventAct);
            tuneO.a(tuneEventCallBooking);
        }
    }
}
