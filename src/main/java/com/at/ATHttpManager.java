package com.at;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.HttpClientBuilder;

/**
 * Holds the one HTTP client that sends the hits. It honours the JVM's standard proxy settings.
 */
public class ATHttpManager
{
    private static ATHttpManager instance;

    public final HttpClient client = HttpClientBuilder.create().useSystemProperties().build();

    public static synchronized ATHttpManager getInstance()
    {
        if (instance == null)
        {
            instance = new ATHttpManager();
        }
        return instance;
    }
}
