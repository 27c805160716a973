/*
 * Base for analytics implementations whose isEnabled reports the public enabled field.
 */
package com.telsanex.android.tools.analytics.common;

public abstract class AbstractAnalytics implements AnalyticsInterface {

    public boolean enabled;

    @Override
    public boolean isEnabled() { return enabled; }

}
