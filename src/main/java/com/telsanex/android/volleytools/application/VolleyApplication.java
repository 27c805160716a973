package com.telsanex.android.volleytools.application;

import android.app.Application;

import com.telsanex.android.volleytools.data.VolleyDataService;

/**
 * Application that starts the volley data service and frees its image cache on low memory.
 */
public class VolleyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        VolleyDataService.init(getApplicationContext());
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        VolleyDataService.get().onLowMemory();
    }
}
