// Stand-in for the Urban Airship SDK (not served by any registry): the receiver that turns the
// SDK's broadcasts (channel, push received, notification opened or dismissed) into its hooks, and
// starts the launcher activity for an open that the app's hook leaves unhandled.
package com.urbanairship;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.Log;

import com.urbanairship.push.PushMessage;

import java.util.List;

/**
 * Dispatches the SDK's broadcasts by action to overridable hooks that do nothing by default: a
 * channel update goes to onChannelCreated or onChannelUpdated by its created flag, and every other
 * action first wraps the push bundle and the notification id, where -1 means no notification was
 * posted. An open that the hook does not claim starts the first launcher activity in manifest
 * order. No broadcast here reaches onChannelRegistrationFailed or the three-argument
 * onNotificationOpened.
 */
public class AirshipReceiver extends BroadcastReceiver {

    static final String TAG = "UrbanAirship";
    public static final String ACTION_CHANNEL_UPDATED = "com.urbanairship.push.CHANNEL_UPDATED";
    public static final String ACTION_PUSH_RECEIVED = "com.urbanairship.push.RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "com.urbanairship.push.OPENED";
    public static final String ACTION_NOTIFICATION_DISMISSED = "com.urbanairship.push.DISMISSED";
    public static final String EXTRA_CHANNEL_ID = "channel_id";
    public static final String EXTRA_CHANNEL_CREATED = "channel_created";
    public static final String EXTRA_PUSH_BUNDLE = "push_bundle";
    public static final String EXTRA_NOTIFICATION_ID = "notification_id";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(TAG, getClass().getSimpleName() + " " + intent.getAction());
        if (ACTION_CHANNEL_UPDATED.equals(intent.getAction())) {
            String channelId = intent.getStringExtra(EXTRA_CHANNEL_ID);
            if (intent.getBooleanExtra(EXTRA_CHANNEL_CREATED, false)) {
                onChannelCreated(context, channelId);
            } else {
                onChannelUpdated(context, channelId);
            }
            return;
        }
        PushMessage message = new PushMessage(intent.getBundleExtra(EXTRA_PUSH_BUNDLE));
        NotificationInfo info = new NotificationInfo(message, intent.getIntExtra(EXTRA_NOTIFICATION_ID, -1));
        if (ACTION_PUSH_RECEIVED.equals(intent.getAction())) {
            onPushReceived(context, message, info.notificationId != -1);
            if (info.notificationId != -1) onNotificationPosted(context, info);
        } else if (ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            // An open the app does not handle itself starts the app's launcher activity.
            if (!onNotificationOpened(context, info)) {
                Intent launch = launchIntent(context);
                if (launch != null) context.startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        } else if (ACTION_NOTIFICATION_DISMISSED.equals(intent.getAction())) {
            onNotificationDismissed(context, info);
        }
    }

    /** The launcher activity that the manifest lists first, as a device picks it (the host sorts them by name). */
    private static Intent launchIntent(Context context) {
        PackageManager manager = context.getPackageManager();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        List<ResolveInfo> launchers = manager.queryIntentActivities(main, 0);
        try {
            for (ActivityInfo activity : manager.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
                for (ResolveInfo launcher : launchers) {
                    if (launcher.activityInfo.name.equals(activity.name)) return main.setClassName(activity.packageName, activity.name);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "no package info", e);
        }
        return null;
    }

    protected void onChannelCreated(Context context, String channelId) {
    }

    protected void onChannelUpdated(Context context, String channelId) {
    }

    protected void onChannelRegistrationFailed(Context context) {
    }

    protected void onPushReceived(Context context, PushMessage message, boolean notificationPosted) {
    }

    protected void onNotificationPosted(Context context, NotificationInfo notificationInfo) {
    }

    protected boolean onNotificationOpened(Context context, NotificationInfo notificationInfo) {
        return false;
    }

    protected boolean onNotificationOpened(Context context, NotificationInfo notificationInfo, ActionButtonInfo actionButtonInfo) {
        return false;
    }

    protected void onNotificationDismissed(Context context, NotificationInfo notificationInfo) {
    }

    public static class NotificationInfo {
        private final PushMessage message;
        private final int notificationId;

        NotificationInfo(PushMessage message, int notificationId) {
            this.message = message;
            this.notificationId = notificationId;
        }

        public PushMessage getMessage() {
            return message;
        }

        public int getNotificationId() {
            return notificationId;
        }
    }

    /** The stand-in's notifications have no action buttons, so none is ever reported. */
    public static class ActionButtonInfo {
    }
}
