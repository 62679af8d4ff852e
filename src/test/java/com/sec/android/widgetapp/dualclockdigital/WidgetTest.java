/*
 * Tests a placed widget: the city in the upper half, the lower set-city prompt, the DST icon,
 * AM/PM placement and the wider layout after a resize. It also covers the picker a tap starts,
 * service redraws, per-widget provider rows and cleanup on delete and disable. Each test places
 * widgets through HomeScreen and sends broadcasts with deliver, or with sendBroadcast followed by
 * idle. It then reads back the rendered views, the provider rows or the shared preferences.
 */
package com.sec.android.widgetapp.dualclockdigital;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextClock;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    private HomeScreen home;

    @Before
    public void setUp() throws Exception {
        // Each test starts from a fresh HomeScreen whose device zone is Paris; some tests replace
        // it with another zone.
        home = new HomeScreen("Europe/Paris");
    }

    @Test
    public void placedWidgetShowsDeviceZoneCityAboveSetCityPrompt() {
        int id = home.place();

        // In the rows text, the 1 matches the homezone that a tap on the upper half sends.
        assertEquals("1:Paris", home.rows(id));
        assertEquals("Paris", home.text(id, R.id.UpperCityText));
        assertEquals("Europe/Paris", ((TextClock) home.view(id).findViewById(R.id.UpperClockText)).getTimeZone());
        // This single-line date is the narrow format; compare the two-line format in the resize
        // test.
        assertEquals("EEE, d MMMM", ((TextClock) home.view(id).findViewById(R.id.date_text_Upper)).getFormat12Hour());
        assertTrue(home.shown(id, R.id.LowerSetCityLayout));
        assertFalse(home.shown(id, R.id.LowerCityAndClockLayout));
        assertEquals("Tap to set a city", home.text(id, R.id.LowerSetCityText01));
    }

    @Test
    public void homeCityComesFromZoneIdLegacyNameOffsetOrDefault() throws Exception {
        // Each pair maps a device zone to the expected city; they include older zone names
        // (Calcutta, Saigon, Chongqing) and zones with no city of their own (Vientiane, UTC).
        String[][] cases = { { "Asia/Calcutta", "Kolkata" }, { "Asia/Saigon", "Ho Chi Minh City" },
                { "Asia/Vientiane", "Bangkok" }, { "America/Argentina/Buenos_Aires", "Buenos Aires" },
                { "Asia/Chongqing", "Beijing" }, { "UTC", "London" } };
        for (String[] c : cases) {
            // A new HomeScreen is built for each case, so each placement sees only that zone.
            home = new HomeScreen(c[0]);
            int id = home.place();
            // The zone id is the failure message, so a failure names the case that broke.
            assertEquals(c[0], "1:" + c[1], home.rows(id));
            assertEquals(c[0], c[1], home.text(id, R.id.UpperCityText));
        }
    }

    @Test
    public void dstIconShowsWhileTheCityZoneIsInDaylightTime() {
        int id = home.place();
        int shown = 0;
        // Tokyo keeps no daylight time, so it checks that the icon stays hidden.
        for (String city : new String[] { "Paris", "Sydney", "Tokyo" }) {
            home.setCity(id, city);
            // The refresh redraws the widget with the newly set city before the icon is read.
            home.deliver(new Intent("dualclock.refresh_clock"));
            // The expected value comes from the city's own zone at the current instant, so the
            // test holds in any season.
            boolean dst = City.findCity_objectByName(city).getTimeZone().inDaylightTime(new Date());
            assertEquals(city, dst, home.shown(id, R.id.UpperDstImage));
            shown += dst ? 1 : 0;
        }
        // Paris and Sydney's daylight times overlap at their ends, so one of them is always in it.
        assertTrue(shown > 0);
    }

    @Test
    public void amPmStandsBeforeTheHourWhereTheLocaleWritesItSo() {
        // The default locale is process-wide, so it is saved here and restored in finally to keep
        // it from leaking into later tests.
        Locale locale = Locale.getDefault();
        try {
            // Korean puts the AM/PM marker before the hour, so the left marker is shown and the
            // right one is hidden.
            Locale.setDefault(Locale.KOREA);
            int id = home.place();
            assertTrue(home.shown(id, R.id.UpperAmPm_left));
            assertFalse(home.shown(id, R.id.UpperAmPm));

            Locale.setDefault(Locale.US);
            // After the switch to US, the refresh redraws the widget with the marker after the
            // hour.
            home.deliver(new Intent("dualclock.refresh_clock"));
            assertFalse(home.shown(id, R.id.UpperAmPm_left));
            assertTrue(home.shown(id, R.id.UpperAmPm));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void resizeToFourCellsShowsExtendedDate() {
        int id = home.place();
        Bundle options = new Bundle();
        // With a min width of 320 the widget counts as four cells; the later min of 146 no longer
        // does.
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 320);
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, 412);
        home.deliver(new Intent(AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_OPTIONS, options));

        // The 4-cell state is kept per widget id in shared preferences.
        assertTrue(new SharedPreference(home.app).getSpan4xWidgets().contains(id));
        TextClock date = (TextClock) home.view(id).findViewById(R.id.date_text_Upper);
        // The wide layout breaks the date over two lines.
        assertEquals("EEE, \nd MMMM", date.getFormat12Hour());
        // The clock is 40sp wide in this layout, so the pixel size is 40 times scaledDensity, e.g.
        // 80 at a density of 2.
        assertEquals(40f * home.app.getResources().getDisplayMetrics().scaledDensity,
                ((TextClock) home.view(id).findViewById(R.id.UpperClockText)).getTextSize(), 0.01f);

        // Max width stays 412, so only the lower min width takes the widget out of the 4-cell set.
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 146);
        home.deliver(new Intent(AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_OPTIONS, options));
        assertFalse(new SharedPreference(home.app).getSpan4xWidgets().contains(id));
        assertEquals("EEE, d MMMM", ((TextClock) home.view(id).findViewById(R.id.date_text_Upper)).getFormat12Hour());
    }

    @Test
    public void tappingAClockHalfStartsThePickerForThatZone() {
        int id = home.place();

        // The activity the click starts is read only after idle.
        home.view(id).findViewById(R.id.UpperLayout).performClick();
        home.idle();
        Intent upper = shadowOf(home.app).getNextStartedActivity();
        assertEquals(WCCities.class.getName(), upper.getComponent().getClassName());
        // homezone 1 is sent for the upper half and 2 for the lower.
        assertEquals(1, upper.getIntExtra("homezone", 0));
        assertEquals(id, upper.getIntExtra("wid", 0));

        home.view(id).findViewById(R.id.LowerLayout).performClick();
        home.idle();
        Intent lower = shadowOf(home.app).getNextStartedActivity();
        assertEquals(2, lower.getIntExtra("homezone", 0));
        assertEquals(id, lower.getIntExtra("wid", 0));

        // After a city change and a redraw, the tap carries the new city's unique id.
        home.setCity(id, "Tokyo");
        home.deliver(new Intent("dualclock.refresh_clock"));
        home.view(id).findViewById(R.id.UpperLayout).performClick();
        home.idle();
        // The uniqueID is checked on the last broadcast sent, not on an activity intent.
        List<Intent> sent = shadowOf(home.app).getBroadcastIntents();
        assertEquals(City.findCity_objectByName("Tokyo").getUniqueID(),
                sent.get(sent.size() - 1).getIntExtra("uniqueID", 0));
    }

    @Test
    public void serviceRedrawsOnTimeTickAndRewritesNamesOnLocaleChange() {
        int id = home.place();
        home.setCity(id, "Tokyo");
        // Sent app-wide rather than through deliver, so only a registered receiver can react to
        // the tick.
        home.app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        home.idle();
        assertEquals("Tokyo", home.text(id, R.id.UpperCityText));

        // A misspelled name written straight into the provider gives the locale change something
        // to rewrite.
        android.content.ContentValues stale = new android.content.ContentValues();
        stale.put("city", "Tokio");
        // No selection is given, so the update is not narrowed to one widget.
        home.app.getContentResolver().update(Const.DATA_URI, stale, null, null);
        home.app.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
        home.idle();
        // After the locale change, the stored name is back to the city's proper name.
        assertEquals("1:Tokyo", home.rows(id));
    }

    @Test
    public void providerRowsAreKeptPerWidget() {
        int first = home.place();
        // A second widget in the same zone gets its own row.
        int second = home.place();
        assertEquals("1:Paris", home.rows(first));

        home.setCity(first, "Tokyo");
        assertEquals("1:Tokyo", home.rows(first));
        assertEquals("1:Paris", home.rows(second));

        // Selecting by wid removes exactly one row, and the second widget's row survives.
        assertEquals(1, home.app.getContentResolver().delete(Const.DATA_URI, "wid = " + first, null));
        assertEquals("", home.rows(first));
        assertEquals("1:Paris", home.rows(second));
    }

    @Test
    public void removingWidgetsDropsTheirRowsAndIds() {
        int first = home.place();
        int second = home.place();

        // Deleting one widget drops its rows and its id from the saved ids, leaving the other
        // widget untouched.
        home.deliver(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, first));
        assertEquals("", home.rows(first));
        assertEquals("1:Paris", home.rows(second));
        assertArrayEquals(new int[] { second }, SharedManager.getPrefIDs(home.app));

        // DISABLED, which the platform sends when the last widget goes, clears the remaining rows
        // and ids and stops the service.
        home.deliver(new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
        assertEquals("", home.rows(second));
        assertEquals(0, SharedManager.getPrefIDs(home.app).length);
        assertEquals(DigitalDualClockService.class.getName(),
                shadowOf(home.app).getNextStoppedService().getComponent().getClassName());
    }
}
