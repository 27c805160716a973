// Stand-in for the Tune (MAT) attribution SDK (not served by any registry): a named event.
package com.tune;

public class TuneEvent {

    final String name;

    public TuneEvent(String name) {
        this.name = name;
    }
}
