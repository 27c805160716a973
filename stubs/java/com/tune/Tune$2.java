// Stand-in for the Tune (MAT) attribution SDK (not served by any registry): the step that a
// session measurement continues with on the main thread.
package com.tune;

import android.util.Log;

public class Tune$2 implements Runnable {

    private final Tune tune;

    public Tune$2(Tune tune) {
        this.tune = tune;
    }

    @Override
    public void run() {
        Log.i(Tune.TAG, tune.advertiserId + " session continued on the main thread");
    }
}
