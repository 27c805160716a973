// Stand-in for Google Play services' Wearable MessageApi (not served by any registry): a message
// goes to the node it names, a live WearableListenerService or a client's MessageListeners.
package com.google.android.gms.wearable;

import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.List;

public class MessageApi {

    public PendingResult<Status> addListener(GoogleApiClient client, MessageListener listener) {
        Wearable.addListener(client, listener);
        return new PendingResult<>(new Status(true));
    }

    public PendingResult<Status> removeListener(GoogleApiClient client, MessageListener listener) {
        Wearable.removeListener(client, listener);
        return new PendingResult<>(new Status(true));
    }

    public PendingResult<SendMessageResult> sendMessage(GoogleApiClient client, String nodeId, String path, byte[] data) {
        final MessageEvent event = new MessageEvent(path, data);
        final List<Runnable> deliveries = new ArrayList<>();
        synchronized (Wearable.class) {
            for (final WearableListenerService service : Wearable.services) {
                if (Wearable.nodeId(service).equals(nodeId)) deliveries.add(new Runnable() {
                    @Override
                    public void run() {
                        service.onMessageReceived(event);
                    }
                });
            }
            for (GoogleApiClient other : Wearable.listeners.keySet()) {
                if (!Wearable.nodeId(other).equals(nodeId)) continue;
                for (final Object listener : Wearable.listeners.get(other)) {
                    if (listener instanceof MessageListener) deliveries.add(new Runnable() {
                        @Override
                        public void run() {
                            ((MessageListener) listener).onMessageReceived(event);
                        }
                    });
                }
            }
        }
        Log.d(Wearable.TAG, "message " + path + " to " + nodeId + (deliveries.isEmpty() ? ": no such node" : ""));
        // Each delivery runs on the main looper, unlike Play services, which calls
        // WearableListenerService.onMessageReceived on a background thread.
        for (Runnable delivery : deliveries) Wearable.post(delivery);
        return new PendingResult<>(new SendMessageResult(new Status(!deliveries.isEmpty())));
    }

    public interface MessageListener {
        void onMessageReceived(MessageEvent messageEvent);
    }

    public static class SendMessageResult {
        private final Status status;

        SendMessageResult(Status status) {
            this.status = status;
        }

        public Status getStatus() {
            return status;
        }
    }
}
