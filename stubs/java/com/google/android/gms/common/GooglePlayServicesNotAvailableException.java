// Stand-in for Google Play services (not served by any registry): thrown where a call needs the
// Play services app, which this host does not have.
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {
    public GooglePlayServicesNotAvailableException(String message) {
        super(message);
    }
}
