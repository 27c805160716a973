// Stand-in for Google Play services' Wearable API (not served by any registry, and there is no
// watch here): the data layer that joins the phone side (live WearableListenerServices) and the
// watch side (clients that listen for messages) inside one process. It keeps the nodes, the
// listeners and the data items, and delivers messages and data changes on the main looper.
package com.google.android.gms.wearable;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Wearable {

    public static final Object API = "Wearable.API";
    public static final MessageApi MessageApi = new MessageApi();
    public static final DataApi DataApi = new DataApi();
    public static final NodeApi NodeApi = new NodeApi();

    static final String TAG = "Wearable";
    static final List<WearableListenerService> services = new ArrayList<>();
    static final Map<GoogleApiClient, List<Object>> listeners = new LinkedHashMap<>();
    static final Map<String, DataItem> dataItems = new LinkedHashMap<>();

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    static String nodeId(Object side) {
        return side.getClass().getSimpleName() + "@" + Integer.toHexString(System.identityHashCode(side));
    }

    /** The other side's nodes: live listener services and listening clients, the caller's own left out. */
    static synchronized List<Node> peers(GoogleApiClient client) {
        List<Node> nodes = new ArrayList<>();
        for (WearableListenerService service : services) {
            if (client.getContext() != service) nodes.add(new Node(nodeId(service)));
        }
        for (GoogleApiClient other : listeners.keySet()) {
            if (other != client && !listeners.get(other).isEmpty()) nodes.add(new Node(nodeId(other)));
        }
        return nodes;
    }

    static synchronized void addListener(GoogleApiClient client, Object listener) {
        if (!listeners.containsKey(client)) listeners.put(client, new ArrayList<Object>());
        listeners.get(client).add(listener);
    }

    static synchronized void removeListener(GoogleApiClient client, Object listener) {
        if (listeners.containsKey(client)) listeners.get(client).remove(listener);
    }

    static synchronized List<Object> allListeners() {
        List<Object> all = new ArrayList<>();
        for (List<Object> list : listeners.values()) all.addAll(list);
        return all;
    }
}
