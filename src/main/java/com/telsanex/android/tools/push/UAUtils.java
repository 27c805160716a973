package com.telsanex.android.tools.push;

import android.app.Application;
import android.support.v4.content.ContextCompat;

import com.telsanex.android.urbanairshiptools.R;
import com.urbanairship.AirshipConfigOptions;
import com.urbanairship.UAirship;
import com.urbanairship.push.notifications.NotificationFactory;

public class UAUtils {

    /**
     * Init whithout custom Handler for push notifications
     * @param application Application instance
     * @param notificationIconId Icon resource id
     * @param notificationAccentColor Color resource id
     */
    public static void init(Application application, int notificationIconId, int notificationAccentColor) {
        // Passes no callback and no factory, and always starts in production mode.
        init(application, null, null, notificationIconId, notificationAccentColor, true);
    }


    /**
     * Init with a custom Handler for push notifications
     * @param application Application instance
     * @param notificationFactory NotificationFactory instance
     * @param inProduction Is in production
     */
    public static void init(Application application, NotificationFactory notificationFactory, boolean inProduction) {
        init(application, null, notificationFactory, inProduction);
    }
    /**
     * Init with a custom callback
     * @param application Application instance
     * @param onReadyCallback Callback to execute on ready
     * @param inProduction Is in production
     */
    public static void init(Application application, UAirship.OnReadyCallback onReadyCallback, boolean inProduction) {
        init(application, onReadyCallback, null, inProduction);
    }

    /**
     * Init with a custom Handler for push notifications and a custom callback
     * @param application Application instance
     * @param onReadyCallback Callback to execute on ready
     * @param notificationFactory NotificationFactory instance
     * @param inProduction Is in production
     */
    public static void init(Application application, UAirship.OnReadyCallback onReadyCallback, NotificationFactory notificationFactory, boolean inProduction) {
        // -1 for both resource ids keeps the builder's own icon and accent color.
        init(application, onReadyCallback, notificationFactory, -1, -1, inProduction);
    }

    /**
     * Full init; a value of -1 leaves the icon or the accent color unset.
     */
    public static void init(Application application,
                             UAirship.OnReadyCallback onReadyCallback,
                             NotificationFactory notificationFactory,
                             int notificationIconId,
                             int notificationAccentColor,
                             boolean inProduction) {

        AirshipConfigOptions.Builder builder = new AirshipConfigOptions.Builder()
                .setDevelopmentAppKey(application.getString(R.string.UAIRSHIP_API_KEY_DEV))
                .setDevelopmentAppSecret(application.getString(R.string.UAIRSHIP_API_SECRET_DEV))
                .setProductionAppKey(application.getString(R.string.UAIRSHIP_API_KEY))
                .setProductionAppSecret(application.getString(R.string.UAIRSHIP_API_SECRET))
                .setInProduction(inProduction)
                .setGcmSender(application.getString(R.string.sender_id));

        if (notificationIconId != -1)
            builder.setNotificationIcon(notificationIconId);
        // The accent color is passed on as a resolved color value from ContextCompat, not as a
        // resource id.
        if (notificationAccentColor != -1)
            builder.setNotificationAccentColor(ContextCompat.getColor(application.getApplicationContext(), notificationAccentColor));

        // takeOff must run before shared(), because the push manager is read from the instance
        // takeOff sets up.
        UAirship.takeOff(application, builder.build(), onReadyCallback);
        // Every init path turns user notifications on; no overload starts with them off.
        UAirship.shared().getPushManager().setUserNotificationsEnabled(true);

        // With a null factory, setNotificationFactory is never called and the push manager keeps
        // the factory it already has.
        if (notificationFactory != null)
            UAirship.shared().getPushManager().setNotificationFactory(notificationFactory);
    }
}
