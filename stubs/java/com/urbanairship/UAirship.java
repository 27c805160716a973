// Stand-in for the Urban Airship SDK (not served by any registry; its push service is gone):
// take-off sets up the push manager, calls the ready callback, then registers a channel, which the
// app's AirshipReceiver hears of.
package com.urbanairship;

import android.app.Application;
import android.content.Intent;
import android.util.Log;

import com.urbanairship.push.PushManager;

import java.util.UUID;

public class UAirship {

    private static UAirship shared;

    private final PushManager pushManager;

    private UAirship(Application application, AirshipConfigOptions options) {
        pushManager = new PushManager(application, options);
    }

    public static synchronized void takeOff(Application application, AirshipConfigOptions options, OnReadyCallback callback) {
        if (shared != null) return;
        shared = new UAirship(application, options);
        Log.i(AirshipReceiver.TAG, "take-off with app key " + options.getAppKey()
                + (options.inProduction ? " (production)" : " (development)"));
        if (callback != null) callback.onAirshipReady(shared);

        Intent channel = new Intent(AirshipReceiver.ACTION_CHANNEL_UPDATED).setPackage(application.getPackageName());
        channel.putExtra(AirshipReceiver.EXTRA_CHANNEL_ID, UUID.randomUUID().toString());
        channel.putExtra(AirshipReceiver.EXTRA_CHANNEL_CREATED, true);
        application.sendBroadcast(channel);
    }

    public static UAirship shared() {
        return shared;
    }

    public PushManager getPushManager() {
        return pushManager;
    }

    public interface OnReadyCallback {
        void onAirshipReady(UAirship airship);
    }
}
