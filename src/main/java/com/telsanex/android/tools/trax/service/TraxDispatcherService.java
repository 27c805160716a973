/*
 * An IntentService that, when fired by AlarmManager, drains the Trax queue persisted by
 * TraxTracker and POSTs it as one JSON batch to the configured host plus endpoint. The queue is
 * reset before sending. On a failed call or a non-200 reply, the drained entries are added back so
 * a later run resends them. The static schedule methods arm either a one-shot alarm or an inexact
 * repeating one, and an empty queue cancels the repeating alarm. The handler and all scheduling do
 * nothing while the trax_host string is empty.
 */
package com.telsanex.android.tools.trax.service;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.telsanex.android.tools.trax.TraxTracker;
import com.telsanex.android.tools.trax.model.Trax;
import com.telsanex.android.tools.trax.model.TraxActions;
import com.telsanex.android.tools.witness.R;

import java.io.IOException;
import java.util.Calendar;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class TraxDispatcherService extends IntentService {

	private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
	private static final String TAG = TraxDispatcherService.class.getSimpleName();
	private OkHttpClient client;

	/**
	 * Constructor
	 */
	public TraxDispatcherService() {
		// The name labels the IntentService worker thread; onHandleIntent runs there, one intent
		// at a time.
		super("TraX");
		// Calls are enqueued on the client's own threads, so the callbacks can run after
		// onHandleIntent has returned.
		client = new OkHttpClient();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		
		// check trax_host
		if (!TextUtils.isEmpty(getString(R.string.trax_host))) {
			// get stack
			final Set<String> stack = TraxTracker.getQueue(this);

			// check queue
			if (stack.size() == 0) {
				// cancel alarm if no item in queue
				cancelRepeat();
			}
			else {
				// reset stack
				TraxTracker.resetQueue(this);

				// populate traxs
				String adId = null;
				// Fetching the advertising id blocks, which the worker thread allows; if it fails,
				// adId stays null.
				try {
					AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(this);
					adId = adInfo.getId();
				} catch (IOException|GooglePlayServicesNotAvailableException|GooglePlayServicesRepairableException e) {
					// advertising id unavailable, traxs are sent without it
				}

				// init gson
				GsonBuilder gsonBuilder = new GsonBuilder();
				// Uses the same date format resource as TraxTracker uses when serializing, so
				// stored dates parse back.
				gsonBuilder.setDateFormat(getString(R.string.trax_date_format));
				Gson gson = gsonBuilder.create();


				TraxActions traxActions = new TraxActions();
				for (String traxJson : stack) {
					Trax trax = gson.fromJson(traxJson, Trax.class);

					// Only Traxes stored without an advertising id get the one fetched here;
					// existing ids are kept.
					if (TextUtils.isEmpty(trax.advId)) {
						trax.advId = adId;
					}

					traxActions.traxList.add(trax);
				}
				RequestBody body = RequestBody.create(JSON, gson.toJson(traxActions));

				Request.Builder builder = new Request.Builder();

				String endPointURL = getString(R.string.trax_host) + getString(R.string.trax_endpoint);
				if(endPointURL == null) {
					throw new NullPointerException("url == null");
				}

				// Matching ignores case: a value starting with wss: becomes https: plus the rest,
				// because HttpUrl.parse only accepts http and https schemes.
				if (endPointURL.regionMatches(true, 0, "ws:", 0, 3)) {
					endPointURL = "http:" + endPointURL.substring(3);
				} else if (endPointURL.regionMatches(true, 0, "wss:", 0, 4)) {
					endPointURL = "https:" + endPointURL.substring(4);
				}

				HttpUrl httpUrl = HttpUrl.parse(endPointURL);
				if(httpUrl == null) {
					throw new IllegalArgumentException("unexpected url: " + endPointURL);
				}

				Request.Builder urlBuilder = builder.url(httpUrl);
				urlBuilder.addHeader(getString(R.string.trax_custom_header_key),
						getString(R.string.trax_custom_header_value));

				final Request request = urlBuilder.method("POST", body)
						.build();

				client.newCall(request).enqueue(new Callback(){

					@Override
					public void onResponse(Call call, Response response) throws IOException {
						int responseCode = response.code();
						response.close();
						// Any other code, including other 2xx codes, counts as failure and
						// re-queues the batch through onFailure.
						if (responseCode != 200) {
							onFailure(call, null);
						}
					}

					// Re-adds every drained entry; the queue is a set, so identical JSON strings
					// merge with entries queued in the meantime.
					@Override
					public void onFailure(Call call, IOException e) {
						// send back traxs in queue
                        TraxTracker.addToQueue(TraxDispatcherService.this, stack);
					}
				});

			}

		}

	}

	/**
	 * Schedule (exact) a new transfer in the next soon seconds
	 *
	 * @param context context
	 */
	public static void scheduleSoon(Context context) {
		schedule(context,
				TimeUnit.SECONDS.toMillis(
						context.getResources().getInteger(R.integer.trax_soon_delay_seconds)), false);
	}

	/**
	 * Schedule (exact) a new transfer in the next minutes
	 *
	 * @param context context
	 */
	public static void scheduleLater(Context context) {
		schedule(context,
				TimeUnit.MINUTES.toMillis(
						context.getResources().getInteger(R.integer.trax_later_delay_minutes)), false);
	}

	/**
	 * Schedule (inexact) a new transfer each minutes, repeated
	 *
	 * @param context context
	 */
	public static void scheduleRepeat(Context context) {
		// The delay is both the first trigger offset and the repeat interval: a value of 5 fires
		// about 5 minutes from now, then roughly every 5 minutes.
		schedule(context,
				TimeUnit.MINUTES.toMillis(
						context.getResources().getInteger(R.integer.trax_repeat_delay_minutes)), true);
	}

	/**
	 * Schedule a new transfer
	 *
	 * @param context context
	 * @param delay delay
	 * @param inexact inexact
	 */
	private static void schedule(Context context, long delay, boolean inexact) {
		// check trax
		if (!TextUtils.isEmpty(context.getString(R.string.trax_host))) {
			AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			// Wall-clock time; AlarmManager.RTC does not wake the device, so a due alarm waits
			// until the device is awake.
			long when = Calendar.getInstance().getTimeInMillis() + delay;

			if (inexact) {
				// Arming with an equal PendingIntent replaces the earlier alarm rather than adding
				// a second one.
				alarmMgr.setInexactRepeating(AlarmManager.RTC, when, delay, createIntent(context, true));
			} else {
				alarmMgr.set(AlarmManager.RTC, when, createIntent(context, false));
			}
		}
	}

	/**
	 * Cancel the repeat scheduler
	 */
	private void cancelRepeat() {
		AlarmManager alarmMgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		alarmMgr.cancel(createIntent(this, true));
	}

	private static PendingIntent createIntent(Context context, boolean isRepeat) {
		// Request codes 0 and 1 keep the repeating and one-shot PendingIntents distinct, so
		// cancelRepeat clears only the repeating alarm.
		return PendingIntent.getService(context, isRepeat ? 0 : 1,
				new Intent(context, TraxDispatcherService.class), PendingIntent.FLAG_UPDATE_CURRENT);
	}
}
