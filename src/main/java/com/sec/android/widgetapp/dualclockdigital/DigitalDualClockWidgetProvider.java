/*
 * Runs a two-city digital clock home-screen widget: it answers widget broadcasts, keeps each
 * widget's cities as rows keyed by "wid" in the Const.DATA_URI table, and draws each widget's
 * RemoteViews from those rows. onUpdate and updateClock call updateViews for each widget. With no
 * row, updateCurrentLocationTime picks a city from the device time zone, either directly, through
 * a chooser dialog, or by a fallback, and inserts it. With one home row, updateData draws the
 * upper clock and a set-city prompt below it. With two rows, updateData_ALL draws both clocks.
 * Taps on either half broadcast CHANGE_CITY_UPPER or CHANGE_CITY_LOWER back into onReceive, and
 * the static span4Widgets set, mirrored in SharedPreference, picks the wide or normal layout.
 */
package com.sec.android.widgetapp.dualclockdigital;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteFullException;
import android.os.Bundle;
import android.os.SystemProperties;
import android.util.secutil.Log;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.RemoteViews;

import com.samsung.android.theme.SThemeManager;
import com.sec.android.app.CscFeature;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

/**
 * Widget provider and thread exception handler in one class; the handler only logs. Most state is
 * static because the platform builds a fresh provider instance for each broadcast, so fields must
 * outlive a single callback.
 */
