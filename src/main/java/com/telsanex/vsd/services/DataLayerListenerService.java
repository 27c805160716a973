/*
 * Wearable message listener that answers requests from a watch. A "/start" message fetches the
 * diapo list, then the first diapo's slideshow, and sends up to ten slides with their images as a
 * data item at "/response"; the status messages "/data/receivedFromNetwork",
 * "/data/emittedToWearable" and "/error" report progress to every connected node. Paths starting
 * with "/openOnPhone/" or "/shareArticle/" open MainActivity with the rest of the path as the
 * page. One GoogleApiClient, connected in onCreate and disconnected in onDestroy, carries every
 * message and data item.
 */
package com.telsanex.vsd.services;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.WearableListenerService;
import com.telsanex.android.volleytools.data.VolleyDataService;
import com.telsanex.vsd.R;
import com.telsanex.vsd.data.DataService;
import com.telsanex.vsd.data.beans.Diapo;
import com.telsanex.vsd.data.beans.ListDiapo;
import com.telsanex.vsd.data.beans.Slideshow;
import com.telsanex.vsd.data.beans.SlideshowItem;
import com.telsanex.vsd.ui.activity.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

public class DataLayerListenerService extends WearableListenerService {

    private String TAG = "WEARTag";

    private GoogleApiClient mGoogleApiClient;
    /**
     * Diapo list URL, read from resources in onCreate; every "/start" request fetches from it.
     */
    private String initUrl;

