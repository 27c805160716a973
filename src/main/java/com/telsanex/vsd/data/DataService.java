/*
 * Process-wide singleton that fetches slideshow data as JSON through the shared Volley queue and
 * maps it with Gson. fetchDiapos loads a diapo list and records each new diapo both in a map keyed
 * by its API URL and in an ordered list, and getDiapo then looks diapos up by that URL.
 * fetchSlideshow loads one diapo's slides from its API URL. init must run before getInstance
 * returns anything but null, and VolleyDataService must be initialised before either fetch is
 * called.
 */
package com.telsanex.vsd.data;

import android.content.Context;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.telsanex.android.volleytools.data.VolleyDataService;
import com.telsanex.vsd.data.beans.Diapo;
import com.telsanex.vsd.data.beans.ListDiapo;
import com.telsanex.vsd.data.beans.Slideshow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Data service
 */
public class DataService {
    // Singleton instance
    private static DataService instance;

    // Application context
    private Context context;

    // InternalCache data
    private Map<String, Diapo> diaposCache;
    /**
     * Diapos in the order they were first seen across all fetches; it grows whenever a fetch finds
     * new API URLs and is never cleared in this class.
     */
    public List<Diapo> diaposList;

    /**
     * Constructor
     *
     * @param context
     */
    public DataService(Context context) {
        this.context = context;
        this.diaposCache = new HashMap<>();
        this.diaposList = new ArrayList<>();
    }

    /**
     * Init data service
     *
     * @param context
     */
    public static void init(Context context) {
        // The first call wins: later calls keep the existing instance and ignore their context.
        if (instance == null) {
            instance = new DataService(context);
        }
    }

    /**
     * Get application dataservice instance
     *
     * @return
     */
    public static DataService getInstance() {
        return instance;
    }

    /**
     * Get cached diapo
     *
     * @param url
     * @return
     */
    public Diapo getDiapo(String url) {
        return diaposCache.get(url);
    }

    /**
     * Fetch all diapos
     *
     * @param initUrl
     * @param callback
     */
    public void fetchDiapos(String initUrl, final VolleyDataService.Callback<ListDiapo> callback) {
        final Gson gson = new Gson();

        // This constructor issues a GET, and the listeners run on the main thread, where Volley's
        // default queue delivers results.
        JsonObjectRequest request = new JsonObjectRequest(initUrl, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                ListDiapo listDiapos = gson.fromJson(response.toString(), ListDiapo.class);
                for (Diapo diapo : listDiapos.diapos) {
                    // Deduplicates by API URL: a diapo already cached keeps its first copy and
                    // list position, so fetching the same list twice adds nothing the second time.
                    // The callback still receives the full parsed list.
                    if (!diaposCache.containsKey(diapo.getUrlapi())) {
                        diaposCache.put(diapo.getUrlapi(), diapo);
                        diaposList.add(diapo);
                    }
                }

                callback.onSuccess(listDiapos);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onError();
            }
        });

        // The callback is set as the request's tag before the request is queued.
        VolleyDataService.get().addRequest(request, callback);
    }

    /**
     * Fetch slideshow for diapo
     *
     * @param diapo
     * @param callback
     */
    public void fetchSlideshow(final Diapo diapo, final VolleyDataService.Callback<Slideshow> callback) {
        final Gson gson = new Gson();

        JsonObjectRequest request = new JsonObjectRequest(diapo.getUrlapi(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Slideshow slideshow = gson.fromJson(response.toString(), Slideshow.class);

                // A missing or empty items list is answered as an error.
                if (slideshow.items == null || slideshow.items.size() <= 0) {
                    callback.onError();
                    return;
                }

                callback.onSuccess(slideshow);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Logs the cause, but the callback only learns that an error occurred.
                Log.e("DATASERVICE", "error while retrieving slideshow : " + error);
                callback.onError();
            }
        });

        VolleyDataService.get().addRequest(request, callback);
    }

    /**
     * On low memory
     */
    public void onLowMemory() {
        /* default, override me */
    }
}
