// Stand-in for the Batch SDK (not served by any registry): its configuration.
package com.batch.android;

public class Config {

    final String apiKey;

    public Config(String apiKey) {
        this.apiKey = apiKey;
    }
}
