// Stand-in for Answers of Fabric (not served by any registry): an event known by its name.
package com.crashlytics.android.answers;

public class CustomEvent extends AnswersEvent {

    final String name;

    public CustomEvent(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
