/*
 * Names of the two custom permissions, one for reading and one for writing this app's data.
 */
package com.sec.android.widgetapp.dualclockdigital;

public final class Manifest {

    public static final class permission {
        public static final String READ_DATA = "com.sec.android.dualclockdigital.permission.READ_DATA";
        public static final String WRITE_DATA = "com.sec.android.dualclockdigital.permission.WRITE_DATA";
    }
}
