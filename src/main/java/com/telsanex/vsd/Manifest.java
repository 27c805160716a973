/*
 * Constant names of the app's custom permissions, each prefixed with the app package, for use
 * where code needs a permission string.
 */
package com.telsanex.vsd;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE="com.telsanex.vsd.permission.C2D_MESSAGE";

        public static final java.lang.String RECEIVE_ADM_MESSAGE="com.telsanex.vsd.permission.RECEIVE_ADM_MESSAGE";

        public static final java.lang.String UA_DATA="com.telsanex.vsd.permission.UA_DATA";
    }
}
