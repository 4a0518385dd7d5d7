/*
 * Holds one permission name as a string constant that other code can reference.
 */
package com.ZallaVio.AWSuper;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE = "com.ZallaVio.ISGameSDK.permission.C2D_MESSAGE";
    }
}
