/*
 * Tests the phone's wearable listener service by playing the watch, through a GoogleApiClient that
 * records every message path it hears and keeps the DataMap of the latest data event. send() then
 * delivers a message to the first connected node. Each test sends a path and checks what comes
 * back: the paths /data/receivedFromNetwork, /data/emittedToWearable or /error, the slide keys in
 * the DataMap, or the activity the service starts. contentService starts local HttpServer
 * instances that answer fixed JSON and points the service's private initUrl at one of them.
 * stopServers stops these after each test, and ContentServer is restarted in finally blocks so
 * later tests still reach it.
 */
package com.telsanex.vsd.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.ViewPager;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.Wearable;
import com.telsanex.vsd.R;
import com.telsanex.vsd.RobolectricApp;
import com.telsanex.vsd.start.Screens;
import com.telsanex.vsd.ui.activity.MainActivity;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import contentserver.ContentServer;

public class DataLayerListenerServiceTest extends RobolectricApp {

    /** The watch's side of the data layer: what it hears from the phone. */
    private final List<String> paths = new ArrayList<>();
    /**
     * Replaced on each data event, so only the last item's DataMap remains; it stays null until
     * the first data event arrives.
     */
    private DataMap response;
    private GoogleApiClient watch;

    /**
     * Created through Robolectric.setupService before each test; contentService rewrites its
     * initUrl field by reflection.
     */
    private DataLayerListenerService phone;
    /** The content services that a test set up for the phone. */
    private final List<HttpServer> servers = new ArrayList<>();

    @Before
    public void watchListens() {
        phone = Robolectric.setupService(DataLayerListenerService.class);
        watch = new GoogleApiClient.Builder(RuntimeEnvironment.getApplication()).addApi(Wearable.API).build();
        // Paths are appended in arrival order, which the first test relies on when it reads
        // paths.get(0).
        Wearable.MessageApi.addListener(watch, event -> paths.add(event.getPath()));
        Wearable.DataApi.addListener(watch, (DataApi.DataListener) events -> {
            for (DataEvent event : events) response = DataMapItem.fromDataItem(event.getDataItem()).getDataMap();
        });
    }

    private void send(String path) {
        // The first connected node is taken as the phone; with no node connected, get(0) on the
        // empty list throws.
        String phone = Wearable.NodeApi.getConnectedNodes(watch).await().getNodes().get(0).getId();
        // The payload is empty because the service reads everything from the path, e.g.
        // /openOnPhone/3 carries page 3.
        MessageApi.SendMessageResult sent = Wearable.MessageApi.sendMessage(watch, phone, path, new byte[0]).await();
        assertTrue(sent.getStatus().isSuccess());
    }

    @Test
    public void startSendsTheLatestDiaposFirstTenSlidesToTheWatch() throws Exception {
        send("/start");
        Screens.runUntil(() -> paths.contains("/data/emittedToWearable"), 20);
        // The network notice must reach the watch before any other path.
        assertEquals("/data/receivedFromNetwork", paths.get(0));

        // Slides travel as numbered keys json_0 to json_9 and img_0 to img_9, next to their count
        // under size.
        assertEquals(10, response.getInt("size"));
        assertEquals("{\"title\":\"Strasbourg\"}", response.getString("json_0"));
        assertEquals("{\"title\":\"Mulhouse\"}", response.getString("json_9"));
        // The asset is read back through a file descriptor from the data layer and decoded, so the
        // check covers the bytes that actually reached the watch.
        Bitmap image = BitmapFactory.decodeStream(
                Wearable.DataApi.getFdForAsset(watch, response.getAsset("img_9")).await().getInputStream());
        assertEquals(200, image.getWidth());
        assertEquals(200, image.getHeight());
    }

    @Test
    public void aFailedFetchTellsTheWatchOfTheError() throws Exception {
        // Stopping the shared content server makes the phone's fetch fail; restarting it in
        // finally keeps later tests working even when the wait times out.
        ContentServer.stop();
        try {
            send("/start");
            Screens.runUntil(() -> paths.contains("/error"), 20);
        } finally {
            ContentServer.start();
        }
    }

