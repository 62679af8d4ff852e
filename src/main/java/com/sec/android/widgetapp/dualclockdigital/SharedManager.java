/*
 * Keeps the set of placed widget ids in private preferences. Each change reads a copy of the
 * stored string set, edits it and writes the whole set back with commit. Ids are stored as strings
 * and parsed back to ints in the set's iteration order.
 */
package com.sec.android.widgetapp.dualclockdigital;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * The ids of the placed widgets, kept as decimal strings in the preference file "dualclock_sp".
 */
public class SharedManager {
    private static final String WIDGET_IDS = "dualclock_widget_ids";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(Const.DUAL_CLOCK_SHARED_PREFERENCE, Context.MODE_PRIVATE);
    }

    private static void putIds(Context context, Set<String> ids) {
        // commit writes synchronously before returning.
        getPreferences(context).edit().putStringSet(WIDGET_IDS, ids).commit();
    }

    /**
     * Returns a copy, since the set that SharedPreferences hands out must not be changed.
     */
    private static Set<String> getIds(Context context) {
        return new HashSet<String>(getPreferences(context).getStringSet(WIDGET_IDS, new HashSet<String>()));
    }

    public static void addWidgetIds(Context context, int widgetId) {
        Set<String> ids = getIds(context);
        // Adding an id already present leaves the set unchanged.
        ids.add(Integer.toString(widgetId));
        putIds(context, ids);
    }

    public static int[] getPrefIDs(Context context) {
        Set<String> ids = getIds(context);
        // An empty or absent set gives a zero-length array.
        int[] widgetIds = new int[ids.size()];
        int i = 0;
        for (String id : ids) {
            widgetIds[i++] = Integer.parseInt(id);
        }
        return widgetIds;
    }

    public static void removeWidgetIds(Context context, int widgetId) {
        Set<String> ids = getIds(context);
        // Removing an id that is not stored still rewrites the same set.
        ids.remove(Integer.toString(widgetId));
        putIds(context, ids);
    }

    public static void removeAllWidgetIds(Context context) {
        // Drops the key itself; getIds then falls back to an empty set.
        getPreferences(context).edit().remove(WIDGET_IDS).commit();
    }
}
