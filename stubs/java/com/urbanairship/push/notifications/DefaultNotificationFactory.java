// Stand-in for the Urban Airship SDK (not served by any registry): a notification with the app's
// name, the push's alert, the small icon and the accent colour it is given.
package com.urbanairship.push.notifications;

import android.app.Notification;
import android.content.Context;

import com.urbanairship.push.PushMessage;

public class DefaultNotificationFactory extends NotificationFactory {

    private int smallIconId;
    private int color;

    public DefaultNotificationFactory(Context context) {
        super(context);
    }

    public void setSmallIconId(int smallIconId) {
        this.smallIconId = smallIconId;
    }

    public void setColor(int color) {
        this.color = color;
    }

    @Override
    public Notification createNotification(PushMessage message, int notificationId) {
        if (message.getAlert() == null) return null;
        return new Notification.Builder(getContext())
                .setContentTitle(getContext().getApplicationInfo().loadLabel(getContext().getPackageManager()))
                .setContentText(message.getAlert())
                .setSmallIcon(smallIconId)
                .setColor(color)
                .setAutoCancel(true)
                .build();
    }
}
