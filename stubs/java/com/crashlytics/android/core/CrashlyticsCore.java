// Stand-in for the crash reporting kit of Fabric (not served by any registry).
package com.crashlytics.android.core;

public class CrashlyticsCore {

    public final boolean disabled;

    public CrashlyticsCore() {
        this(false);
    }

    CrashlyticsCore(boolean disabled) {
        this.disabled = disabled;
    }

    public static class Builder {
        private boolean disabled;

        public Builder disabled(boolean disabled) {
            this.disabled = disabled;
            return this;
        }

        public CrashlyticsCore build() {
            return new CrashlyticsCore(disabled);
        }

        public CrashlyticsCore a() {
            return build();
        }
    }
}
