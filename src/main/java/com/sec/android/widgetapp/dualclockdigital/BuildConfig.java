package com.sec.android.widgetapp.dualclockdigital;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean(null);
    public static final String APPLICATION_ID = "com.sec.android.widgetapp.dualclockdigital";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "normal";
    public static final String VERSION_NAME = "";
    public static final int VERSION_CODE = 0;
}
