/*
 * Base for trackers; subclasses set the public enabled flag inside init.
 */
package com.telsanex.android.tools.tracking.common;

public abstract class AbstractTracker<T> {

    public boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }

    public abstract TrackingInterface init(T context);

}
