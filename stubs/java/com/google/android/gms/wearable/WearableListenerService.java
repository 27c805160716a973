// Stand-in for Google Play services' WearableListenerService (not served by any registry). On a
// device Play services binds it; here whoever creates it (the start, a test) plays that host, and
// the service is a node of the in-process data layer while it lives.
package com.google.android.gms.wearable;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class WearableListenerService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        synchronized (Wearable.class) {
            Wearable.services.add(this);
        }
    }

    @Override
    public void onDestroy() {
        synchronized (Wearable.class) {
            Wearable.services.remove(this);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(MessageEvent messageEvent) {
    }
}
