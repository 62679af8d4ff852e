/*
 * Wraps the private "dualclock_sp" preferences file, which holds two boolean flags and a set of
 * widget ids. Every call opens the file by name, and writes use commit, so each setter returns
 * only after the value is saved.
 */
package com.sec.android.widgetapp.dualclockdigital;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

public class SharedPreference {

    private Context mContext;

    public SharedPreference(Context context) {
        mContext = context;
    }

    public boolean getUserSettingFlag() {
        SharedPreferences settings;
        settings = mContext.getSharedPreferences("dualclock_sp", Context.MODE_PRIVATE);
        // A missing key reads as false, so the flag counts as unset until setUserSettingFlag
        // stores it.
        return settings.getBoolean("dualclock_home_init_set", false);
    }

    public void setUserSettingFlag(boolean bInit) {
        SharedPreferences settings;
        settings = mContext.getSharedPreferences("dualclock_sp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("dualclock_home_init_set", bInit);
        editor.commit();
    }

    public boolean getPOPUPFlag() {
        SharedPreferences settings;
        settings = mContext.getSharedPreferences("dualclock_sp", Context.MODE_PRIVATE);
        return settings.getBoolean("dualclock_home_popup_set", false);
    }

    public void setPOPUPFlag(boolean bInit) {
        SharedPreferences settings;
        settings = mContext.getSharedPreferences("dualclock_sp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("dualclock_home_popup_set", bInit);
        editor.commit();
    }

    /**
     * Ids are stored as decimal strings because preferences hold string sets but not integer sets;
     * the given set replaces any stored set, so an empty one clears it.
     */
    public void setSpan4xWidgets(Set<Integer> span4Widgets) {
        HashSet<String> spa4Set = new HashSet<String>();
        for (Integer i : span4Widgets) {
            spa4Set.add(Integer.toString(i));
        }
        SharedPreferences settings;
        settings = mContext.getSharedPreferences("dualclock_sp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putStringSet("dualclock_span_4_widgets", spa4Set);
        editor.commit();
    }

    /**
     * Returns a new mutable set on each call, empty when nothing was stored; entries are parsed
     * back with Integer.parseInt, so a non-numeric stored string would throw
     * NumberFormatException.
     */
    public Set<Integer> getSpan4xWidgets() {
        SharedPreferences settings;
        settings = mContext.getSharedPreferences("dualclock_sp", Context.MODE_PRIVATE);

        Set<String> spa4Set = settings.getStringSet("dualclock_span_4_widgets", null);
        HashSet<Integer> span4Widgets;
        if (spa4Set == null) {
            span4Widgets = new HashSet<Integer>();
        } else {
            span4Widgets = new HashSet<Integer>();
            for (String s : spa4Set) {
                span4Widgets.add(Integer.parseInt(s));
            }
        }
        return span4Widgets;
    }

}
