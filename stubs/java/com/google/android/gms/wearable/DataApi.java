// Stand-in for Google Play services' Wearable DataApi (not served by any registry): data items are
// kept by path, each put is reported to every DataListener, and assets read back as streams.
package com.google.android.gms.wearable;

import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;

public class DataApi {

    public PendingResult<Status> addListener(GoogleApiClient client, DataListener listener) {
        Wearable.addListener(client, listener);
        return new PendingResult<>(new Status(true));
    }

    public PendingResult<Status> removeListener(GoogleApiClient client, DataListener listener) {
        Wearable.removeListener(client, listener);
        return new PendingResult<>(new Status(true));
    }

    public PendingResult<DataItem> putDataItem(GoogleApiClient client, PutDataRequest request) {
        final DataItem item = new DataItem(request.path, request.dataMap);
        synchronized (Wearable.class) {
            Wearable.dataItems.put(item.path, item);
        }
        Log.d(Wearable.TAG, "data item " + item.path + " put");
        // Every put reaches each DataListener, even when the item's data did not change, unlike
        // Play services, which reports an item only when its content changes.
        for (final Object listener : Wearable.allListeners()) {
            if (listener instanceof DataListener) Wearable.post(new Runnable() {
                @Override
                public void run() {
                    ((DataListener) listener).onDataChanged(
                            new DataEventBuffer(Collections.singletonList(new DataEvent(DataEvent.TYPE_CHANGED, item))));
                }
            });
        }
        return new PendingResult<>(item);
    }

    public PendingResult<DataItemBuffer> getDataItems(GoogleApiClient client) {
        synchronized (Wearable.class) {
            return new PendingResult<>(new DataItemBuffer(new ArrayList<>(Wearable.dataItems.values())));
        }
    }

    public PendingResult<GetFdForAssetResult> getFdForAsset(GoogleApiClient client, Asset asset) {
        return new PendingResult<>(new GetFdForAssetResult(asset.data == null ? null : new ByteArrayInputStream(asset.data)));
    }

    public interface DataListener {
        void onDataChanged(DataEventBuffer dataEvents);
    }

    public static class GetFdForAssetResult {
        private final InputStream inputStream;

        GetFdForAssetResult(InputStream inputStream) {
            this.inputStream = inputStream;
        }

        public InputStream getInputStream() {
            return inputStream;
        }
    }
}
