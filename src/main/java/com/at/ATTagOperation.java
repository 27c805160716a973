/*
 * One pending hit, holding either params whose URL is built at send time or a ready URL. A dbId
 * other than DEFAULT_TYPE marks a database row, and every constructor passes through initialize.
 */
package com.at;

import android.text.TextUtils;

public class ATTagOperation
{
    private boolean immediate;
    private long timestamp;

    public static int DEFAULT_TYPE = -1;

    String url;
    ATParams params;
    int dbId = DEFAULT_TYPE;

    public ATTagOperation (ATParams params, boolean immediate, int dbId)
    {
        initialize(null, params, immediate, dbId, 0);
    }

    public ATTagOperation(String url)
    {
        initialize(url, null, true, DEFAULT_TYPE, 0);
    }

    public ATTagOperation(String url, int dbId, long when)
    {
        initialize(url, null, true, dbId, when);
    }

    /**
     * True only when there is neither a URL nor params to build one.
     */
    public final boolean isEmpty()
    {
        return TextUtils.isEmpty(url) && params == null;
    }

    public final long getTimestamp()
    {
        // A zero timestamp is replaced with the current time on first read and kept from then on.
        if(timestamp == 0) timestamp = System.currentTimeMillis();
        return timestamp;
    }

    private void initialize(String url, ATParams params, boolean immediate, int dbId, long timestamp)
    {
        this.params = params;
        this.dbId = dbId;
        this.timestamp = timestamp;
        this.immediate = immediate;

        // Database rows get "&olt=" plus their saved time in seconds appended. Fresh operations
        // keep their URL as given, and params build theirs at send time.
        if(dbId != DEFAULT_TYPE && url != null)
        {
            StringBuilder sbUrl = new StringBuilder(url);
            sbUrl.append("&olt=");
            ATTag.appendTime(sbUrl, getTimestamp());
            this.url = sbUrl.toString();
        }
        else
        {
            this.url = url;
        }
    }
}
