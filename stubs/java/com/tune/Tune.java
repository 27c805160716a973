// Stand-in for the Tune (MAT) attribution SDK (not served by any registry; its service is gone):
// started once with the advertiser id and conversion key, it logs each measured event, one line
// an event, where Tune would send it.
package com.tune;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class Tune {

    static final String TAG = "Tune";
    private static Tune instance;

    final String advertiserId;
    private String userId;
    public boolean m;
    public boolean j;

    private Tune(String advertiserId) {
        this.advertiserId = advertiserId;
    }

    public static Tune a() {
        return instance;
    }

    public static synchronized Tune a(Context context, String advertiserId, String conversionKey) {
        if (instance == null) instance = new Tune(advertiserId);
        return instance;
    }

    public void a(Activity activity) {
        Log.i(TAG, "referral source " + activity.getClass().getSimpleName());
    }

    public void c(String userId) {
        this.userId = userId;
    }

    public void a(TuneEvent event) {
        Log.i(TAG, advertiserId + " event " + event.name + (userId == null ? "" : " for " + userId));
    }
}
