package com.sec.android.widgetapp.dualclockdigital;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Static helpers shared by the widget provider, the drawing code and the city picker.
 */
public class DualClockUtils {
    private static final String DCM_HOME_PACKAGE = "com.nttdocomo.android.dhome";

    /**
     * Starts the city picker for one clock of one widget. key carries the zone (1 upper, 2
     * lower).
     */
    public static void changeCity(Context context, String key, int zone, int widgetId, int uniqueID) {
        Intent intent = new Intent(context, WCCities.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(key, zone);
        intent.putExtra("wid", widgetId);
        context.startActivity(intent);
    }

    /**
     * Maps the city part of a zone id ("New_York") to the name under which City.cities holds that
     * city. A name no city has gives the city of the device's zone id or, failing that, of its
     * raw offset.
     */
    public static String getIndexName(Context context, String name) {
        String[] indexNames = context.getResources().getStringArray(R.array.Cities_indexs);
        String[] cityNames = context.getResources().getStringArray(R.array.Cities);
        for (int i = 0; i < indexNames.length; i++) {
            if (indexNames[i].equals(name)) {
                return cityNames[i];
            }
        }
        TimeZone tz = TimeZone.getDefault();
        return City.findCityByTimezoneID(tz.getID(), tz.getRawOffset());
    }

    /**
     * Like getIndexName, for a name that may already be a city's display name.
     */
    public static String getSpecialIndexName(Context context, String name) {
        if (name != null && City.cities.containsKey(name)) {
            return name;
        }
        return getIndexName(context, name);
    }

    /**
     * 1 when the zone is in daylight time now, else 0.
     */
    public static int isAutoDST(String timeZoneId) {
        return TimeZone.getTimeZone(timeZoneId).inDaylightTime(new Date()) ? 1 : 0;
    }

    public static boolean isDCMhome(Context context) {
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        ResolveInfo info = context.getPackageManager().resolveActivity(home,
                PackageManager.MATCH_DEFAULT_ONLY);
        return info != null && info.activityInfo != null
                && DCM_HOME_PACKAGE.equals(info.activityInfo.packageName);
    }

    /**
     * True when the locale's short time pattern puts AM/PM before the hour, as in ko, ja and zh.
     */
    public static boolean isLeftAMPM() {
        DateFormat df = DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault());
        if (!(df instanceof SimpleDateFormat)) {
            return false;
        }
        String pattern = ((SimpleDateFormat) df).toPattern();
        int ampm = pattern.indexOf('a');
        return ampm >= 0 && ampm < pattern.replaceAll("[HkK]", "h").indexOf('h');
    }

    /**
     * Stores the widget's default home city, the city of the device's time zone.
     */
    public static void addDefaultCity(Context context, int widgetId) {
        DigitalDualClockWidgetProvider.defaultUpdateViews(context,
                AppWidgetManager.getInstance(context), widgetId);
    }
}
