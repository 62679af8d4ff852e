package com.sec.android.widgetapp.dualclockdigital;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextClock;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.TimeZone;

/**
 * The start: does the home screen's part of placing one widget, then prints what it shows.
 * Run it with: mvn -q test -Dtest=StartExample -Ddevice.tz=Europe/Paris
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void placeWidget() {
        TimeZone.setDefault(TimeZone.getTimeZone(System.getProperty("device.tz", "Asia/Seoul")));
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager home = shadowOf(AppWidgetManager.getInstance(app));
        int id = home.createWidget(DigitalDualClockWidgetProvider.class, R.layout.dual_clock_digital);
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .setClass(app, DigitalDualClockWidgetProvider.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { id }));
        shadowOf(getMainLooper()).idle();
        Intent service = shadowOf(app).getNextStartedService();
        if (service != null) {
            Robolectric.buildService(DigitalDualClockService.class, service).create().startCommand(0, 1);
        }
        shadowOf(getMainLooper()).idle();

        View v = home.getViewFor(id);
        System.out.println("Device time zone: " + TimeZone.getDefault().getID());
        System.out.println("Upper half: " + shown(v, R.id.UpperCityLayout)
                + ", city \"" + text(v, R.id.UpperCityText) + "\", clock zone "
                + ((TextClock) v.findViewById(R.id.UpperClockText)).getTimeZone()
                + ", date format \"" + ((TextClock) v.findViewById(R.id.date_text_Upper)).getFormat12Hour() + "\"");
        System.out.println("Lower half: " + shown(v, R.id.LowerCityAndClockLayout)
                + ", city \"" + text(v, R.id.LowerCityText) + "\", clock zone "
                + ((TextClock) v.findViewById(R.id.LowerClockText)).getTimeZone());
        System.out.println("Set-city prompt: " + shown(v, R.id.LowerSetCityLayout)
                + ", \"" + text(v, R.id.LowerSetCityText01) + "\"");
    }

    private static String shown(View root, int id) {
        return root.findViewById(id).getVisibility() == View.VISIBLE ? "shown" : "hidden";
    }

    private static CharSequence text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText();
    }
}
