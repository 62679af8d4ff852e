/*
 * Plays the widget host for the tests. place registers a widget with Robolectric's
 * ShadowAppWidgetManager, hands an update broadcast straight to a fresh
 * DigitalDualClockWidgetProvider, then starts DigitalDualClockService once for each start the app
 * queued. Every step idles the main looper so posted work is done before the widget's views or its
 * rows in Const.DATA_URI are read. A HomeScreen must be built at the start of each test, before
 * any widget or picker, because the constructor sets the device zone and clears the static state.
 */
package com.sec.android.widgetapp.dualclockdigital;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.lang.reflect.Field;
import java.util.TimeZone;

/**
 * The home screen's part in the tests and the start example: places widgets, delivers the
 * host's broadcasts and runs the service whose start the app asked for.
 */
final class HomeScreen {
    final Application app = RuntimeEnvironment.getApplication();
    final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
    /**
     * Built from the first started intent and then reused, so every later start in this test goes
     * to the same service instance.
     */
    private ServiceController<DigitalDualClockService> service;

    /**
     * Robolectric keeps the app's static fields from test to test; the finders hold the previous
     * test's application.
     */
    HomeScreen(String deviceZone) throws Exception {
        // The device zone decides the default city; PickerTest expects Europe/Paris to give a new
        // widget the row "1:Paris".
        TimeZone.setDefault(TimeZone.getTimeZone(deviceZone));
        for (Class<?> c : new Class<?>[] { DigitalDualClockWidgetProvider.class, WCCities.class }) {
            Field f = c.getDeclaredField("mTimeZoneFinder");
            f.setAccessible(true);
            // The field is static, so it is read and written with a null receiver; clearing it
            // makes the next use build a finder for this test's application.
            f.set(null, null);
        }
        DigitalDualClockWidgetProvider.mCityList = null;
        DigitalDualClockWidgetProvider.mCityID = null;
    }

    int place() {
        // Only registers the widget and gives its id; the update broadcast below is what makes the
        // provider handle it.
        int id = widgets.createWidget(DigitalDualClockWidgetProvider.class, R.layout.dual_clock_digital);
        deliver(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { id }));
        Intent start;
        // getNextStartedService removes each start it returns, so the loop ends once every queued
        // start, including any queued by the service itself, has been run.
        while ((start = shadowOf(app).getNextStartedService()) != null) {
            if (service == null) {
                service = Robolectric.buildService(DigitalDualClockService.class, start).create();
            }
            service.withIntent(start).startCommand(0, 1);
        }
        // Lets work the service posted run before place returns the id.
        idle();
        return id;
    }

    void deliver(Intent intent) {
        // A new provider instance per broadcast, so a test cannot rely on instance fields
        // surviving from one broadcast to the next.
        new DigitalDualClockWidgetProvider().onReceive(app, intent);
        idle();
    }

    void idle() {
        // Runs only the tasks due at the current looper time; delayed tasks wait until a test
        // advances the clock, as the location-timeout test does with idleFor.
        shadowOf(getMainLooper()).idle();
    }

    View view(int id) {
        return widgets.getViewFor(id);
    }

    String text(int widgetId, int viewId) {
        return ((TextView) view(widgetId).findViewById(viewId)).getText().toString();
    }

    boolean shown(int widgetId, int viewId) {
        return view(widgetId).findViewById(viewId).getVisibility() == View.VISIBLE;
    }

    /** The widget's rows as "homezone:city", in homezone order. */
    String rows(int widgetId) {
        StringBuilder sb = new StringBuilder();
        // With a null projection, column 4 holds the homezone and column 1 the city name, as the
        // comment on this method describes.
        Cursor c = app.getContentResolver().query(Const.DATA_URI, null, "wid = " + widgetId, null, "homezone asc");
        while (c.moveToNext()) {
            // A space is added before every entry but the first, giving e.g. "1:Paris 2:Tokyo".
            sb.append(sb.length() == 0 ? "" : " ").append(c.getInt(4)).append(':').append(c.getString(1));
        }
        c.close();
        return sb.toString();
    }

    void setCity(int widgetId, String city) {
        City.CityInfo info = City.findCity_objectByName(city);
        ContentValues v = new ContentValues();
        v.put("city", info.getName());
        v.put("uniqueid", info.getUniqueID());
        // Writes straight to the provider and only to the upper row (homezone 1) of this widget,
        // without going through the picker.
        app.getContentResolver().update(Const.DATA_URI, v, "homezone = 1 and wid = " + widgetId, null);
    }
}
