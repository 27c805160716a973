/*
 * Base activity that holds a Wearable API client. The client is built in onCreate, connected in
 * onStart and disconnected in onStop, so the connection lives only while the screen is started.
 * Subclasses override onConnected to use it.
 */
package com.telsanex.vsd.activity;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Wearable;

/**
 * Base for the watch screens: a Wearable API client, connected while the screen is started.
 */
public abstract class CommonActivity extends Activity implements GoogleApiClient.ConnectionCallbacks {

	protected GoogleApiClient mGoogleApiClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mGoogleApiClient = new GoogleApiClient.Builder(this)
				.addApi(Wearable.API)
				.addConnectionCallbacks(this)
				.build();
	}

	@Override
	protected void onStart() {
		super.onStart();
		mGoogleApiClient.connect();
	}

	@Override
	protected void onStop() {
		// This mirrors the connect in onStart, so each start and stop cycle opens and closes
		// exactly one connection.
		mGoogleApiClient.disconnect();
		super.onStop();
	}

	@Override
	public void onConnected(Bundle connectionHint) {
	}

	@Override
	public void onConnectionSuspended(int cause) {
	}
}
