/*
 * Exposes the app's C2D_MESSAGE permission name as a compile-time string constant.
 */
package com.welrevex.stable.ipl2017;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.welrevex.stable.ipl2017.permission.C2D_MESSAGE";
    }
}
