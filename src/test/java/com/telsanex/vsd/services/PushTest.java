/*
 * Checks the app's push handling through Urban Airship. A push delivered by the push manager must
 * be posted as a notification with the app icon and the alert text. The app's receiver must log
 * the channel update, the receipt and the open, which the test reads from the log lines under the
 * UrbanAirship tag.
 */
package com.telsanex.vsd.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.telsanex.vsd.R;
import com.telsanex.vsd.RobolectricApp;
import com.telsanex.vsd.start.Screens;
import com.urbanairship.UAirship;
import com.urbanairship.push.PushMessage;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class PushTest extends RobolectricApp {

    private static String receiverLog() {
        StringBuilder all = new StringBuilder();
        // Every UrbanAirship-tagged message is joined one per line, so contains() finds a receiver
        // entry anywhere in the log.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UrbanAirship")) all.append(item.msg).append('\n');
        return all.toString();
    }

    @Test
    public void aPushIsPostedWithTheAppsFactoryAndReachesTheReceiver() throws Exception {
        Screens.run(200);
        assertTrue(receiverLog().contains("VsdReceiver com.urbanairship.push.CHANNEL_UPDATED"));

        Bundle push = new Bundle();
        push.putString(PushMessage.EXTRA_ALERT, "Un nouveau diaporama");
        UAirship.shared().getPushManager().deliverPush(new PushMessage(push));
        Screens.run(200);

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // get(0) takes the first notification posted, which must be the one for this push.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(R.drawable.icon, notification.getSmallIcon().getResId());
        assertEquals("Un nouveau diaporama", shadowOf(notification).getContentText());
        assertTrue(receiverLog().contains("VsdReceiver com.urbanairship.push.RECEIVED"));

        // Sending the content intent plays the user's tap on the notification, which must log
        // OPENED.
        notification.contentIntent.send();
        Screens.run(200);
        assertTrue(receiverLog().contains("VsdReceiver com.urbanairship.push.OPENED"));
    }
}
