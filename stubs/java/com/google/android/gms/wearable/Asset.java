// Stand-in for Google Play services (not served by any registry): binary data sent with an item.
package com.google.android.gms.wearable;

public class Asset {
    final byte[] data;

    private Asset(byte[] data) {
        this.data = data;
    }

    public static Asset createFromBytes(byte[] data) {
        return new Asset(data);
    }
}
