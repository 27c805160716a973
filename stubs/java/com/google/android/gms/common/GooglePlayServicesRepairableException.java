// Stand-in for Google Play services (not served by any registry): named by callers' catch clauses.
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
    public GooglePlayServicesRepairableException(String message) {
        super(message);
    }
}
