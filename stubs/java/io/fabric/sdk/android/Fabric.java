// Stand-in for Fabric (not served by any registry; its crash and Answers services are gone): the
// first call starts the given kits, later calls keep the first ones, as Fabric does.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

public class Fabric {

    private static Fabric singleton;

    public static synchronized Fabric a(Context context, Crashlytics... kits) {
        if (singleton == null) {
            singleton = new Fabric();
            for (Crashlytics kit : kits) {
                kit.start();
            }
            Log.i("Fabric", "started with " + kits.length + " kit(s)");
        }
        return singleton;
    }

    public static Fabric a() {
        return singleton;
    }
}
