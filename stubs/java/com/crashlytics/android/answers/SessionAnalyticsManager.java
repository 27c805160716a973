// Stand-in for Answers of Fabric (not served by any registry): takes the events and logs them,
// one line an event, where Answers would send them.
package com.crashlytics.android.answers;

import android.util.Log;

public class SessionAnalyticsManager {

    public final EventsHandler b = new EventsHandler();

    public void a(AnswersEvent event) {
        b.a(new SessionEvent(event.getClass().getSimpleName() + " " + event.d.values), false, false);
    }

    public static class EventsHandler {
        public void a(SessionEvent event, boolean flush, boolean important) {
            Log.i("Answers", event.description);
        }
    }
}
