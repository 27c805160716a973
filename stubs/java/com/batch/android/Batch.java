// Stand-in for the Batch SDK (not served by any registry; its service is gone): keeps the
// configuration it is given.
package com.batch.android;

import android.util.Log;

public class Batch {

    private static Config config;

    public static void setConfig(Config config) {
        Batch.config = config;
        Log.i("Batch", "configured with API key " + config.apiKey);
    }
}
