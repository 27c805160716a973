// Stand-in for Google Analytics of Google Play services (not served by any registry): builds hits
// as maps of their parameters.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Parameters are kept under plain names such as category or cd1, unlike Google Analytics, whose
 * hit keys carry an ampersand prefix, such as &ec or &cd1.
 */
public class HitBuilders {

    protected static class HitBuilder<T extends HitBuilder<T>> {
        final Map<String, String> hit = new HashMap<>();

        @SuppressWarnings("unchecked")
        T set(String key, String value) {
            hit.put(key, value);
            return (T) this;
        }

        public T setCustomDimension(int index, String dimension) {
            return set("cd" + index, dimension);
        }

        public Map<String, String> build() {
            return new HashMap<>(hit);
        }
    }

    public static class ScreenViewBuilder extends HitBuilder<ScreenViewBuilder> {
        public ScreenViewBuilder() {
            set("hitType", "screenview");
        }
    }

    public static class EventBuilder extends HitBuilder<EventBuilder> {
        public EventBuilder() {
            set("hitType", "event");
        }

        public EventBuilder setCategory(String category) {
            return set("category", category);
        }

        public EventBuilder setAction(String action) {
            return set("action", action);
        }

        public EventBuilder setLabel(String label) {
            return set("label", label);
        }

        public EventBuilder setValue(long value) {
            return set("value", String.valueOf(value));
        }
    }
}
