// Stand-in for Answers of Fabric (not served by any registry): an event as the session records it.
package com.crashlytics.android.answers;

public class SessionEvent {

    final String description;

    SessionEvent(String description) {
        this.description = description;
    }

    public static SessionEvent a(CustomEvent event) {
        return new SessionEvent("CustomEvent " + event.name);
    }
}
