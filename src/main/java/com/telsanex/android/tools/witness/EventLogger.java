package com.telsanex.android.tools.witness;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.telsanex.android.tools.tracking.TrackingUtils;
import com.telsanex.android.tools.utils.AppUtils;

/**
 * Tool class for events to track like OPENING, RATING ...
 */
public class EventLogger {

    private static final String TAG = "TAG-" + EventLogger.class.getSimpleName();

    public static final String EVENT_OPENING = "opening_";
    public static final String EVENT_SHARE = "share";
    public static final String EVENT_RATE = "rate_app";

    private static final String KEY_APP_STARTS = "prefs_key_app_starts";
    private static final String KEY_APP_STARTS_TIME = "prefs_key_app_starts_time";
    private static final String KEY_APP_STARTS_CURRENT_VERSION = "prefs_key_app_starts_current_version";
    private static final String KEY_APP_VERSION = "prefs_key_app_version";

    private static EventLogger INSTANCE;

    private String userId;

    /**
     * init must be called first, otherwise this throws NullPointerException.
     */
    public static EventLogger get() {
        if (INSTANCE == null) {
            throw new NullPointerException("EventLogger should NOT be null ...");
        }
        return INSTANCE;
    }

    /**
     * Only the first call takes effect; user ids passed later are ignored.
     */
    public static void init(String userId) {
        if (INSTANCE == null) {
            INSTANCE = new EventLogger(userId);
        }
    }

    private EventLogger(String userId) {
        this.userId = userId;
    }

    /**
     * Track {@link #EVENT_SHARE} event
     */
    public void trackEventShare() {
        hitEvent(EVENT_SHARE);
    }

    /**
     * Track {@link #EVENT_RATE} event
     */
    public void trackEventRate() {
        hitEvent(EVENT_RATE);
    }

    /**
     * Track {@link #EVENT_OPENING} event suffixed with the number of starts
     * @param nbr number of current starts
     */
    public void trackEventOpening(int nbr) {
        // The event name is the prefix plus the count, e.g. the 15th start gives "opening_15".
        hitEvent(EVENT_OPENING + nbr);
    }

    public void hitEvent(String eventName) {
        TrackingUtils.get().hitEvent(userId, eventName);
    }

    /**
     * Must be called at each start of the app
     * @param context app context (needed for {@link PreferenceManager}
     */
    public void incrementStarts(@NonNull Context context) {
        int nbrStarts = updateCurrentStart(context);
        if (shouldTrackOpening(nbrStarts)) {
            trackEventOpening(nbrStarts);
        }
    }

    /**
     * Returns {@code true} if the event must be tracked otherwise {@code false}
     * @param startCounter counter to check
     * @return {@code true} if the event must be tracked otherwise {@code false}
     */
    public boolean shouldTrackOpening(int startCounter) {
        // Tracked starts are 2, 5, 10, 15 ... 100; starts 1, 3 and 105 are not tracked.
        return startCounter == 2
                || (startCounter % 5 == 0 && startCounter <= 100); // every fifth launch up to the 100th launch
    }

    /**
     * Increment the start counters
     * @param context app context (needed for {@link PreferenceManager}
     * @return total number of starts
     */
    public int updateCurrentStart(Context context) {
        // Runs before the counters are read: after an upgrade the per-version counter is removed,
        // and since apply updates the in-memory preferences at once, the read below restarts it at
        // 1.
        checkForAppUpgrade(context);

        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Missing keys count as 0, so the very first start returns 1.
        int startCounter = preferences.getInt(KEY_APP_STARTS, 0) + 1;
        int startCounterForCurrentVersion = preferences.getInt(KEY_APP_STARTS_CURRENT_VERSION, 0) + 1;


        // The total, its timestamp and the per-version counter are written in a single apply.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(KEY_APP_STARTS, startCounter);
        editor.putLong(KEY_APP_STARTS_TIME, System.currentTimeMillis());
        editor.putInt(KEY_APP_STARTS_CURRENT_VERSION, startCounterForCurrentVersion);
        editor.apply();

        return startCounter;
    }

    /**
     * Checks if the app has been upgraded.
     * If app have been upgraded, reset the current start counter ({@link #KEY_APP_STARTS_CURRENT_VERSION}.<br>
     * This is used for counting the number of starts between two app updates.
     * @param context app context (needed for {@link PreferenceManager}
     */
    private void checkForAppUpgrade(Context context) {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        final String previousVersion = preferences.getString(KEY_APP_VERSION, null);
        String currentVersion = AppUtils.getVersionName(context);
        // TextUtils.equals treats two nulls as equal. On a first run the stored version is null,
        // so a first install is handled as an upgrade and RatingUtils is notified too.
        if (!TextUtils.equals(previousVersion, currentVersion)) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(KEY_APP_VERSION, currentVersion);
            editor.remove(KEY_APP_STARTS_CURRENT_VERSION);
            editor.apply();

            new StringBuilder("App Upgraded from : ").append(previousVersion).append(" to : ").append(currentVersion);

            RatingUtils.notifyAppUpgrade(context);
        }
    }

    /**
     * Returns 0 when no start has been recorded yet.
     */
    public Long getAppStartsTime(Context context) {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getLong(KEY_APP_STARTS_TIME, 0L);
    }

    /**
     * Returns 0 before the first recorded start.
     */
    public int getAppStarts(Context context) {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getInt(KEY_APP_STARTS, 0);
    }

    public int getAppStartsForCurrentVersion(Context context) {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getInt(KEY_APP_STARTS_CURRENT_VERSION, 0);
    }
}
