/*
 * Places one widget in the device zone named by the device.tz system property, or Asia/Seoul when
 * it is unset. It then prints each half's visibility, city, clock zone and upper date format, and
 * the lower set-city prompt. It asserts nothing; the output is only for reading.
 */
package com.sec.android.widgetapp.dualclockdigital;

import android.widget.TextClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.TimeZone;

/**
 * The start: does the home screen's part of placing one widget (HomeScreen.place), then prints
 * what it shows. Run it with: mvn -q test -Dtest=StartExample -Ddevice.tz=Europe/Paris
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void placeWidget() throws Exception {
        HomeScreen home = new HomeScreen(System.getProperty("device.tz", "Asia/Seoul"));
        int id = home.place();

        // Printing the default zone shows which zone the run actually used.
        System.out.println("Device time zone: " + TimeZone.getDefault().getID());
        System.out.println("Upper half: " + shown(home, id, R.id.UpperCityLayout)
                + ", city \"" + home.text(id, R.id.UpperCityText) + "\", clock zone "
                + clock(home, id, R.id.UpperClockText).getTimeZone()
                + ", date format \"" + clock(home, id, R.id.date_text_Upper).getFormat12Hour() + "\"");
        System.out.println("Lower half: " + shown(home, id, R.id.LowerCityAndClockLayout)
                + ", city \"" + home.text(id, R.id.LowerCityText) + "\", clock zone "
                + clock(home, id, R.id.LowerClockText).getTimeZone());
        System.out.println("Set-city prompt: " + shown(home, id, R.id.LowerSetCityLayout)
                + ", \"" + home.text(id, R.id.LowerSetCityText01) + "\"");
    }

    /**
     * Turns the visibility check into a word for the printout.
     */
    private static String shown(HomeScreen home, int widgetId, int viewId) {
        return home.shown(widgetId, viewId) ? "shown" : "hidden";
    }

    private static TextClock clock(HomeScreen home, int widgetId, int viewId) {
        // The cast holds only because every id passed here names a TextClock in the widget layout.
        return (TextClock) home.view(widgetId).findViewById(viewId);
    }
}