    @Override
    public void onCreate() {
        super.onCreate();

        // INIT URL
        initUrl = getString(R.string.diapo_host);

        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                    @Override // ConnectionCallbacks
                    public void onConnected(Bundle connectionHint) {
                        Log.d(TAG, "onConnected: " + connectionHint);
                        // Now you can use the Data Layer API
                    }

                    @Override // ConnectionCallbacks
                    public void onConnectionSuspended(int cause) {
                    }
                })
                .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                    @Override // OnConnectionFailedListener
                    public void onConnectionFailed(ConnectionResult result) {
                        Log.d(TAG, "onConnectionFailed: " + result);
                    }
                })
                .addApi(Wearable.API)
                .build();

        // connect returns at once, and the callbacks above only log the outcome.
        mGoogleApiClient.connect();
    }

    @Override
    public void onDestroy() {
        mGoogleApiClient.disconnect();
        super.onDestroy();
    }

    @Override
    public void onMessageReceived(MessageEvent event) {

        // Paths are matched by prefix in this order, so any path beginning with "/start" takes
        // this branch; paths matching no branch are ignored.
        if (event.getPath().startsWith("/start")) {

            fetchDiapos();

        } else if (event.getPath().startsWith("/openOnPhone/")) {

            Intent fullScreen = new Intent(this, MainActivity.class);
            fullScreen.putExtra("open", true);
            // The page is the path with the prefix removed; for example, "/openOnPhone/abc" gives
            // "abc".
            fullScreen.putExtra("page", event.getPath().replace("/openOnPhone/", ""));
            // A service has no activity task to join, so starting an activity from it needs this
            // flag.
            fullScreen.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(fullScreen);

        } else if (event.getPath().startsWith("/shareArticle/")) {

            Intent fullScreen = new Intent(this, MainActivity.class);
            fullScreen.putExtra("share", true);
            // Same as the open case, but the intent carries "share" instead of "open".
            fullScreen.putExtra("page", event.getPath().replace("/shareArticle/", ""));
            fullScreen.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(fullScreen);
        }

    }

    /**
     * Fetch last diapos
     */
    private void fetchDiapos() {
        // Goes through the shared DataService, so diapos fetched here also enter its cache and
        // list.
        DataService.getInstance().fetchDiapos(initUrl, new VolleyDataService.Callback<ListDiapo>() {
            @Override
            public void onSuccess(ListDiapo diapos) {

                // Only the first diapo is sent. An empty list is an error for the wearable.
                if (diapos.diapos.isEmpty()) sendErrorMessage();
                else fetchDiapo(diapos.diapos.get(0));

            }

            @Override
            public void onError() {
                sendErrorMessage();
            }
        });
    }

    /**
     * Fetch single diapo
     */
    private void fetchDiapo(final Diapo diapo) {
        DataService.getInstance().fetchSlideshow(diapo, new VolleyDataService.Callback<Slideshow>() {
            @Override
            public void onSuccess(Slideshow slideshow) {

                // A slideshow reaching here has at least one item, because fetchSlideshow turns
                // empty results into errors.
                answerDevice(slideshow);
            }

            @Override
            public void onError() {
                // A network failure and an empty slideshow both arrive here, so the wearable gets
                // the same error message for either.
                sendErrorMessage();
            }

        });
    }

    private void answerDevice(final Slideshow slideshow) {

        // A null slideshow sends nothing at all, not even an error.
        if (slideshow != null) {

            // Sent at once, before any image is downloaded, to tell the wearable that the list
            // arrived.
            sendDataReceivedMessage();

            // Image downloads block, so they run in doInBackground; onPostExecute then builds and
            // sends the data item on the main thread.
            new AsyncTask<Void, Void, JSONObject[]>() {

                // One stream per sent item, index-aligned with the JSON array, holding that item's
                // image bytes between the two phases.
                ByteArrayOutputStream[] outputStreams;

                @Override
                protected JSONObject[] doInBackground(Void... voids) {

                    // Caps the batch at ten items; for example, a 25-item slideshow sends only
                    // items 0 to 9.
                    JSONObject[] sentJsons = new JSONObject[Math.min(slideshow.items.size(), 10)];
                    outputStreams = new ByteArrayOutputStream[sentJsons.length];

                    try {

                        for (int i = 0; i < sentJsons.length; i++) {
                            JSONObject obj = new JSONObject();
                            // Placeholders get fixed values: fit, 200 by 200, jpg, quality 80, and
                            // {title} the image's title. An item with no image gets no url, so no
                            // image is sent for it.
                            SlideshowItem.SlideshowItemImage image = slideshow.items.get(i).image;
                            String imgPath = image == null ? null : image.urlTemplate.replace("{transformation}", "fit")
                                    .replace("{width}", "200")
                                    .replace("{height}", "200")
                                    .replace("{title}", Uri.encode(image.title))
                                    .replace("{format}", "jpg")
                                    .replace("{parameters}", "quality/80");

                            obj.put("title", slideshow.items.get(i).title);
                            // org.json drops a key that is put with a null value, so items without
                            // an image have no url key, and both the download loop and
                            // onPostExecute rely on that.
                            obj.put("url", imgPath);

                            sentJsons[i] = obj;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    for (int i = 0; i < sentJsons.length; i++) {
                        outputStreams[i] = new ByteArrayOutputStream();
                        try {

                            // optString gives an empty string for a missing key, so imageless
                            // items skip the download and keep an empty stream.
                            String imgPath = sentJsons[i].optString("url");
                            if (imgPath != null && imgPath.length() > 0) {
                                URL url = new URL(imgPath);
                                InputStream input = url.openStream();
                                int n; /* the bytes read */
                                byte[] buffer = new byte[1024];
                                try {
                                    // Copies in 1 KB chunks until read returns -1 at the end of
                                    // the stream.
                                    while ((n = input.read(buffer)) > 0) {
                                        outputStreams[i].write(buffer, 0, n);
                                    }
                                } finally {
                                    input.close();
                                }
                                outputStreams[i].close();
                            }
                        } catch (IOException e) {
                        }
                    }
                    return sentJsons;
                }

                @Override
                protected void onPostExecute(JSONObject[] sentJsons) {

                    // Send data map
                    PutDataMapRequest req = PutDataMapRequest.create("/response");
                    // size tells the receiver how many json_i entries to read, from json_0 to
                    // json_(size-1).
                    req.getDataMap().putInt("size", sentJsons.length);

                    for (int i = 0; i < sentJsons.length; i++) {
                        JSONObject jsonObject = sentJsons[i];

                        // Only items that carried an image URL get an asset, and the URL itself is
                        // dropped from the JSON because the image travels as the asset.
                        if (jsonObject.has("url")) {
                            jsonObject.remove("url");

                            /* Create and put asset */
                            Asset asset = Asset.createFromBytes(outputStreams[i].toByteArray());
                            // img_i pairs with json_i by index, so the receiver can match each
                            // image to its title.
                            req.getDataMap().putAsset("img_" + i, asset);
                            // Empties the stream once its bytes have been copied into the asset.
                            outputStreams[i].reset();
                        }

                        req.getDataMap().putString("json_" + i, jsonObject.toString());
                    }

                    // Create PutDataItem request

                    PutDataRequest request = req.asPutDataRequest();
                    // The result is not waited for, so the emitted message below follows the
                    // request being queued, not its delivery.
                    Wearable.DataApi.putDataItem(mGoogleApiClient, request);

                    sendDataEmittedMessage();
                }

            }.execute();

        }
    }

    private void sendErrorMessage() {
        // The payload is always the text "Unknown", whatever the cause.
        sendMessage("/error", "Unknown");
    }

    private void sendDataEmittedMessage() {
        sendMessage("/data/emittedToWearable", "");
    }

    private void sendDataReceivedMessage() {
        sendMessage("/data/receivedFromNetwork", "");
    }

    /**
     * Sends one message to each connected node on a background thread, because await blocks and
     * must not run on the main thread; with no connected node, nothing is sent.
     */
    private void sendMessage(final String path, final String text) {

        new AsyncTask<Void, Void, Void>() {

            protected Void doInBackground(Void... args) {

                // Get connected nodes
                NodeApi.GetConnectedNodesResult nodes = Wearable.NodeApi.getConnectedNodes(mGoogleApiClient).await();
                for (Node node : nodes.getNodes()) {
                    // The text is sent as UTF-8 bytes, so an empty text gives an empty payload.
                    Wearable.MessageApi.sendMessage(mGoogleApiClient, node.getId(), path, text.getBytes(Charset.forName("UTF-8")));
                }
                return null;
            }
        }.execute();
    }

}
