/*
 * Starts the main screen and checks that the cover page hit reaches every tracker: the Xiti hit in
 * the server log, GoogleAnalytics, Answers and Tune log lines, the Trax queue, and Facebook SDK
 * initialisation. A second test checks the launch event sent when the app comes back from the
 * background, using the VSDApplication.wasInBackground flag.
 */
package com.telsanex.vsd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ComponentCallbacks2;

import com.facebook.FacebookSdk;
import com.telsanex.android.tools.trax.TraxTracker;
import com.telsanex.vsd.application.VSDApplication;
import com.telsanex.vsd.start.Screens;
import com.telsanex.vsd.ui.activity.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.Set;

public class TrackingTest extends RobolectricApp {

    /**
     * Joins the messages of all log items under the tag, one per line, so tests can search them
     * with contains.
     */
    static String logs(String tag) {
        StringBuilder all = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) all.append(item.msg).append('\n');
        return all.toString();
    }

    @Test
    public void theCoversPageHitReachesEveryTracker() throws Exception {
        int logged = serverLogSize();
        startMain(launcher());

        Screens.runUntil(() -> serverLog(logged).contains("hit.xitif"), 20);
        // The split keeps the text after the first hit.xitif, which is the query of the first hit.
        String xiti = serverLog(logged).split("hit.xitif")[1];
        // Spaces become underscores and "::" separates the parts of the page name. The UTF-8 bytes
        // are percent-encoded, so é is %C3%A9 and ë is %C3%AB.
        assertTrue(xiti, xiti.contains("&p=diapo%3A%3ALes_plus_beaux_march%C3%A9s_de_No%C3%ABl%3A%3Acover"));
        assertTrue(xiti, xiti.contains("&s2=1"));

        Screens.runUntil(() -> logs("GoogleAnalytics").contains("hitType=screenview"), 10);
        // GoogleAnalytics receives the screen name with underscores, while the page field below
        // keeps the spaces.
        assertTrue(logs("GoogleAnalytics").contains("screenName=diapo/Les_plus_beaux_marchés_de_Noël/cover"));
        assertTrue(logs("GoogleAnalytics").contains("page=diapo/Les plus beaux marchés de Noël/cover"));
        assertTrue(logs("GoogleAnalytics").contains("action=Launch-Fresh"));
        Screens.runUntil(() -> logs("Answers").contains("contentId=diapo/Les plus beaux marchés de Noël/cover"), 10);

        Set<String> traxes = TraxTracker.getQueue(RuntimeEnvironment.getApplication());
        assertTrue(traxes.toString(), traxes.toString().contains("\"path\":\"diapo/Les plus beaux marchés de Noël/cover\""));
        assertTrue(FacebookSdk.isInitialized());
        assertTrue(logs("Tune").contains("event session"));
    }

    @Test
    public void aReturnFromTheBackgroundSendsTheResumeEventOnce() throws Exception {
        ActivityController<MainActivity> controller = startMain(launcher());
        controller.pause().stop();
        // Trimming with TRIM_MEMORY_UI_HIDDEN is what sets wasInBackground.
        RuntimeEnvironment.getApplication().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        assertTrue(VSDApplication.wasInBackground);

        controller.restart().resume();
        Screens.runUntil(() -> logs("GoogleAnalytics").contains("action=Launch-Resume"), 10);
        // Restarting and resuming clears the flag again.
        assertFalse(VSDApplication.wasInBackground);
        controller.pause().resume();
        Screens.run(1000);
        // Splitting with limit -1 counts the occurrences, and after the extra pause and resume the
        // log holds exactly two.
        assertEquals(2, logs("GoogleAnalytics").split("action=Launch-Resume", -1).length - 1);
    }
}
