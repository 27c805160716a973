package com.at;

import org.apache.http.client.HttpClient;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

/**
 * Holds the one HTTP client that sends the hits. It honours the JVM's standard proxy settings.
 * Hits go over http only: the SSL classes of the client clash with the legacy ones of the
 * Android framework.
 */
public class ATHttpManager
{
    private static ATHttpManager instance;

    public final HttpClient client = HttpClientBuilder.create().useSystemProperties()
            .setConnectionManager(new PoolingHttpClientConnectionManager(RegistryBuilder.<ConnectionSocketFactory>create()
                    .register("http", PlainConnectionSocketFactory.getSocketFactory()).build()))
            .build();

    public static synchronized ATHttpManager getInstance()
    {
        if (instance == null)
        {
            instance = new ATHttpManager();
        }
        return instance;
    }
}
