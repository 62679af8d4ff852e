/*
 * Stand-in for the device's customer feature switches, which stock Android lacks. No feature is
 * switched on here.
 */
package com.sec.android.app;

public final class CscFeature {

    private static final CscFeature sInstance = new CscFeature();

    private CscFeature() {
    }

    public static CscFeature getInstance() {
        return sInstance;
    }

    public boolean getEnableStatus(String feature) {
        return false;
    }
}
