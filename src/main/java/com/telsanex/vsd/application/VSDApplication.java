/*
 * Application class that starts the app's shared services once per process, before any screen or
 * service runs: crash reporting, the blur helper, the DataService singleton, push configuration,
 * and a notification style applied once push is ready. It also passes low-memory events on to
 * DataService and records in wasInBackground when the UI has been hidden.
 */
package com.telsanex.vsd.application;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.batch.android.Batch;
import com.batch.android.Config;
import com.crashlytics.android.Crashlytics;
import com.telsanex.android.tools.push.UAUtils;
import com.telsanex.android.tools.ui.utils.BlurUtils;
import com.telsanex.android.volleytools.application.VolleyApplication;
import com.telsanex.vsd.R;
import com.telsanex.vsd.data.DataService;
import com.urbanairship.UAirship;
import com.urbanairship.push.notifications.DefaultNotificationFactory;

import io.fabric.sdk.android.Fabric;

/**
 * Application definition
 */
public class VSDApplication extends VolleyApplication {

    /**
     * Set when the app's UI goes to the background; the main screen clears it on its next resume.
     */
    public static boolean wasInBackground;

    @Override
    public void onCreate() {
        super.onCreate();

        // Init crashlytics
        Fabric.a(getApplicationContext(), new Crashlytics());

        // Init blurutils
        BlurUtils.init(getApplicationContext());

        // Init DataService
        DataService.init(getApplicationContext());

        // Init Batch
        Batch.setConfig(new Config(getString(R.string.BATCH_API_KEY)));

        // The callback runs only when the push library reports it is ready, so the notification
        // settings (app icon, transparent accent colour) are applied then and not during onCreate.
        UAUtils.init(this, new UAirship.OnReadyCallback() {
            @Override
            public void onAirshipReady(UAirship airship) {
                Context context = getApplicationContext();

                DefaultNotificationFactory notificationFactory = new DefaultNotificationFactory(context);
                notificationFactory.setSmallIconId(R.drawable.icon);
                notificationFactory.setColor(Color.TRANSPARENT);

                airship.getPushManager().setNotificationFactory(notificationFactory);
            }
        }, TextUtils.equals("release", "release"));

    }

	@Override
	public void onLowMemory() {
		super.onLowMemory();

		// Forwarded after the parent handles the event; DataService must already exist, which the
		// init call in onCreate ensures.
		DataService.getInstance().onLowMemory();
	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		// Only the UI-hidden level sets the flag; other trim levels leave it as it is.
		if (level == TRIM_MEMORY_UI_HIDDEN) {
			wasInBackground = true;
		}
	}
}