public class DigitalDualClockWidgetProvider extends AppWidgetProvider implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "DualClockAppWidgetProvider";
    /**
     * Registered on the application context in onEnabled and unregistered in onDisabled; it is
     * static so that the later instance handling onDisabled can reach the receiver made by an
     * earlier instance.
     */
    private static BroadcastReceiver mReceiver;
    /**
     * Created lazily by the first updateCurrentLocationTime that needs it, then reused for every
     * later widget.
     */
    private static TimeZoneFinder mTimeZoneFinder = null;

    /**
     * Candidate city names built by updateCurrentLocationTime from cities whose raw offset matches
     * the device; entry i is meant to name the id at mCityID index i.
     */
    public static ArrayList<String> mCityList = null;
    /**
     * Unique ids of the candidate cities; updateCityList re-resolves names from these on a locale
     * change.
     */
    public static ArrayList<Integer> mCityID = null;

    /**
     * Zone numbers stored in the homezone column, 1 for the upper (home) city and 2 for the lower
     * one; they also serve as default intent extras.
     */
    private final static byte HOME_ZONE = 1;
    private final static byte SECOND_ZONE = 2;
    /**
     * Custom broadcast actions: REFRESH_CLOCK redraws all widgets, ADD_CITY is sent after a city
     * row is inserted, and the two CHANGE_CITY actions come from taps on the widget halves.
     */
    public final static String REFRESH_CLOCK = "dualclock.refresh_clock";
    public final static String ADD_CITY = "dualclock.add_city";
    private final static String CHANGE_CITY_UPPER = "dualclock.change_city_upper";
    private final static String CHANGE_CITY_LOWER = "dualclock.change_city_lower";
    public final static String DATE_FORMAT_CHANGED = "dualclockdigital.DATE_FORMAT_CHANGED";

    /**
     * Overwritten from the config_newDigitalClockStyle resource in onEnabled.
     */
    public static boolean mbNewClockStyle = true;
    /**
     * True from onEnabled until onDisabled, that is while at least one widget of this provider
     * exists; read through getWidgetRunning.
     */
    private static boolean mbWidgetRunning = false;
    public static SThemeManager mThemeMgr;
    /**
     * Set by isSetTheme when the system theme-package setting holds a non-empty name.
     */
    public static boolean mIsSetTheme = false;

    /**
     * Ids of widgets sized at span 4; most methods reload it from SharedPreference before use, so
     * the stored copy is the one that counts across instances.
     */
    static Set<Integer> span4Widgets = new HashSet<Integer>();

    /**
     * Called when the first widget of this provider is added; marks the widget running, reads the
     * clock style and starts listening for screen-on.
     */
    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        mbWidgetRunning = true;

        mbNewClockStyle = context.getResources().getBoolean(R.bool.config_newDigitalClockStyle);

        // ACTION_SCREEN_ON is only delivered to receivers registered at runtime, so this listener
        // is created here rather than declared in the manifest.
        mReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                AppWidgetManager awm = AppWidgetManager.getInstance(context);
                int[] widgetIDs = awm.getAppWidgetIds(new ComponentName(context,
                        DigitalDualClockWidgetProvider.class));

                // The service is started only while at least one widget exists; an empty or null
                // id array means the screen-on event is ignored.
                if (widgetIDs != null && widgetIDs.length != 0) {
                    Intent intentService = new Intent(context, DigitalDualClockService.class);
                    context.startService(intentService);
                }
            }
        };
        context.getApplicationContext().registerReceiver(mReceiver,
                new IntentFilter(Intent.ACTION_SCREEN_ON));

        // Loads the city tables that the lookups in updateViews and updateCurrentLocationTime
        // depend on.
        City.InitCity(context);
    }

    /**
     * Every broadcast first reloads the span-4 set and, if any widget exists, starts
     * DigitalDualClockService; only then is the action dispatched. ACTION_APPWIDGET_UPDATE and
     * ACTION_LOCALE_CHANGED also fall through to super.onReceive, while REFRESH_CLOCK and the two
     * change-city actions return before it.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {

            // Reloaded here so that onUpdate, onDeleted and onAppWidgetOptionsChanged, reached
            // through super.onReceive, start from the stored set.
            span4Widgets = (new SharedPreference(context)).getSpan4xWidgets();

            AppWidgetManager awm = AppWidgetManager.getInstance(context);
            int[] widgetIDs = awm.getAppWidgetIds(new ComponentName(context,
                    DigitalDualClockWidgetProvider.class));

            if (widgetIDs != null && widgetIDs.length != 0) {
                Intent intentService = new Intent(context, DigitalDualClockService.class);
                // These flags are activity-launch flags; the intent is passed to startService.
                intentService.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startService(intentService);
            }

            String action = intent.getAction();
            // A broadcast without an action still starts the service above but is otherwise
            // ignored.
            if (action == null)
                return;

            // Clearing the user-setting flag lets updateCurrentLocationTime pick a city again for
            // any widget that has no row yet; after this redraw, super.onReceive also dispatches
            // onUpdate.
            if (intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)) {
                Log.secD(TAG, "onReceive setUserSettingFlag");
                (new SharedPreference(context)).setUserSettingFlag(false);
                updateClock(context, AppWidgetManager.getInstance(context));
            } else if (intent.getAction().equals(REFRESH_CLOCK)) {
                // Redraws only the ids recorded by SharedManager and skips super.onReceive, which
                // would not recognise this action.
                updateClock(context, AppWidgetManager.getInstance(context));
                return;
            } else if (intent.getAction().equals(Intent.ACTION_LOCALE_CHANGED)) {
                Log.secD(TAG, "onReceive LOCALE_CHANGED");
                // Rebuilds the candidate name list, then continues to super.onReceive.
                updateCityList(context);
            } else if (intent.getAction().equals(CHANGE_CITY_UPPER)
                    && widgetIDs != null && widgetIDs.length != 0) {
                // Missing extras default to HOME_ZONE, that is 1, for the zone, the widget id and
                // the city id alike.
                int id = intent.getIntExtra("id", HOME_ZONE);
                int widId = intent.getIntExtra("widId", HOME_ZONE);
                int uniqueID = intent.getIntExtra("uniqueID", HOME_ZONE);
                DualClockUtils.changeCity(context, "homezone", id, widId, uniqueID);
                return;
            } else if (intent.getAction().equals(CHANGE_CITY_LOWER)
                    && widgetIDs != null && widgetIDs.length != 0) {
                // The lower half sends zone 2 and stores its city under the extra "uniqueID2",
                // while the column-name argument passed on is the same "homezone" as for the upper
                // half.
                int id = intent.getIntExtra("id", SECOND_ZONE);
                int widId = intent.getIntExtra("widId", HOME_ZONE);
                int uniqueID2 = intent.getIntExtra("uniqueID2", HOME_ZONE);
                DualClockUtils.changeCity(context, "homezone", id, widId, uniqueID2);
                return;
            }

            // The base class dispatches the standard widget actions such as update, delete,
            // enable, disable and options change to the matching callbacks.
            super.onReceive(context, intent);
        }
    }

    /**
     * Classifies the widget as span 4 or not from its new size bounds, stores the set and redraws
     * every recorded widget.
     */
    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager,
            int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);

        Log.secD(TAG, "[DigitalDualClockWidgetProvider]"
                + " ::: onAppWidgetOptionsChanged ::: appWidgetId :: " + appWidgetId);

        // Bundle.getInt returns 0 for a missing key, so absent bounds never match a span-4 width.
        int minWidth = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
        int maxWidth = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH);
        int minHeight = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
        int maxHeight = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);

        Log.secD(TAG, "[DigitalDualClockWidgetProvider]"
                + " ::: onAppWidgetOptionsChanged ::: minWidth :: " + minWidth);

        Log.secD(TAG, "[DigitalDualClockWidgetProvider]"
                + " ::: onAppWidgetOptionsChanged ::: maxWidth :: " + maxWidth);

        Log.secD(TAG, "[DigitalDualClockWidgetProvider]"
                + " ::: onAppWidgetOptionsChanged ::: minHeight :: " + minHeight);

        Log.secD(TAG, "[DigitalDualClockWidgetProvider]"
                + " ::: onAppWidgetOptionsChanged ::: maxHeight :: " + maxHeight);


        // check widget size
        if (minWidth == context.getResources().getInteger(R.integer.span_4_width_min) &&
                ((maxWidth == context.getResources().getInteger(R.integer.span_4_width_max)) ||
                        (maxWidth == context.getResources().getInteger(R.integer.span_4_width_max_ber)))) {
            // The widget counts as span 4 only when its min width equals span_4_width_min and its
            // max width equals either span_4_width_max or span_4_width_max_ber; if the min width
            // matches but the max width matches neither, the id is removed.
            span4Widgets.add(appWidgetId);
        } else {
            span4Widgets.remove(appWidgetId);
        }

        (new SharedPreference(context)).setSpan4xWidgets(span4Widgets);

        // Redraws all recorded widgets, not just the one resized, so every layout reflects the
        // updated set.
        updateClock(context, appWidgetManager);

    }

    public static boolean getWidgetRunning() {
        return mbWidgetRunning;
    }

    /**
     * Runs onUpdate over the ids that AppWidgetManager reports for this provider, which may differ
     * from the ids recorded by SharedManager.
     */
    private void updateWidgets(Context context) {
        int[] widgetIDs = AppWidgetManager.getInstance(context).getAppWidgetIds(
                new ComponentName(context, DigitalDualClockWidgetProvider.class));

        onUpdate(context, AppWidgetManager.getInstance(context), widgetIDs);
    }

    /**
     * Records the ids first so that later updateClock calls, which read SharedManager, include
     * them, and then draws each widget.
     */
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        // Refreshes the span-4 set because this static field may hold a copy from another
        // instance.
        span4Widgets = (new SharedPreference(context)).getSpan4xWidgets();

        // Every id of the update is recorded, a single one as well as each of a batch.
        for (int i = 0; i < appWidgetIds.length; i++) {
            SharedManager.addWidgetIds(context, appWidgetIds[i]);
        }

        for (int i = 0; i < appWidgetIds.length; i++) {
            updateViews(context, appWidgetManager, appWidgetIds[i]);
        }
    }

    /**
     * Called when the last widget is removed: unregisters the screen-on listener, stops the
     * service and wipes both the recorded ids and every city row.
     */
    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);

        mbWidgetRunning = false;
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; catching it lets the rest of the teardown still run.
        try {
            context.getApplicationContext().unregisterReceiver(mReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Intent intent = new Intent(context, DigitalDualClockService.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.stopService(intent);
        
        // Both the SharedManager id list and the whole data table are cleared, so a widget added
        // later starts from an empty state.
        SharedManager.removeAllWidgetIds(context);
        deleteAllWidget(context);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);

        // Reload before editing so that ids stored by other instances are not dropped when the set
        // is saved back.
        span4Widgets = (new SharedPreference(context)).getSpan4xWidgets();

        // Each deleted id is removed from the span-4 set, the stored id list and the data table.
        for (int appWidgetId : appWidgetIds) {
            if (span4Widgets.contains(appWidgetId)) {
                span4Widgets.remove(appWidgetId);
            }
        }

        (new SharedPreference(context)).setSpan4xWidgets(span4Widgets);

        // Removes each deleted widget's recorded id and its city rows, so updateClock no longer
        // visits it.
        for (int appWidgetId : appWidgetIds) {
            SharedManager.removeWidgetIds(context, appWidgetId);
            deleteWidget(context, appWidgetId);
        }
    }

    /**
     * Deletes all city rows of one widget; negative ids are skipped and nothing is deleted for
     * them.
     */
    private void deleteWidget(Context context, int widgetId) {
        if (widgetId >= 0) {
            String strWhere = "wid = " + widgetId;
           
            context.getContentResolver().delete(Const.DATA_URI, strWhere, null);
        }
    }

    private void deleteAllWidget(Context context) {
        // A null selection deletes every row in the table.
        context.getContentResolver().delete(Const.DATA_URI, null, null);
    }

    /**
     * Iterates the ids recorded by SharedManager rather than asking AppWidgetManager, so a widget
     * is redrawn only after onUpdate has recorded it.
     */
    static void updateClock(Context context, AppWidgetManager aw) {
        int[] widgetIds = SharedManager.getPrefIDs(context);
        Log.secD(TAG, "updateClock widgetIds.length = " + widgetIds.length);
        for (int i = 0; i < widgetIds.length; i++) {
            updateViews(context, aw, widgetIds[i]);
        }
    }

    /**
     * Inserts a home-city row for a widget that has none, resolving the given name through
     * DualClockUtils.getSpecialIndexName; a widget that already has rows is left alone.
     */
    public static void specialcityUpdateViews(Context context,
            AppWidgetManager aw,
            int widgetId,
            String scity) {
        String select = "wid = " + widgetId;
        Cursor cursor = context.getContentResolver().query(Const.DATA_URI, null, select, null, null);
        Log.secD(TAG, "specialcityUpdateViews cursor.getCount() = " + cursor.getCount());
        if (0 == cursor.getCount()) {
            String cityName = scity;
            Log.secD(TAG, "specialcityUpdateViews count = 0 city_name = " + cityName);
            City.CityInfo city = City.findCity_objectByName(DualClockUtils.getSpecialIndexName(context, cityName));
            try {
                // getContentValues dereferences the city, so a lookup that finds nothing ends in
                // the NullPointerException logged here and no row is written.
                context.getContentResolver().insert(Const.DATA_URI, getContentValues(city, "insert", widgetId));
            } catch (NullPointerException ne) {
                Log.secE(TAG, "NullPointerException", ne);
            } 
            catch (SQLiteFullException e) {
                // A full database shows a toast instead of failing the broadcast.
                new Messages().showTOAST(context, Messages.MESSAGE_1_SQLEX);
            } 
            catch (Exception e) {
                Log.secE(TAG, "Exception", e);
            }

            // ADD_CITY is sent after the insert attempt whether or not a row was written.
            context.sendBroadcast(new Intent(ADD_CITY));
        }
        cursor.close();
    }

    /**
     * Inserts a home-city row derived from the device time zone for a widget that has no rows,
     * then announces it with ADD_CITY.
     */
    public static void defaultUpdateViews(Context context, AppWidgetManager aw, int widgetId)
    {

        String select = "wid = " + widgetId;
        Cursor cursor = context.getContentResolver().query(Const.DATA_URI, null, select, null,
                null);
        if (0 == cursor.getCount()) {
            String cityName;
            TimeZone mTimezone = Calendar.getInstance().getTimeZone();
            // A zone ID without a slash, such as "UTC", has no city segment, so the
            // default_country string is used instead.
            if (mTimezone.getID().contains("/")) {
                // Only the last segment of the zone ID is used: "Europe/Paris" gives "Paris", and
                // "America/Argentina/Buenos_Aires" gives "Buenos_Aires".
                String[] segments = mTimezone.getID().split("\\/");
                cityName = segments[segments.length - 1];
            } else {
                cityName = context.getString(R.string.default_country);
            }

            // Before lookup, the legacy tz names Calcutta and Saigon are replaced by Kolkata and
            // Ho_Chi_Minh, and Vientiane is looked up as Bangkok.
            if (cityName.equals("Calcutta")) {
                cityName = "Kolkata";
            }
            if (cityName.equals("Saigon")) {
                cityName = "Ho_Chi_Minh";
            }
            if (cityName.equals("Vientiane")) {
                cityName = "Bangkok";
            }

            Log.secD(TAG, "defaultUpdateViews count = 0 city_name = " + cityName);
            new City(context);
            City.CityInfo city = City.findCity_objectByName(DualClockUtils.getIndexName(context,
                    cityName));

            try {
                // A failed lookup gives a null city, which surfaces here as the
                // NullPointerException that is logged.
                context.getContentResolver()
                        .insert(Const.DATA_URI, getContentValues(city, "insert", widgetId));
            } catch (NullPointerException ne) {
                Log.secE(TAG, "NullPointerException", ne);
            } 
            catch (SQLiteFullException e) {
                new Messages().showTOAST(context, Messages.MESSAGE_1_SQLEX);
            }  
            catch (Exception e) {
                Log.secE(TAG, "Exception", e);
            }
            context.sendBroadcast(new Intent(ADD_CITY));
        }
        cursor.close();
    }

    /**
     * Main draw path for one widget. It checks whether the widget has any row, then loads the rows
     * with homezone above 0 and hands one or two cities to updateData or updateData_ALL.
     */
    public static void updateViews(Context context, AppWidgetManager aw, int widgetId) {
        Log.secD(TAG, "updateViews");
        String select = "wid = " + widgetId;
        Cursor cursor = context.getContentResolver().query(Const.DATA_URI, null, select, null,
                null);

        // With no row, the user-setting flag is cleared so that updateCurrentLocationTime will
        // choose a city now.
        if (0 == cursor.getCount()) {
            Log.secD(TAG, "updateViews count = 0");
            // Closed here because this branch does not reach the finally block below.
            cursor.close();
            (new SharedPreference(context)).setUserSettingFlag(false);
            updateCurrentLocationTime(context, widgetId);
        } else {
            cursor.close();
            // Rows with homezone 0 or below are excluded from drawing.
            String where = "homezone > 0 and wid = " + widgetId;

            String orderBy = "homezone asc";

            // Rows with homezone > 0 are sorted ascending, so the home zone (1) comes first and
            // the second zone (2) comes next. Column indexes follow Const.WC_COLUMNS as written by
            // getContentValues.
            Cursor c = context.getContentResolver().query(Const.DATA_URI, null, where, null,
                    orderBy);

            // The city tables are loaded lazily when either static list is still null.
            if (City.cities == null || City.citiesID == null) {
                City.loadCities(context);
                City.loadCitiesID(context);
            }

            try {
                // A single row is drawn only when it is the home zone; a lone row with homezone 2
                // leaves the widget unchanged.
                if (c.getCount() == 1) {
                    c.moveToFirst();

                    if (c.getInt(Const.Homezone) == HOME_ZONE) {
                        int mZoneUniqueId = c.getInt(Const.Uniqueid);
                        if (City.cities == null || City.citiesID == null) {
                            City.InitCity(context);
                        }
                        String mZone = City.findCity_objectByUniqueID(mZoneUniqueId);


                        City.CityInfo city = City.findCityInfo_objectByUniqueID(mZoneUniqueId);

                        Log.secD(TAG, "updateViews count = 1 city_name = " + mZone);

                        // getContentValues stores -1 on insert, meaning automatic; such a value is
                        // replaced by DualClockUtils.isAutoDST for the city's zone, so a freshly
                        // inserted row always asks isAutoDST on its first draw.
                        int mDST = c.getInt(Const.DST);

                        if (mDST == -1) {
                            mDST = DualClockUtils.isAutoDST(city.timeZoneID);
                        }

                        boolean mVisible = mDST > 0;



                        TimeZone mTimezone1 = TimeZone.getTimeZone(city.timeZoneID);
                        int flagId = -1;

                        // getFlagId returns -1 for every id, so the flag always comes from the
                        // city's nationalFlag.
                        if (getFlagId(mZoneUniqueId) == -1) {
                            flagId = city.nationalFlag;
                        } else {
                            flagId = getFlagId(mZoneUniqueId);
                        }

                        updateData(context, aw, widgetId, mZone, city.uniqueID, flagId, mVisible,
                                mTimezone1, HOME_ZONE, mDST, false);

                    }
                    c.close();

                } else {
                    // Given the ascending sort, the first row is the home city and the second is
                    // the second city; only these two rows are read.
                    c.moveToFirst();
                    int mZoneUniqueId1 = c.getInt(Const.Uniqueid);
                    if (City.cities == null || City.citiesID == null) {
                        City.InitCity(context);
                    }
                    String mZone1 = City.findCity_objectByUniqueID(mZoneUniqueId1);
                    Log.secD(TAG, "updateViews count != 1 city_name1 = " + mZone1);

                    City.CityInfo city1 = City.findCityInfo_objectByUniqueID(mZoneUniqueId1);

                    boolean mVisible1;
                    int flagId1 = -1;
                    if (getFlagId(mZoneUniqueId1) == -1) {
                        flagId1 = city1.nationalFlag;
                    } else {
                        flagId1 = getFlagId(mZoneUniqueId1);
                    }
                    int dst1 = c.getInt(Const.DST);
                    if (dst1 == -1) {
                        dst1 = DualClockUtils.isAutoDST(city1.timeZoneID);
                    }

                    mVisible1 = dst1 > 0;
                    TimeZone mTimeZone1 = TimeZone.getTimeZone(city1.timeZoneID);

                    // Moves to the second row; all values below belong to the lower clock.
                    c.moveToNext();
                    boolean mVisible2;
                    int mZoneUniqueId2 = c.getInt(Const.Uniqueid);
                    String mZone2 = City.findCity_objectByUniqueID(mZoneUniqueId2);
                    Log.secD(TAG, "updateViews count != 1 city_name2 = " + mZone2);
                    City.CityInfo city2 = City.findCityInfo_objectByUniqueID(mZoneUniqueId2);

                    int flagId2 = -1;
                    if (getFlagId(mZoneUniqueId2) == -1) {
                        flagId2 = city2.nationalFlag;
                    } else {
                        flagId2 = getFlagId(mZoneUniqueId2);
                    }
                    int dst2 = c.getInt(Const.DST);

                    if (dst2 == -1) {
                        dst2 = DualClockUtils.isAutoDST(city2.timeZoneID);
                    }

                    mVisible2 = dst2 > 0;
                    TimeZone mTimeZone2 = TimeZone.getTimeZone(city2.timeZoneID);

                    // Draws both halves; secondZoneVisible is true and clearData is false, so the
                    // full two-clock layout is built.
                    updateData_ALL(context, aw, widgetId, mZone1, mZoneUniqueId1, mVisible1,
                            mTimeZone1, dst1, flagId1, mZone2, mZoneUniqueId2, mVisible2,
                            mTimeZone2, dst2, flagId2, true, false);
                    c.close();
                }

            } catch (NullPointerException ne) {
                ne.printStackTrace();
            }
             catch (SQLiteFullException e) {
                new Messages().showTOAST(context, Messages.MESSAGE_1_SQLEX);
                return;
            }

            catch (Exception e) {

                e.printStackTrace();
                return;
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }
    }

    /**
     * Builds the one-city layout: the upper half shows the city's time, AM/PM, date, name and DST
     * icon, and the lower half shows the prompt to set a second city.
     */
    private static void updateData(Context context, AppWidgetManager aw, int widgetId,
            String zoneName, int uniqueID, int flagID, boolean visiblity,
            TimeZone Timezone, int mode, int mDST, boolean clearData) {
        Log.secD(TAG, "updateData");
        // The calendar is placed in the city's zone, so every draw call below reads the city's
        // local fields.
        Calendar calendar = Calendar.getInstance(Timezone);
        boolean b24HourFormat = android.text.format.DateFormat.is24HourFormat(context);
        RemoteViews v = null;
        Resources res = context.getResources();
        Configuration config = res.getConfiguration();
        Locale locale = config.locale;
        String lancode = locale.getLanguage();
        int UpperDstImageId = 0;
        int UpperCityTextViewId = 0;

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        span4Widgets = (new SharedPreference(context)).getSpan4xWidgets();

        // Removing the id here changes only this in-memory copy, which the layout choice below
        // uses; it is not saved.
        if (span4Widgets != null && DualClockUtils.isDCMhome(context)) {
            if (span4Widgets.contains(widgetId)) {
                span4Widgets.remove(widgetId);
            }
        }

        String productName = SystemProperties.get("ro.product.name");

        // Span-4 widgets in portrait (rotation 0 or 180) get the wide layout, except on the three
        // density resource flags where the normal layout is used unless the product name contains
        // "lentislte". Non-span-4 widgets always get the normal layout. A span-4 widget at
        // rotation 90 or 270 gets no layout, so v stays null and nothing is pushed.
        if (span4Widgets.contains(widgetId)) {
            if (display.getOrientation() == Surface.ROTATION_0 ||
                    display.getOrientation() == Surface.ROTATION_180) {

                if (isFHD_double(context) || is360XXXhdpi(context) || is360hdpi(context)) {
                    if (productName.contains("lentislte")) {
                        v = new RemoteViews(context.getPackageName(), R.layout.dual_clock_digital_4);
                    } else {
                        v = new RemoteViews(context.getPackageName(), R.layout.dual_clock_digital);
                    }

                } else {
                    v = new RemoteViews(context.getPackageName(), R.layout.dual_clock_digital_4);
                }
            }
        } else {
            v = new RemoteViews(context.getPackageName(), R.layout.dual_clock_digital);
        }
        if (v != null) {
            Intent intentUpper = new Intent(CHANGE_CITY_UPPER);
            intentUpper.putExtra("id", HOME_ZONE);
            intentUpper.putExtra("widId", widgetId);
            intentUpper.putExtra("uniqueID", uniqueID);

            // The request code is the widget id, so each widget gets its own PendingIntent.
            // FLAG_UPDATE_CURRENT replaces the extras of an existing one with the same action and
            // request code, so a tap carries the city drawn last.
            PendingIntent piUp = PendingIntent.getBroadcast(context, widgetId, intentUpper, PendingIntent.FLAG_UPDATE_CURRENT);

            v.setOnClickPendingIntent(R.id.UpperLayout, piUp);

            Intent intentLower = new Intent(CHANGE_CITY_LOWER);
            intentLower.putExtra("id", SECOND_ZONE);
            intentLower.putExtra("widId", widgetId);
            // With no second city, the lower tap carries the home city's id.
            intentLower.putExtra("uniqueID2", uniqueID);

            // Both PendingIntents use the widget id as request code, but their actions differ, so
            // they remain two separate PendingIntents.
            PendingIntent piLower = PendingIntent.getBroadcast(context, widgetId, intentLower, PendingIntent.FLAG_UPDATE_CURRENT);

            v.setOnClickPendingIntent(R.id.LowerLayout, piLower);

            UpperDstImageId = R.id.UpperDstImage;
            UpperCityTextViewId = R.id.UpperCityText;

            v.setViewVisibility(R.id.UpperCityLayout, View.VISIBLE);

            // Reloaded from storage, so the removal made above for the home check affects only the
            // layout choice; the AM/PM and date variants below follow the stored set.
            span4Widgets = (new SharedPreference(context)).getSpan4xWidgets();

            DigitalDualClockDraw.drawBg(context, v, calendar, true);
            // RemoteViews.setString calls setTimeZone(String) on each of these views, so they keep
            // time in the city's zone rather than the device's.
            v.setString(R.id.UpperClockText, "setTimeZone", Timezone.getID());
            v.setString(R.id.UpperAmPm, "setTimeZone", Timezone.getID());
            v.setString(R.id.UpperAmPm_left, "setTimeZone", Timezone.getID());
            v.setString(R.id.LowerAmPm, "setTimeZone", Timezone.getID());
            v.setString(R.id.LowerAmPm_left, "setTimeZone", Timezone.getID());

            DigitalDualClockDraw.drawTime(context, v, calendar, true);


            // Span-4 widgets use the extended date and the wide AM/PM variant.
            if (span4Widgets.contains(widgetId)) {
                DigitalDualClockDraw.drawAmPm(context, v, true, true, calendar);
                DigitalDualClockDraw.DrawDate_extend(context, v, Timezone.getID(), true, calendar);
            } else {
                DigitalDualClockDraw.drawAmPm(context, v, false, true, calendar);
                DigitalDualClockDraw.DrawDate(context, v, Timezone.getID(), true, calendar);
            }

            DigitalDualClockDraw.drawCityText(context, v, UpperCityTextViewId, zoneName, calendar);
            setDescription(context, v, true, zoneName, calendar, b24HourFormat, lancode);

            // When the DisableDstIcon feature is enabled, the DST icon is hidden instead of drawn.
            if (!CscFeature.getInstance().getEnableStatus("CscFeature_Clock_DisableDstIcon")) {
                DigitalDualClockDraw.drawDst(context, v, UpperDstImageId, mDST, calendar);
            } else {
                v.setViewVisibility(UpperDstImageId, View.GONE);
            }

            // The lower half shows the set-city prompt and hides its clock area, the reverse of
            // what updateData_ALL does.
            v.setViewVisibility(R.id.LowerSetCityLayout, View.VISIBLE);

            v.setTextColor(R.id.LowerSetCityText01, context.getResources().getColor(R.color.widget_text_color));
            v.setViewVisibility(R.id.LowerCityAndClockLayout, View.GONE);
            aw.updateAppWidget(widgetId, v);
        }

    }

    /**
     * Builds the two-city layout, or the empty layout when clearData is true, and pushes it when
     * both the manager and the widget id are set.
     */
    private static void updateData_ALL(Context context, AppWidgetManager aw, int widgetId,
            String zoneName1, int uniqueID1, boolean visibility1, TimeZone timeZone1, int dst1,
            int flagId1, String zoneName2, int uniqueID2, boolean visibility2, TimeZone timeZone2,
            int dst2, int flagId2, boolean secondZoneVisible, boolean clearData) {
        Log.secD(TAG, "updateData_ALL");
        // One calendar per city, each in its own zone, so the two halves read different local
        // fields.
        Calendar calendar1 = Calendar.getInstance(timeZone1);
        Calendar calendar2 = Calendar.getInstance(timeZone2);

        Resources res = context.getResources(); // Get the all contents of res ex)drawable, layout

        Configuration config = res.getConfiguration(); // Get the different configurations of the
                                                       // res

        // The current language is here.
        Locale locale = config.locale;

        String lancode = locale.getLanguage();

        RemoteViews v = null;
        int UpperDstImageId = 0;
        int UpperCityTextViewId = 0;
        int LowerDstImageId = 0;
        int LowerCityTextViewId = 0;

        if (clearData) {
            v = new RemoteViews(context.getPackageName(), R.layout.empty);
        } else {
            boolean b24HourFormat = android.text.format.DateFormat.is24HourFormat(context);

            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();

            span4Widgets = (new SharedPreference(context)).getSpan4xWidgets();

            // Unlike updateData, the set is not reloaded later, so this removal also applies to
            // the AM/PM and date variants chosen below.
            if (span4Widgets != null && DualClockUtils.isDCMhome(context)) {
                if (span4Widgets.contains(widgetId)) {
                    span4Widgets.remove(widgetId);
                }
            }
            String productName = SystemProperties.get("ro.product.name");

            // Same layout choice as in updateData: wide or normal by span 4, rotation, density
            // flags and product name.
            if (span4Widgets.contains(widgetId)) {
                if (display.getOrientation() == Surface.ROTATION_0 ||
                        display.getOrientation() == Surface.ROTATION_180) {

                    if (isFHD_double(context) || is360XXXhdpi(context) || is360hdpi(context)) {
                        if (productName.contains("lentislte")) {
                            v = new RemoteViews(context.getPackageName(), R.layout.dual_clock_digital_4);
                        } else {
                            v = new RemoteViews(context.getPackageName(), R.layout.dual_clock_digital);
                        }

                    } else {
                        v = new RemoteViews(context.getPackageName(), R.layout.dual_clock_digital_4);
                    }
                }
            } else {
                v = new RemoteViews(context.getPackageName(), R.layout.dual_clock_digital);
            }
            if (v != null) {
                Intent intentUpper = new Intent(CHANGE_CITY_UPPER);
                intentUpper.putExtra("id", HOME_ZONE);
                intentUpper.putExtra("widId", widgetId);
                // Each half's tap carries its own city id, uniqueID1 for the upper half and
                // uniqueID2 for the lower.
                intentUpper.putExtra("uniqueID", uniqueID1);

                PendingIntent piUp = PendingIntent.getBroadcast(context, widgetId, intentUpper, PendingIntent.FLAG_UPDATE_CURRENT);

                v.setOnClickPendingIntent(R.id.UpperLayout, piUp);

                Intent intentLower = new Intent(CHANGE_CITY_LOWER);
                intentLower.putExtra("id", SECOND_ZONE);
                intentLower.putExtra("widId", widgetId);
                intentLower.putExtra("uniqueID2", uniqueID2);

                PendingIntent piLower = PendingIntent.getBroadcast(context, widgetId, intentLower,
                        PendingIntent.FLAG_UPDATE_CURRENT);

                v.setOnClickPendingIntent(R.id.LowerLayout, piLower);

                UpperDstImageId = R.id.UpperDstImage;
                UpperCityTextViewId = R.id.UpperCityText;

                v.setViewVisibility(R.id.UpperCityLayout, View.VISIBLE);

                LowerDstImageId = R.id.LowerDstImage;
                LowerCityTextViewId = R.id.LowerCityText;
                v.setViewVisibility(R.id.LowerCityLayout, View.VISIBLE);

                // The second argument of drawBg selects the half: true for upper, false for lower.
                DigitalDualClockDraw.drawBg(context, v, calendar1, true);
                DigitalDualClockDraw.drawBg(context, v, calendar2, false);

                v.setString(R.id.UpperClockText, "setTimeZone", timeZone1.getID());
                v.setString(R.id.UpperAmPm, "setTimeZone", timeZone1.getID());
                v.setString(R.id.UpperAmPm_left, "setTimeZone", timeZone1.getID());
                v.setString(R.id.LowerAmPm, "setTimeZone", timeZone2.getID());
                v.setString(R.id.LowerAmPm_left, "setTimeZone", timeZone2.getID());


                DigitalDualClockDraw.drawTime(context, v, calendar1, true);

                // The upper AM/PM follows the span-4 variant, drawn from the home city's calendar.
                if (span4Widgets.contains(widgetId)) {
                    DigitalDualClockDraw.drawAmPm(context, v, true, true, calendar1);
                } else {
                    DigitalDualClockDraw.drawAmPm(context, v, false, true, calendar1);
                }

                DigitalDualClockDraw.drawCityText(context, v, UpperCityTextViewId, zoneName1,
                        calendar1);
                setDescription(context, v, true, zoneName1, calendar1, b24HourFormat, lancode);

                if (!CscFeature.getInstance().getEnableStatus("CscFeature_Clock_DisableDstIcon")) {
                    DigitalDualClockDraw.drawDst(context, v, UpperDstImageId, dst1, calendar1);
                } else {
                    v.setViewVisibility(UpperDstImageId, View.GONE);
                }

                // The lower clock is told the second city's zone, in the same way as the upper
                // views above.
                v.setString(R.id.LowerClockText, "setTimeZone", timeZone2.getID());

                DigitalDualClockDraw.drawTime(context, v, calendar2, false);

                // Together with the lower AM/PM, the upper date is drawn here from calendar1; the
                // lower date follows after the lower DST icon.
                if (span4Widgets.contains(widgetId)) {
                    DigitalDualClockDraw.drawAmPm(context, v, true, false, calendar2);
                    DigitalDualClockDraw.DrawDate_extend(context, v, timeZone1.getID(), true, calendar1);
                } else {
                    DigitalDualClockDraw.drawAmPm(context, v, false, false, calendar2);
                    DigitalDualClockDraw.DrawDate(context, v, timeZone1.getID(), true, calendar1);
                }

                DigitalDualClockDraw.drawCityText(context, v, LowerCityTextViewId, zoneName2,
                        calendar2);
                setDescription(context, v, false, zoneName2, calendar2, b24HourFormat, lancode);

                if (!CscFeature.getInstance().getEnableStatus("CscFeature_Clock_DisableDstIcon")) {
                    DigitalDualClockDraw.drawDst(context, v, LowerDstImageId, dst2, calendar2);
                } else {
                    v.setViewVisibility(LowerDstImageId, View.GONE);
                }

                if (span4Widgets.contains(widgetId)) {
                	DigitalDualClockDraw.DrawDate_extend(context, v, timeZone2.getID(), false, calendar2);
                } else {
                    DigitalDualClockDraw.DrawDate(context, v, timeZone2.getID(), false, calendar2);
                }
                
                // Hides the set-city prompt and shows the lower clock, the reverse of the one-city
                // layout.
                v.setViewVisibility(R.id.LowerSetCityLayout, View.GONE);
                v.setViewVisibility(R.id.LowerCityAndClockLayout, View.VISIBLE);
                
            }
        }

        // AppWidgetManager.INVALID_APPWIDGET_ID is 0, so an invalid id or a missing manager skips
        // the push.
        if (aw != null && widgetId != 0) {
            aw.updateAppWidget(widgetId, v);
        }


    }

    /**
     * Builds a row for the data table from a city. For type "insert" it adds DST -1, meaning
     * automatic, and homezone 1; any other type omits those two columns. A null city throws
     * NullPointerException at the first put.
     */
    static ContentValues getContentValues(City.CityInfo city, String type, int widgetId) {
        ContentValues c = new ContentValues();
        c.put(Const.WC_COLUMNS[Const.City], city.getName());
        // The gmt column holds the city's raw UTC offset in milliseconds.
        c.put(Const.WC_COLUMNS[Const.GMT], city.getRawOffsetMillis());
        if (type.equals("insert")) {
            c.put(Const.WC_COLUMNS[Const.DST], -1);
            c.put(Const.WC_COLUMNS[Const.Homezone], HOME_ZONE);
        }
        c.put(Const.WC_COLUMNS[Const.Uniqueid], city.getUniqueID());

        // Ties the row to its widget; every query in this class selects rows by "wid".
        c.put(Const.WC_COLUMNS[Const.wid], widgetId);
        return c;
    }


    /**
     * On a locale change, rebuilds mCityList by resolving each id in mCityID to a name again. It
     * does nothing when mCityID is null or empty, or when the popup flag is set, and it keeps only
     * names that findCity_objectByName resolves.
     */
    private static void updateCityList(Context context) {
        SharedPreference sharedPreference = new SharedPreference(context);

        if (mCityID != null) {
            if (mCityID.size() > 0 && !sharedPreference.getPOPUPFlag()) {
                mCityList.clear();
                for (int i = 0; i < mCityID.size(); i++) {
                    int uniqueID = mCityID.get(i);
                    Log.secD(TAG, "uniqueID = " + uniqueID);

                    String cn = City.findCity_objectByUniqueID(uniqueID);
                    Log.secD(TAG, "cn = " + cn);

                    City.CityInfo ci = City.findCity_objectByName(cn);

                    if (ci != null) {
                        Log.secD(TAG, "ci is not null");
                        mCityList.add(cn);
                    }
                }
            }

        }
    }

    /**
     * Chooses a first city for a widget that has no row. The city comes from TimeZoneFinder when
     * it can place one directly; otherwise from the candidates whose offset matches the device,
     * inserting one match directly, opening a chooser for several, or falling back to
     * defaultUpdateViews.
     */
    private static void updateCurrentLocationTime(Context context, int widgetID) {
        Log.secD(TAG, "updateCurrentLocationTime");
        String select = "wid = " + widgetID;
        Cursor cursor = context.getContentResolver().query(Const.DATA_URI, null, select, null,
                null);

        if (0 == cursor.getCount()) {
            if (mTimeZoneFinder == null) {
                Log.secD(TAG, "mTimeZoneFinder == null");
                mTimeZoneFinder = new TimeZoneFinder(context);
            }
            SharedPreference sharedPreference = new SharedPreference(context);
            Log.secD(TAG, "getUserSettingFlag = " + sharedPreference.getUserSettingFlag());
            // Once the user-setting flag is true, no automatic choice is made and the widget waits
            // for a city.
            if (!sharedPreference.getUserSettingFlag()) {
                // When the finder can place a city for this widget itself, nothing more is done
                // here.
                if (mTimeZoneFinder.updateCurrentTimeZoneAtWidget(widgetID)) {
                    Log.secD(TAG, "mTimeZoneFinder.updateCurrentTimeZoneAtWidget()");
                } else {
                    if (mTimeZoneFinder.isCurrentTimezoneCitiesExist()) {
                        // Raw offset in milliseconds without DST; for a device at UTC+9 this is
                        // 32400000, and only candidates whose rawOffset equals it are kept.
                        int currentOffset = Calendar.getInstance().getTimeZone().getRawOffset();
                        mCityList = new ArrayList<String>();
                        mCityID = new ArrayList<Integer>();
                        Iterator<Integer> iter = mTimeZoneFinder.getCurrentTimezoneCities();
                        if (iter != null) {
                            String cn = null;
                            while (iter.hasNext()) {
                                int uniqueID = iter.next();
                                Log.secD(TAG, "uniqueID = " + uniqueID);
                                cn = City.findCity_objectByUniqueID(uniqueID);
                                Log.secD(TAG, "cn = " + cn);
                                City.CityInfo ci = City.findCity_objectByName(cn);
                                if (ci != null && currentOffset == ci.rawOffset) {
                                    Log.secD(TAG, "ci is not null");
                                    mCityList.add(cn);
                                    mCityID.add(uniqueID);
                                }
                                Log.secD(TAG,
                                        "getCurrentISOCode = "+mTimeZoneFinder.getCurrentISOCode());
                                // This check sits inside the loop, so with ISO code "fr" only the
                                // first id's name is used and inserted, whether or not its offset
                                // matched.
                                if("fr".equals(mTimeZoneFinder.getCurrentISOCode())){
                                    Log.secD(TAG, "mTimeZoneFinder.getCurrentISOCode() == fr");
                                    specialcityUpdateViews(context,
                                            AppWidgetManager.getInstance(context),
                                            widgetID,
                                            cn);
                                    cursor.close();
                                    return;
                                }
                            }
                            Log.secD(TAG, "mCityList.size() = " + mCityList.size()
                                    + "sharedPreference.getPOPUPFlag() = "
                                    + sharedPreference.getPOPUPFlag());
                            // No matching candidate, or a sales code equal to either listed value,
                            // falls back to the city from the device zone ID.
                            if ((mCityList.size() == 0)
                                    || (SystemProperties.get("ro.csc.sales_code").equals("OMD"))
                                    || (SystemProperties.get("ro.csc.sales_code").equals("MDO"))) {
                                defaultUpdateViews(context,
                                        AppWidgetManager.getInstance(context),
                                        widgetID);
                                cursor.close();
                                return;
                            } else if (mCityList.size() == 1 && !sharedPreference.getPOPUPFlag()) {
                                TimeZoneFinder.currentCityID = mCityID.get(0);
                                TimeZoneFinder.updateDualClockDB(context,
                                        TimeZoneFinder.cityManager,
                                        widgetID);

                                context.sendBroadcast(new Intent(ADD_CITY));

                                new SharedPreference(context).setUserSettingFlag(true);
                                new SharedPreference(context).setPOPUPFlag(false);
                                cursor.close();
                                return;
                            } else if (mCityList.size() > 1 && !sharedPreference.getPOPUPFlag()) {
                                // Several matches open the chooser activity for this widget;
                                // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a
                                // non-activity context.
                                Intent intent = new Intent(
                                        "dualclock.show_popup");
                                intent.setClassName("com.sec.android.widgetapp.dualclockdigital",
                                        "com.sec.android.widgetapp.dualclockdigital.DualClockAppWidgetProviderDialogActivity");
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("wid", widgetID);
                                context.startActivity(intent);
                            }
                        }
                    } else {
                        // The finder has no cities for the current zone, so the city from the
                        // device zone ID is used.
                        defaultUpdateViews(context,
                                AppWidgetManager.getInstance(context),
                                widgetID);
                    }
                }
            }
        }

        cursor.close();
        return;
    }

    /**
     * Returns -1 for every id, which the callers in updateViews read as "use the city's
     * nationalFlag".
     */
    private static int getFlagId(int zoneUniqueID) {
        return -1;
    }

    /**
     * Maps a few city ids to fixed numbers through the switch and returns -1 for any other id; for
     * example both 46 and 287 give 15.
     */
    private static int getFlagCountryId(int zoneUniqueID) {
        int cDescId = -1;
        switch (zoneUniqueID) {
            case 32:
                cDescId = 3;
                break;
            case 37:
                cDescId = 171;
                break;
            case 46:
            case 287:
                cDescId = 15;
                break;
            case 91:
                cDescId = 57;
                break;
            case 220:
                cDescId = 121;
                break;
            default:
                cDescId = -1;
                break;
        }
        return cDescId;
    }

    /**
     * Sets the accessibility description of one half to the city name followed by its local date
     * and time, in a pattern chosen by language and 12/24-hour setting.
     */
    private static void setDescription(Context context, RemoteViews v, boolean isUpper,
            String zoneName, Calendar calendar,
            boolean is24Hour, String lancode) {

        // The Date constructor takes the year minus 1900. The Date is built from the city's
        // wall-clock fields in the default zone, so formatting it in the default zone reproduces
        // the city's local time: hour 14 and minute 5 read as "14:05".
        Date date = new Date(calendar.get(Calendar.YEAR) - 1900, calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DATE));

        date.setHours(calendar.get(Calendar.HOUR_OF_DAY));
        date.setMinutes(calendar.get(Calendar.MINUTE));

        String readDescription = "";

        Resources res = context.getResources(); // Get the all contents of res ex)drawable, layout

        String textDate = res.getString(R.string.digital_date);

        // For language "ko", the digital_date string is inserted after the day number; kk prints
        // hours 1 to 24 and KK prints 0 to 11.
        if ("ko".equals(lancode)) {
            if (is24Hour) {
                SimpleDateFormat formatter = new SimpleDateFormat("MMM dd" + textDate
                        + ", EEEE, kk:mm");
                readDescription = formatter.format(date);
            } else {
                SimpleDateFormat formatter = new SimpleDateFormat("MMM dd" + textDate
                        + ", EEEE, aaa KK:mm");
                readDescription = formatter.format(date);
            }
        } else {
            if (is24Hour) {
                // These patterns start with a comma, so the result reads as the zone name, a comma
                // and then the weekday.
                SimpleDateFormat formatter = new SimpleDateFormat(",EEEE, MMM dd, kk:mm");
                readDescription = formatter.format(date);
            } else {
                SimpleDateFormat formatter = new SimpleDateFormat(",EEEE, MMM dd, hh:mm aaa");
                readDescription = formatter.format(date);
            }
        }

        // The description goes on the same layout that carries that half's tap intent.
        v.setContentDescription(isUpper ? R.id.UpperLayout : R.id.LowerLayout, zoneName
                + readDescription);
    }

    /**
     * Only logs; the thread and the throwable are not inspected.
     */
    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Log.secE(TAG, "DigitalDualClockWidgetProvider uncaughtException");
    }

    /**
     * Reads the system theme-package setting; a null or empty value means no theme is set.
     */
    public static void isSetTheme(Context context) {
        String globalThemePackageName = android.provider.Settings.System.getString(
                context.getContentResolver(), "current_sec_theme_package");

        if (globalThemePackageName != null && !globalThemePackageName.isEmpty()) {
            mIsSetTheme = true;
        } else {
            mIsSetTheme = false;
        }
    }

