// Stand-in for Google Play services (not served by any registry): the connection result that
// GoogleApiClient would hand to OnConnectionFailedListener. Connecting never fails here, so none is
// made.
package com.google.android.gms.common;

public class ConnectionResult {
}
