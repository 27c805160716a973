/*
 * Push channel receiver built on UrbanReceiver; both overrides only call the parent, so channel
 * creation and update behave exactly as they do in the parent class.
 */
package com.telsanex.vsd.services;

import android.content.Context;
import android.support.annotation.NonNull;

import com.telsanex.android.tools.push.UrbanReceiver;

/**
 * VsdReceiver
 */
public class VsdReceiver extends UrbanReceiver {

    private static final String TAG = "TAG-" + VsdReceiver.class.getSimpleName();

    @Override
    protected void onChannelCreated(@NonNull Context context, @NonNull String channelId) {
        super.onChannelCreated(context, channelId);
    }

    @Override
    protected void onChannelUpdated(@NonNull Context context, @NonNull String channelId) {
        super.onChannelUpdated(context, channelId);
    }
}
