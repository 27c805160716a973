// Stand-in for the Urban Airship SDK (not served by any registry; its push service is gone). The
// push service and its messages are absent here: deliverPush is where a push arrives, as the
// service would hand it over. It is posted as a notification built by the app's factory when user
// notifications are on, and reported to the app's AirshipReceiver; opening or dismissing the
// notification is reported too.
package com.urbanairship.push;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.urbanairship.AirshipConfigOptions;
import com.urbanairship.AirshipReceiver;
import com.urbanairship.push.notifications.DefaultNotificationFactory;
import com.urbanairship.push.notifications.NotificationFactory;

public class PushManager {

    private final Application application;
    private NotificationFactory notificationFactory;
    private boolean userNotificationsEnabled;
    private int lastNotificationId;

    public PushManager(Application application, AirshipConfigOptions options) {
        this.application = application;
        DefaultNotificationFactory factory = new DefaultNotificationFactory(application);
        factory.setSmallIconId(options.notificationIcon);
        factory.setColor(options.notificationAccentColor);
        this.notificationFactory = factory;
    }

    public void setUserNotificationsEnabled(boolean enabled) {
        userNotificationsEnabled = enabled;
    }

    public void setNotificationFactory(NotificationFactory factory) {
        notificationFactory = factory;
    }

    public void deliverPush(PushMessage message) {
        int notificationId = -1;
        Notification notification = userNotificationsEnabled
                ? notificationFactory.createNotification(message, ++lastNotificationId) : null;
        if (notification != null) {
            notificationId = lastNotificationId;
            notification.contentIntent = broadcast(AirshipReceiver.ACTION_NOTIFICATION_OPENED, message, notificationId);
            notification.deleteIntent = broadcast(AirshipReceiver.ACTION_NOTIFICATION_DISMISSED, message, notificationId);
            ((NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE)).notify(notificationId, notification);
        }
        application.sendBroadcast(intent(AirshipReceiver.ACTION_PUSH_RECEIVED, message, notificationId));
    }

    private Intent intent(String action, PushMessage message, int notificationId) {
        return new Intent(action).setPackage(application.getPackageName())
                .putExtra(AirshipReceiver.EXTRA_PUSH_BUNDLE, message.getPushBundle())
                .putExtra(AirshipReceiver.EXTRA_NOTIFICATION_ID, notificationId);
    }

    private PendingIntent broadcast(String action, PushMessage message, int notificationId) {
        return PendingIntent.getBroadcast(application, notificationId * 2 + (action.equals(AirshipReceiver.ACTION_NOTIFICATION_OPENED) ? 0 : 1),
                intent(action, message, notificationId), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
