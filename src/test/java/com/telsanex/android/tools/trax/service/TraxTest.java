/*
 * Tests TraxTracker together with TraxDispatcherService. A hit becomes a JSON string in a
 * per-application queue, the dispatcher posts the queued batch to the content server, a failed
 * post puts the batch back in the queue, and dispatching an empty queue leaves no alarm scheduled.
 * init() empties the queue before TraxTracker.init, so every test starts with nothing queued and
 * with whatever alarm init schedules.
 */
package com.telsanex.android.tools.trax.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;

import com.telsanex.android.tools.trax.TraxTracker;
import com.telsanex.android.tools.trax.context.TraxTrackedContext;
import com.telsanex.vsd.RobolectricApp;
import com.telsanex.vsd.start.Screens;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Set;

import contentserver.ContentServer;

public class TraxTest extends RobolectricApp {

    private Application app;

    /**
     * A fixed screen context: it is always ready, has no custom dimensions, and gives the path
     * diapo/Phares/2 that the failed-post test looks for.
     */
    private final TraxTrackedContext screen = new TraxTrackedContext() {
        public Context getApplicationContext() { return app; }
        public String getPageTitle() { return "Homepage"; }
        public String getPageName() { return "MainActivity"; }
        public String getCategory() { return "Homepage"; }
        public String getPath() { return "diapo/Phares/2"; }
        public SparseArray<String> getCustomDimensions() { return null; }
        public boolean isReady() { return true; }
    };

    @Before
    public void init() {
        app = RuntimeEnvironment.getApplication();
        TraxTracker.resetQueue(app);
        TraxTracker.init(app);
    }

    private AlarmManager alarms() {
        return (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    }

    /** What the dispatcher does when its alarm starts it; the POST completes later. */
    private void dispatch() {
        Intent intent = new Intent(app, TraxDispatcherService.class);
        // Creates the service through Robolectric and calls onHandleIntent directly, without
        // waiting for an alarm to fire.
        Robolectric.buildService(TraxDispatcherService.class, intent).create().get().onHandleIntent(intent);
    }

    @Test
    public void aTraxIsQueuedAsDatedJsonThenPostedWithTheCustomHeader() throws Exception {
        // TraxTracker.init schedules exactly one alarm.
        assertEquals(1, shadowOf(alarms()).getScheduledAlarms().size());
        TraxTracker.hitFromContextWithEvent(screen, "Share", "Share Watch", null, "-1");
        Set<String> queue = TraxTracker.getQueue(app);
        assertEquals(1, queue.size());
        String trax = queue.iterator().next();
        // The event field joins category, action, label and value with underscores; the null label
        // is written as the text "null".
        assertTrue(trax, trax.contains("\"event\":\"Share_Share Watch_null_-1\""));
        // The date has second precision and a numeric offset with no colon, for example
        // 2020-01-31T12:00:00+0100.
        assertTrue(trax, trax.matches(".*\"date\":\"\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\d[+-]\\d{4}\".*"));

        int logged = serverLogSize();
        dispatch();
        Screens.runUntil(() -> serverLog(logged).contains("POST /trax"), 10);
        // The server logs the X-Trax-App header and the number of traxes in the batch; a batch of
        // one gives "1 trax".
        assertTrue(serverLog(logged).contains("POST /trax X-Trax-App=vsd 1 trax"));
        assertTrue(TraxTracker.getQueue(app).isEmpty());
    }

    @Test
    public void aFailedPostPutsTheBatchBackAndAnEmptyQueueStopsTheRepeat() throws Exception {
        TraxTracker.hitFromContext(screen);
        // With the server stopped the post fails. The finally block restarts the server, so later
        // tests still have it even if the wait times out.
        ContentServer.stop();
        try {
            dispatch();
            Screens.runUntil(() -> TraxTracker.getQueue(app).size() == 1, 10);
        } finally {
            ContentServer.start();
        }
        assertTrue(TraxTracker.getQueue(app).iterator().next().contains("\"path\":\"diapo/Phares/2\""));

        TraxTracker.resetQueue(app);
        dispatch();
        // A dispatch that finds the queue empty leaves no alarm scheduled, not even the one init
        // made.
        assertNull(shadowOf(alarms()).getNextScheduledAlarm());
    }
}
