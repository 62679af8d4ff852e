package com.sec.android.widgetapp.dualclockdigital;

/**
 * A public, non-final flag, off by default, that can be changed at runtime.
 */
public class SecProductFeature_DUALCLOCKDIGITAL {
    /**
     * OS Upgrade Operator 
     * true : turn on
     * false : turn off
     */
    public static boolean SEC_PRODUCT_FEATURE_CLOCK_OS_UPGRADE_OPERATOR = false;
}
