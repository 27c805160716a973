/*
 * Start screen that waits for the Google API client to connect, registers for messages and data
 * events, then after two seconds sends a "/start" message to every connected node on a background
 * thread and empties the shared bitmap map. Replies arrive in two ways: a "/data" message ending
 * in "emittedToWearable" makes it fetch the first stored data item, while data-change events are
 * read directly. Both routes feed handleDatas. handleDatas decodes image assets off the UI thread,
 * puts bitmaps in Const.bitmaps and JSON strings in intent extras, then opens ResultActivity and
 * finishes. Listeners are removed again in onStop.
 */
package com.telsanex.vsd.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItemBuffer;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;
import com.telsanex.vsd.Const;
import com.telsanex.vsd.R;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

public class MainActivity extends CommonActivity implements MessageApi.MessageListener, DataApi.DataListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
	}
	
	@Override
	public void onConnected(Bundle connectionHint) {
		
		// Registering here, not in onCreate, means no message or data event is delivered before
		// the client connects; both registrations are undone in onStop.
		Wearable.MessageApi.addListener(mGoogleApiClient, this);
		Wearable.DataApi.addListener(mGoogleApiClient, this);

		// The Handler is bound to the thread that calls onConnected and runs postConnected once,
		// 2000 ms later.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				postConnected();
			}
		}, 2000);
	}

	private void postConnected() {
		// Runs in the background because sendStartMessage blocks on await().
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				
				sendStartMessage();
				
				// The map is emptied after the start messages are queued; handleDatas refills it
				// from key "0".
				Const.bitmaps.clear();
				
				return null;
			}
		}.execute();
	}
	
	/**
	 * Only the first data item is used. The buffer is released in every case, including when it
	 * holds no items.
	 */
	private void getData() {

		PendingResult<DataItemBuffer> results = Wearable.DataApi.getDataItems(mGoogleApiClient);
		results.setResultCallback(new ResultCallback<DataItemBuffer>() {

		    @Override
		    public void onResult(DataItemBuffer dataItems) {
		        if (dataItems.getCount() != 0) {
		            final DataMap dataMap = DataMapItem.fromDataItem(dataItems.get(0)).getDataMap();
		            handleDatas(dataMap);
		            
				}
		        dataItems.release();
		    }
		});
	}
	
	private void sendStartMessage() {
		// Blocks until the node list is ready, so callers must not be on the UI thread.
		NodeApi.GetConnectedNodesResult rawNodes = Wearable.NodeApi.getConnectedNodes(mGoogleApiClient).await();

		if (rawNodes != null && rawNodes.getNodes() != null && rawNodes.getNodes().size() != 0) {
			for (Node node : rawNodes.getNodes()) {
				PendingResult<MessageApi.SendMessageResult> result = Wearable.MessageApi
						.sendMessage(mGoogleApiClient, node.getId(), "/start", "Start".getBytes(Charset.forName("UTF-8")));
				// Each node reports its own result, so if two nodes fail, two error toasts appear.
				result.setResultCallback(new ResultCallback<MessageApi.SendMessageResult>() {

					@Override
					public void onResult(MessageApi.SendMessageResult sendMessageResult) {

						if (!sendMessageResult.getStatus().isSuccess()) {
							toastError();
						}
					}
				});
			}
		} else {
			// With no connected node, nothing is sent and the user only sees the error toast.
			toastError();
		}
	}

	@Override
	public void onMessageReceived(MessageEvent messageEvent) {
		// Paths are matched by prefix in this order, and any other path is ignored.
		if (messageEvent.getPath().startsWith("/listener/diapos")) {
			
			toastMessage("Aucun résultat ...");
			
		} else if (messageEvent.getPath().startsWith("/data")) {
			
			Log.w("TAG", "Data : " + messageEvent.getPath());
			
			// Only a /data path ending in emittedToWearable, e.g. "/data/emittedToWearable",
			// triggers a fetch; other /data paths are only logged.
			if ((messageEvent.getPath()).endsWith("emittedToWearable")) {
				getData();
			}
		} else if(messageEvent.getPath().startsWith("/error")) {
			
			toastMessage("Une erreur est survenue, merci de réessayer ultérieurement");
		}
	}

	@Override
	protected void onStop() {
		
		Wearable.MessageApi.removeListener(mGoogleApiClient, this);
		Wearable.DataApi.removeListener(mGoogleApiClient, this);
		
		super.onStop();
	}

	@Override
	public void onConnectionSuspended(int cause) {
		Log.w("WEARtag", "connection suspended");
	}

	@Override
	public void onDataChanged(DataEventBuffer dataEvents) {
		for (DataEvent event : dataEvents) {
			// Deleted items are skipped; each changed item is handled separately and starts its
			// own ResultActivity.
			if (event.getType() == DataEvent.TYPE_CHANGED) {
				final DataMap dataMap = DataMapItem.fromDataItem(event.getDataItem()).getDataMap();
				
				handleDatas(dataMap);
			}
		}
	}

	/**
	 * Reads "size", then "img_i" and "json_i" for each i below it. Only entries whose image
	 * decodes are counted and copied, numbered in turn from 0, as ResultActivity reads them.
	 */
	private void handleDatas(final DataMap dataMap) {
		new AsyncTask<Void, Void, Bundle>() {
			
			@Override
			protected Bundle doInBackground(Void... params) {
				Bundle extras = new Bundle();
				
				// When nbRes is 0 the loop is skipped, so ResultActivity receives size 0 and no
				// JSON extras.
				int nbRes = dataMap.getInt("size");
				
				int size = 0;
				
				for (int i = 0; i < nbRes; i++) {
					
					Asset imageAsset = dataMap.getAsset("img_" + i);
					
					if (imageAsset != null) {
						
						Bitmap bitmap = loadBitmapFromAsset(imageAsset);
						
						if(bitmap != null) {
							
							// Keys use the compacted index, not i. For example, if img_1 fails to
							// decode, img_2 is stored under "1" and json_2 is copied to json_1.
							Const.bitmaps.put(String.valueOf(size), bitmap);
							String json = dataMap.getString("json_" + i);
							extras.putString("json_" + size, json);
							
							size++;
						}
					}
				}
				
				extras.putInt("size", size);
				
				return extras;
			}
			
			@Override
			protected void onPostExecute(Bundle extras) {
				super.onPostExecute(extras);
				
				Intent intent = new Intent(MainActivity.this, ResultActivity.class);
				intent.putExtras(extras);
				startActivity(intent);
				// The start screen is closed once ResultActivity has been launched with the
				// extras.
				finish();
			}
		}.execute();
	}

	/**
	 * Blocks on await, so it must run off the UI thread, as handleDatas does. Returns null when
	 * the asset has no stream or the data does not decode to an image.
	 */
	public Bitmap loadBitmapFromAsset(Asset asset) {
		if (asset == null) {
			throw new IllegalArgumentException("Asset must be non-null");
		}
		// convert asset into a file descriptor and block until it's ready
		final DataApi.GetFdForAssetResult result = Wearable.DataApi.getFdForAsset(mGoogleApiClient, asset).await();
		InputStream assetInputStream = result.getInputStream();
		
		Bitmap bitmap = null;

		if (assetInputStream == null) {
			Log.w("WEARtag", "Requested an unknown Asset.");
			bitmap = null;

		} else {

			// decode the stream into a bitmap
			bitmap = BitmapFactory.decodeStream(assetInputStream);
			try {
				// A failure to close is ignored, because the bitmap has already been decoded by
				// this point.
				assetInputStream.close();
			} catch (IOException e) {
			}
		}
		
		return bitmap;
	}


	private void toastError() {

		toastMessage("Une erreur est survenue, veuillez réessayer ultérieurement");
	}

	private void toastMessage(final String message) {

		// Toasts are posted to the UI thread so that send callbacks and background tasks can call
		// this.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				Toast.makeText(MainActivity.this, message, Toast.LENGTH_LONG).show();
			}
		});
	}
}
