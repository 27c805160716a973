// Stand-in for Answers of Fabric (not served by any registry): an event with its attributes in d.
package com.crashlytics.android.answers;

import java.util.Map;
import java.util.TreeMap;

public abstract class AnswersEvent {

    public final Attributes d = new Attributes();

    public static class Attributes {
        final Map<String, String> values = new TreeMap<>();

        public void a(String key, String value) {
            values.put(key, value);
        }
    }
}