    /** The phone asks a content service that answers each path with the given JSON. */
    private void contentService(String... pathsAndAnswers) throws Exception {
        // Port 0 lets the system pick a free port, read back into base, so several servers can run
        // side by side in one test.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        String base = "http://localhost:" + server.getAddress().getPort();
        // Arguments come in pairs, path then answer; an odd count makes i + 1 run past the end and
        // throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < pathsAndAnswers.length; i += 2) {
            byte[] answer = pathsAndAnswers[i + 1].replace("BASE", base).getBytes(StandardCharsets.UTF_8);
            server.createContext(pathsAndAnswers[i], exchange -> {
                // The length is the byte count of the UTF-8 answer, which differs from its
                // character count for accented text.
                exchange.sendResponseHeaders(200, answer.length);
                exchange.getResponseBody().write(answer);
                exchange.close();
            });
        }
        server.start();
        servers.add(server);
        // Each call points the phone at the newest server's /list, so a second call in one test
        // changes the target while both servers keep running until stopServers.
        ReflectionHelpers.setField(phone, "initUrl", base + "/list");
    }

    @After
    public void stopServers() {
        // stop(0) closes each server at once without waiting for open exchanges.
        for (HttpServer server : servers) server.stop(0);
    }

    @Test
    public void anEmptyDiapoListOrSlideshowTellsTheWatchOfTheError() throws Exception {
        contentService("/list", "{\"diapos\":[]}");
        send("/start");
        Screens.runUntil(() -> paths.contains("/error"), 20);

        // Cleared so the second wait can only be met by an error from the second start.
        paths.clear();
        // A diapo whose urlapi answers an empty items list must also end in /error.
        contentService("/list", "{\"diapos\":[{\"urlapi\":\"BASE/empty\"}]}", "/empty", "{\"items\":[]}");
        send("/start");
        Screens.runUntil(() -> paths.contains("/error"), 20);
    }

    @Test
    public void aSlideWithoutImageGoesToTheWatchWithoutOne() throws Exception {
        // The item has an id and a title but no image, and only its title must reach the watch.
        contentService("/list", "{\"diapos\":[{\"urlapi\":\"BASE/slides\"}]}",
                "/slides", "{\"items\":[{\"id\":\"9/1\",\"title\":\"Sans image\"}]}");
        send("/start");
        Screens.runUntil(() -> paths.contains("/data/emittedToWearable"), 20);
        assertEquals(1, response.getInt("size"));
        assertEquals("{\"title\":\"Sans image\"}", response.getString("json_0"));
        // A slide without an image gets no img_0 key at all, so getAsset gives null.
        assertNull(response.getAsset("img_0"));
    }

    @Test
    public void openAndShareStartTheMainScreenAtTheirPage() throws Exception {
        send("/openOnPhone/3");
        Screens.run(200);
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("3", open.getStringExtra("page"));
        assertTrue(open.getBooleanExtra("open", false));
        // FLAG_ACTIVITY_NEW_TASK is required when an activity is started from a service context
        // rather than from an activity.
        assertTrue((open.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        ActivityController<MainActivity> opened = startMain(open);
        assertEquals(3, ((ViewPager) opened.get().findViewById(R.id.pager)).getCurrentItem());
        opened.pause().stop().destroy();

        send("/shareArticle/4");
        Screens.run(200);
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(share.getBooleanExtra("share", false));
        // MainActivity.pages is static, so without this the first screen's pages would still be
        // there when the second screen starts.
        MainActivity.pages.clear();
        MainActivity shared = startMain(share).get();
        assertEquals(4, ((ViewPager) shared.findViewById(R.id.pager)).getCurrentItem());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.twitter_button).performClick();
        // The shared page URL is the diapo's URL with the page number appended: page 4 gives
        // /diapo/1200/4.
        assertEquals("http://twitter.com/share?url=http://localhost:8642/diapo/1200/4",
                shadowOf(shared).getNextStartedActivity().getDataString());
    }
}
