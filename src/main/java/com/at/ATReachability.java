/*
 * Holds the system ConnectivityManager together with a reachability flag that starts false.
 * NetworkStatus assigns a numeric code to each kind of connection state.
 */
package com.at;

import android.content.Context;
import android.net.ConnectivityManager;

public class ATReachability
{
    public final ConnectivityManager connectivityManager;
    /**
     * Package-private and only set to false here, so any change to it comes from other code in the
     * package.
     */
    boolean reachable;
    
    public ATReachability(final Context context) {
        this.reachable = false;
        this.connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }
    
    public enum NetworkStatus
    {
        NotReachable(0), 
        ReachableViaWiFi(1), 
        ReachableViaWWAN(2);
        
        /**
         * Codes run 0 to 2 in declaration order: not reachable, Wi-Fi, then WWAN.
         */
        private int code;
        
        private NetworkStatus(final int code) {
            this.code = code;
        }
    }
}
