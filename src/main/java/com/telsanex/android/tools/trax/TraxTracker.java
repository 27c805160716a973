package com.telsanex.android.tools.trax;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.telsanex.android.tools.trax.context.TraxTrackedContext;
import com.telsanex.android.tools.trax.model.Trax;
import com.telsanex.android.tools.trax.service.TraxDispatcherService;
import com.telsanex.android.tools.witness.R;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Queues Trax events as JSON strings in the default SharedPreferences under STACK_KEY until
 * TraxDispatcherService sends them. Most static methods go through get(), so init must run first.
 */
public class TraxTracker {

    private final static String TAG = "TAG" + TraxTracker.class.getSimpleName();

    public static final String STACK_KEY = "KEY_PREF_TRAX_STACK";

    private Context ctx;
    private static TraxTracker instance;
    /**
     * This count lives only in memory and starts at 0 in each process, so the first send after
     * start always schedules the dispatcher.
     */
    private int curQueueSize;
    private static Gson gson;

    /**
     * Private constructor
     *
     * @param context context
     */
    private TraxTracker(Context context) {
        if(context==null) throw new IllegalArgumentException("Context must not be null.");
        ctx = context;
    }

    /**
     * Init
     *
     * @param context context
     */
    public static void init(Context context) {

        if(instance == null) {
            instance = new TraxTracker(context);
        }

        // This runs on every init call, not only the first one, so each call re-arms the repeating
        // alarm.
        TraxDispatcherService.scheduleRepeat(context);

    }

    /**
     * Get
     *
     * @return TraxTracker
     */
    public static TraxTracker get() {
        return instance;
    }

    /**
     * Send a new Trax from any context
     *
     * @param context context
     */
    public static void hitFromContext(TraxTrackedContext context) {
        send(Trax.with(context));
    }

    /**
     * Send a new Trax from any context with custom event
     *
     * @param context context
     * @param act action
     * @param trade trade
     * @param from from
     * @param to to
     */
    public static void hitFromContextWithEvent(TraxTrackedContext context,
                                               String act, String trade, String from, String to) {
        Trax trax = Trax.with(context);
        trax.category = context.getCategory();
        // Example: act "click", trade "buy", from "a" and to "b" give "click_buy_a_b". A null part
        // appears as "null".
        trax.event = act +"_"+ trade +"_"+ from +"_"+ to;
        send(trax);
    }

    /**
     * Send a new Trax in the queue
     *
     * @param trax trax
     */
    public static synchronized void send(Trax trax) {
        // init dispatcher if queue is empty
        if(get().curQueueSize==0) TraxDispatcherService.scheduleRepeat(get().ctx);

        // add trax to queue
        addToQueue(get().ctx, trax);
    }

    /**
     * Get queue
     *
     * @param context context
     *
     * @return Set<String> queue
     *
     */
    public static synchronized Set<String> getQueue(Context context) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        // The queue is a set, so two Traxes with identical JSON are stored as a single entry.
        Set<String> stack = settings.getStringSet(STACK_KEY, new LinkedHashSet<String>());
        // Callers change the returned set, so this returns a copy rather than the set from
        // getStringSet.
        return new LinkedHashSet<>(stack);
    }

    /**
     * Add Trax to queue
     *
     * @param context context
     * @param trax trax
     */
    public static synchronized void addToQueue(Context context, Trax trax) {

        // init gson if null
        if(gson==null) {
            GsonBuilder gsonBuilder = new GsonBuilder();
            // The Gson is built once and reused. Its date format must match the one the dispatcher
            // uses to parse, or dates will not round-trip.
            gsonBuilder.setDateFormat(context.getString(R.string.trax_date_format));
            gson = gsonBuilder.create();
        }

        // serialize to json
        String traxJson = gson.toJson(trax);

        // update prefs
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();
        Set<String> stack = getQueue(context);
        stack.add(traxJson);

        // add stack to prefs
        editor.putStringSet(STACK_KEY, stack);
        // apply writes to disk asynchronously, but the in-memory preferences update at once, so
        // the next getQueue sees the new entry.
        editor.apply();

        get().curQueueSize++;
    }

    /**
     * Add Trax to queue
     *
     * @param context context
     * @param set set
     */
    public static synchronized void addToQueue(Context context, Set<String> set) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();
        Set<String> stack = getQueue(context);
        stack.addAll(set);
        editor.putStringSet(STACK_KEY, stack);
        editor.apply();

        get().curQueueSize = stack.size();
    }

    /**
     * Reset queue
     *
     * @param context context
     */
    public static void resetQueue(Context context) {

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        Set<String> stack = new LinkedHashSet<>();
        SharedPreferences.Editor editor = settings.edit();
        editor.putStringSet(STACK_KEY, stack);
        editor.apply();

        // get() is null here when this runs before init.
        if (get() != null) {
            get().curQueueSize = 0;
        }
    }

    /**
     * Schedule a new transfer later
     */
    public static void scheduleDequeue() {
        // Requires init, because it reads ctx from the instance.
        TraxDispatcherService.scheduleLater(get().ctx);
    }

}
