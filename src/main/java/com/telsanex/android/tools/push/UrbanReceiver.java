/*
 * Handles Airship channel registration and notification events by overriding the AirshipReceiver
 * callbacks. Each handler except the registration-failure one composes a text description of its
 * event from the channel id, alert, message or notification id. The channel-created,
 * channel-updated and dismissed handlers call the superclass first. Both notification-opened
 * variants return whatever the superclass returns.
 */
package com.telsanex.android.tools.push;

import android.content.Context;
import android.support.annotation.NonNull;

import com.urbanairship.AirshipReceiver;
import com.urbanairship.push.PushMessage;

public class UrbanReceiver extends AirshipReceiver {

    private static final String TAG = UrbanReceiver.class.getSimpleName();

    @Override
    protected void onChannelCreated(@NonNull Context context, @NonNull String channelId) {
        // The superclass runs before the description is built, so its channel handling is never
        // skipped.
        super.onChannelCreated(context, channelId);

        StringBuilder s = new StringBuilder();
        s.append("Channel registration created. Channel Id:")
                .append(channelId)
                .append(".");

    }

    @Override
    protected void onChannelUpdated(@NonNull Context context, @NonNull String channelId) {
        super.onChannelUpdated(context, channelId);

        StringBuilder s = new StringBuilder();
        s.append("Channel registration updated. Channel Id:")
                .append(channelId)
                .append(".");

    }

    /**
     * The empty body means a failed registration causes no action here, and the superclass
     * implementation is not called.
     */
    @Override
    protected void onChannelRegistrationFailed(Context context) {
    }

    @Override
    protected void onPushReceived(@NonNull Context context, @NonNull PushMessage message, boolean notificationPosted) {
        StringBuilder s = new StringBuilder();
        // getAlert may return null, in which case StringBuilder.append adds the text "null" rather
        // than throwing.
        s.append("Received push notification. Alert: ").append(message.getAlert());
    }

    @Override
    protected void onNotificationPosted(@NonNull Context context, @NonNull NotificationInfo notificationInfo) {
        StringBuilder s = new StringBuilder();
        s.append("Notification posted : ").append(notificationInfo.getMessage());
    }

    @Override
    protected boolean onNotificationOpened(@NonNull Context context, @NonNull NotificationInfo notificationInfo) {
        StringBuilder s = new StringBuilder();
        s.append("User clicked notification. Alert: ").append(notificationInfo.getMessage().getAlert());

        // The boolean result is passed through unchanged, so this override leaves the superclass's
        // handling of a plain notification tap as it is.
        return super.onNotificationOpened(context, notificationInfo);
    }

    @Override
    protected boolean onNotificationOpened(@NonNull Context context, @NonNull NotificationInfo notificationInfo, @NonNull ActionButtonInfo actionButtonInfo) {
        StringBuilder s = new StringBuilder();
        s.append("User clicked notification. Alert: ").append(notificationInfo.getMessage().getAlert());

        return super.onNotificationOpened(context, notificationInfo, actionButtonInfo);
    }

    @Override
    protected void onNotificationDismissed(@NonNull Context context, @NonNull NotificationInfo notificationInfo) {
        super.onNotificationDismissed(context, notificationInfo);

        StringBuilder s = new StringBuilder();
        // The notification id is appended as well as the alert, so two dismissals with the same
        // alert still give different text.
        s.append("Notification dismissed. Alert: ").append(notificationInfo.getMessage().getAlert()).append(". Notification ID: ").append(notificationInfo.getNotificationId());
    }

}
