/*
 * Constants shared across the widget: the SQLite schema and queries for the dualclock table, its
 * column indexes, the content-provider authority and data URI, preference and extra keys, and the
 * city–country dividers.
 */
package com.sec.android.widgetapp.dualclockdigital;

import android.net.Uri;

public interface Const {
    public static final int ADD_2ND_CLOCK_VALUE = 100;
    public static final int CITY_LIST = 1;
    /**
     * Column order here must stay aligned with WC_COLUMNS and the index constants below.
     */
    public static final String CREATE_TABLE_WC = "CREATE TABLE IF NOT EXISTS dualclock (_id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL, city TEXT NOT NULL, gmt INTEGER NOT NULL, dst INTEGER DEFAULT 0, homezone INTEGER NOT NULL DEFAULT 0, uniqueid INTEGER NOT NULL DEFAULT 0, wid INTERGER NOT NULL DEFAULT 0)";
    /**
     * City, GMT, DST, Homezone, Uniqueid and wid are cursor column indexes matching WC_COLUMNS:
     * "city" is 1, "wid" is 6.
     */
    public static final int City = 1;
    public static final String DATABASE_NAME = "dualclock";
    public static final int DATABASE_VERSION = 4;
    public static final int DC_INPUT_MAX = 100;
    public static final boolean DEBUG = true;
    public static final int DELETE = 4;
    public static final int DST = 3;
    public static final String DUAL_CLOCK_HOME_INIT_FLAG = "dualclock_home_init_set";
    public static final String DUAL_CLOCK_POPUP_FLAG = "dualclock_home_popup_set";
    public static final String DUAL_CLOCK_SHARED_PREFERENCE = "dualclock_sp";
    public static final String DUAL_CLOCK_SPAN_4_WIDGETS = "dualclock_span_4_widgets";
    public static final int GMT = 2;
    public static final int Homezone = 4;
    public static final int MAP = 2;
    public static final int MAX_PRIORITY = 10;
    public static final int MIN_PRIORITY = 1;
    public static final int NORM_PRIORITY = 5;
    public static final String PROVIDER_AUTHORITY = "com.sec.android.widgetapp.dualclockdigital";
    public static final String PROVIDER_PATH_HOMEZONE = "HOMEZONE";
    public static final String TABLE_NAME = "dualclock";
    public static final int TOAST_DELAYTIME = 2000;
    public static final int Uniqueid = 5;
    public static final int wid = 6;
    public static final String ADD_2ND_CLOCK_ID = "ADD_2ND_CLOCK";
    public static final String WC_2ND_CITY = "wc_2nd_city";
    public static final String LIST_ITEM_DELETE_ID = "delete_items";
    public static final String LIST_ITEM_DELETE_LAYOUT_ID = "layoutId";
    public static final String LIST_ITEM_DELETE_TYPE_ID = "table_name";
    public static final int LIST_ITEM_DELETE_RESULT_ID = 10;
    /**
     * Position 0 is "_id", which has no index constant.
     */
    public static final String[] WC_COLUMNS = new String[]{"_id", "city", "gmt", "dst", "homezone", "uniqueid", "wid"};
    public static final String WC_SELECTALL_QUERY = "SELECT * FROM dualclock";
    public static final String WC_CITY_COUNTRY_DIVIDER = ", ";
    /**
     * Arabic-locale divider chosen by City.divider().
     */
    public static final String WC_CITY_COUNTRY_DIVIDER_ARABIC = "، ";
    /**
     * The literal repeats PROVIDER_AUTHORITY and PROVIDER_PATH_HOMEZONE, so changing either
     * constant requires changing this string too.
     */
    public static final Uri DATA_URI = Uri.parse("content://com.sec.android.widgetapp.dualclockdigital/HOMEZONE/");
}
