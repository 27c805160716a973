// Stand-in for Google Play services (not served by any registry): a stored data item.
package com.google.android.gms.wearable;

public class DataItem {
    final String path;
    final DataMap dataMap;

    DataItem(String path, DataMap dataMap) {
        this.path = path;
        this.dataMap = dataMap;
    }
}