/**
 * True only for an exact 480x800 pixel display at 240 dpi; since DisplayMetrics follow the current
 * orientation, a landscape reading of 800x480 returns false.
 */
@SuppressWarnings("unused")
    private static boolean IsWVGA(Context context) {

        int height = context.getResources().getDisplayMetrics().heightPixels;
        int width = context.getResources().getDisplayMetrics().widthPixels;
        int densitydpi = context.getResources().getDisplayMetrics().densityDpi;

        if (height == 800 && width == 480 && densitydpi == 240) {
            return true;
        } else {
            return false;
        }
    }

/**
 * True only for an exact 240x320 pixel display at 120 dpi, with the same orientation dependence.
 */
private static boolean IsQVGA(Context context) {

        int height = context.getResources().getDisplayMetrics().heightPixels;
        int width = context.getResources().getDisplayMetrics().widthPixels;
        int densitydpi = context.getResources().getDisplayMetrics().densityDpi;

        if (height == 320 && width == 240 && densitydpi == 120) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * True only for an exact 320x480 pixel display at 160 dpi, with the same orientation
     * dependence.
     */
    @SuppressWarnings("unused")
    private static boolean IsHVGA(Context context) {

        int height = context.getResources().getDisplayMetrics().heightPixels;
        int width = context.getResources().getDisplayMetrics().widthPixels;
        int densitydpi = context.getResources().getDisplayMetrics().densityDpi;

        if (height == 480 && width == 320 && densitydpi == 160) {
            return true;
        } else {
            return false;
        }
    }
    
        /**
         * These checks read boolean resources, so their results depend on which
         * configuration-qualified resource values the device loads.
         */
        public static boolean is320Hdpi(Context context) {
        return context.getResources().getBoolean(R.bool.is_320dp_hdpi);
        }
    
        public static boolean is360Xhdpi(Context context) {
        return context.getResources().getBoolean(R.bool.is_360dp_xhdpi);
        }

    public static boolean is360XXhdpi(Context context) {
        return context.getResources().getBoolean(R.bool.is_360dp_xxhdpi);
        }

    public static boolean is360XXXhdpi(Context context) {
        return context.getResources().getBoolean(R.bool.is_360dp_xxxhdpi);
        }

        /**
         * Logs the flag and then reads the same resource again for the return value.
         */
        public static boolean isFHD_double(Context context) {
        Log.secD("Hello", "getBoolean(R.bool.is_FHD_double): " + context.getResources().getBoolean(R.bool.is_FHD_double));
        return context.getResources().getBoolean(R.bool.is_FHD_double);
    }

    public static boolean is360hdpi(Context context) {
        return context.getResources().getBoolean(R.bool.is_360dp_hdpi);

    }

}
