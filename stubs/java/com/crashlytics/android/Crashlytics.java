// Stand-in for the Crashlytics kit of Fabric (not served by any registry): it groups the Answers,
// Beta and crash reporting kits and starts them with Fabric.
package com.crashlytics.android;

import android.util.Log;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.beta.Beta;
import com.crashlytics.android.core.CrashlyticsCore;

public class Crashlytics {

    private final Answers answers;
    private final CrashlyticsCore core;

    public Crashlytics() {
        this(new Answers(), new Beta(), new CrashlyticsCore());
    }

    public Crashlytics(Answers answers, Beta beta, CrashlyticsCore core) {
        this.answers = answers;
        this.core = core;
    }

    public void start() {
        answers.start();
        Log.i("Crashlytics", "crash reporting " + (core.disabled ? "disabled" : "enabled"));
    }

    public static class Builder {
        public Answers a;
        public Beta b;
        public CrashlyticsCore c;
        public CrashlyticsCore.Builder d;
    }
}
