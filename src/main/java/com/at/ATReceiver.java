package com.at;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.net.URLEncoder;

/**
 * Receives the install referrer and keeps it, URL-encoded, for the first hits.
 */
public class ATReceiver extends BroadcastReceiver
{
    private static final String KEY_REFERRER = "ATReferrer";

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String referrer = intent.getStringExtra("referrer");
        if (referrer != null)
        {
            context.getSharedPreferences("ATPrefs", Context.MODE_PRIVATE).edit()
                    .putString(KEY_REFERRER, URLEncoder.encode(referrer)).commit();
        }
    }

    /**
     * The stored referrer, or null when none was received.
     */
    public static String getReferrerStore(Context context)
    {
        return context.getSharedPreferences("ATPrefs", Context.MODE_PRIVATE).getString(KEY_REFERRER, null);
    }
}
