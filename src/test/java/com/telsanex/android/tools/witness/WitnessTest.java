/*
 * Checks when Witness causes screen hits, by counting GoogleAnalytics screenview log lines. After
 * Witness.watch, a pause and resume of the main screen adds two screenviews. After
 * Witness.lookAway, an alarm is scheduled for TraxDispatcherService at least five minutes later,
 * and a further pause and resume adds no screenviews.
 */
package com.telsanex.android.tools.witness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import com.telsanex.android.tools.trax.service.TraxDispatcherService;
import com.telsanex.vsd.RobolectricApp;
import com.telsanex.vsd.start.Screens;
import com.telsanex.vsd.ui.activity.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

public class WitnessTest extends RobolectricApp {

    /**
     * Counts the log items under the GoogleAnalytics tag whose message contains
     * hitType=screenview.
     */
    private static int screenViews() {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GoogleAnalytics")) {
            if (item.msg.contains("hitType=screenview")) count++;
        }
        return count;
    }

    @Test
    public void watchedActivitiesHitTheirPageOnResumeUntilLookAwaySchedulesTheTraxDequeue() throws Exception {
        ActivityController<MainActivity> controller = startMain(launcher());
        // Starting the main screen alone gives two screenviews, before Witness is watching.
        Screens.runUntil(() -> screenViews() == 2, 10);

        Witness.watch(RuntimeEnvironment.getApplication());
        controller.pause().resume();
        // Once Witness is watching, one pause and resume raises the count from 2 to 4.
        Screens.runUntil(() -> screenViews() == 4, 10);

        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        long before = System.currentTimeMillis();
        Witness.lookAway(RuntimeEnvironment.getApplication());
        ShadowAlarmManager.ScheduledAlarm later = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(TraxDispatcherService.class.getName(),
                shadowOf(later.operation).getSavedIntent().getComponent().getClassName());
        // The trigger time is compared with a clock reading taken before lookAway, so it must be
        // at least 5 × 60 × 1000 = 300000 ms later.
        assertTrue(later.triggerAtTime >= before + 5 * 60 * 1000);

        controller.pause().resume();
        Screens.run(2000);
        // Two seconds of looper time after the resume, the count is still 4.
        assertEquals(4, screenViews());
    }
}
