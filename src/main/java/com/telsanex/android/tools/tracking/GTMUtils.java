/*
 * Holds one process-wide Google Tag Manager container loader. init creates the single instance.
 * Its constructor asks TagManager to load the container named by the GTM_ID string resource,
 * preferring a fresh copy and falling back to the bundled raw default container. The result
 * arrives asynchronously and is stored through setContainerHolder, so getContainer returns null
 * until then. Every static accessor dereferences the shared instance, so init must run before any
 * of them.
 */
package com.telsanex.android.tools.tracking;

import android.content.Context;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.tagmanager.Container;
import com.google.android.gms.tagmanager.ContainerHolder;
import com.google.android.gms.tagmanager.TagManager;
import com.telsanex.android.trackingtools.R;

import java.util.concurrent.TimeUnit;

public class GTMUtils {

    private static GTMUtils instance;
    private Context mContext;
    private ContainerHolder mContainerHolder = null;

    private GTMUtils(Context context) {
        mContext = context;

        try {
            TagManager tagManager = TagManager.getInstance(mContext);
            tagManager.setVerboseLoggingEnabled(true);

            PendingResult<ContainerHolder> pending =
                    tagManager.loadContainerPreferFresh(mContext.getString(R.string.GTM_ID), R.raw.defaultcontainer_json);

            // The onResult method will be called as soon as one of the following happens:
            //     1. a saved container is loaded
            //     2. if there is no saved container, a network container is loaded
            //     3. the request times out.
            pending.setResultCallback(new ResultCallback<ContainerHolder>() {
                @Override
                public void onResult(ContainerHolder containerHolder) {
                    // The holder is stored before its status is checked, so a holder whose status
                    // is not success is still kept and returned by the getters.
                    setContainerHolder(containerHolder);

                    Container container = containerHolder.getContainer();

                    if (!containerHolder.getStatus().isSuccess()) {
                        return;
                    }
                }
            }, 2, TimeUnit.SECONDS);
        } catch (Exception e) {
            // Any exception while starting the load is only printed, and the holder then stays
            // null.
            e.printStackTrace();
        }
    }

    public static void setContainerHolder(ContainerHolder containerHolder) {
        instance.mContainerHolder = containerHolder;
    }

    public static ContainerHolder getContainerHolder() {
        return instance.mContainerHolder;
    }

    /**
     * Null until the container has loaded.
     */
    public static Container getContainer() {
        return instance.mContainerHolder == null ? null : instance.mContainerHolder.getContainer();
    }

    public static void init (Context context) {
        // Later calls are ignored, so only the context from the first call is kept.
        if(instance == null) {
            instance = new GTMUtils(context);
        }
    }

    public static GTMUtils get() {
        return instance;
    }

}
