/*
 * Tests the city pop-up that a new widget asks for when no city matches the device zone, together
 * with the download pop-up. The popup helper sets the zone and network operator, places a widget
 * and checks the started intent. It then builds the dialog activity from that intent and returns
 * the shown dialog. Each test then picks an item, cancels or dismisses the dialog and reads the
 * stored rows back.
 */
package com.sec.android.widgetapp.dualclockdigital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PopupTest {
    /**
     * The order in which the region pop-up lists its items; index 2 is Miami, which the pick test
     * clicks.
     */
    private static final List<String> EASTERN = Arrays.asList("New York", "Washington D.C.", "Miami", "Boston", "Detroit");
    /**
     * Set by popup or by each test before use; network reads its app, so a HomeScreen must exist
     * before network is called.
     */
    private HomeScreen home;

    private void network(String operator) {
        // The telephony shadow then reports this operator code to the widget's city lookup.
        shadowOf((TelephonyManager) home.app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperator(operator);
    }

    /** Places a widget in the US at a zone that no city has, and opens the pop-up it asks for. */
    private AlertDialog popup(int[] id) throws Exception {
        home = new HomeScreen("America/Indiana/Indianapolis");
        // Set before place, so the lookup that runs while placing already sees this operator.
        network("310260");
        // The one-element array hands the widget id back to the caller along with the returned
        // dialog.
        id[0] = home.place();
        Intent intent = shadowOf(home.app).getNextStartedActivity();
        assertEquals("dualclock.show_popup", intent.getAction());
        assertEquals(id[0], intent.getIntExtra("wid", -1));
        // setup takes the activity through create, start and resume, which is when it shows the
        // dialog.
        Robolectric.buildActivity(DualClockAppWidgetProviderDialogActivity.class, intent).setup();
        // This is the most recent dialog shown in the test, so it is the one the activity just
        // opened.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void networkCountryCityWithTheDeviceZoneIsStoredWithoutPopup() throws Exception {
        home = new HomeScreen("Asia/Seoul");
        network("45005");
        int id = home.place();

        assertEquals("1:Seoul", home.rows(id));
        assertEquals("Seoul", home.text(id, R.id.UpperCityText));
        assertNull(shadowOf(home.app).getNextStartedActivity());
    }

    @Test
    public void regionPopupListsTheCitiesAtTheDeviceOffsetAndStoresTheChoice() throws Exception {
        int[] id = new int[1];
        AlertDialog dialog = popup(id);

        // While the pop-up is open, no row is stored for the widget yet.
        assertEquals("", home.rows(id[0]));
        assertEquals(EASTERN, Arrays.asList(shadowOf(dialog).getItems()));
        // Index 2 of EASTERN is Miami, so the stored row and the upper city text should both read
        // Miami.
        shadowOf(dialog).clickOnItem(2);
        home.idle();
        assertEquals("1:Miami", home.rows(id[0]));
        assertEquals("Miami", home.text(id[0], R.id.UpperCityText));
    }

    @Test
    public void cancellingThePopupStoresTheDefaultCity() throws Exception {
        int[] id = new int[1];
        // Cancelling stores New York, the first listed city, rather than leaving the widget with
        // no row.
        popup(id).cancel();
        home.idle();

        assertEquals("1:New York", home.rows(id[0]));
    }

    @Test
    public void localeChangeRebuildsThePopupNames() throws Exception {
        popup(new int[1]).dismiss();
        // The cached list is altered here so that the check after the locale change can show it
        // was rebuilt.
        DigitalDualClockWidgetProvider.mCityList.set(0, "Nueva York");
        new SharedPreference(home.app).setPOPUPFlag(false);
        home.deliver(new Intent(Intent.ACTION_LOCALE_CHANGED));

        // The rebuilt names match EASTERN again, which undoes the edit to entry 0.
        assertEquals(EASTERN, DigitalDualClockWidgetProvider.mCityList);
    }

    @Test
    public void downloadPopupOpensTheStorePageOrCloses() throws Exception {
        home = new HomeScreen("Europe/Paris");
        // No widget is placed for id 3 in this test; only the dialog activity runs.
        Intent intent = new Intent("dualclock.download_popup").putExtra("wid", 3);
        DualClockAppWidgetProviderDialogActivity activity =
                Robolectric.buildActivity(DualClockAppWidgetProviderDialogActivity.class, intent).setup().get();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        home.idle();

        Intent store = shadowOf(home.app).getNextStartedActivity();
        // The positive button starts a view of the store page for the clock package.
        assertEquals("samsungapps://ProductDetail/com.sec.android.app.clockpackage", store.getDataString());
        assertTrue(activity.isFinishing());

        // A fresh activity is needed because the first one is already finishing.
        activity = Robolectric.buildActivity(DualClockAppWidgetProviderDialogActivity.class, intent).setup().get();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        home.idle();
        assertTrue(activity.isFinishing());
        // The negative button only closes the activity; nothing is started.
        assertNull(shadowOf(home.app).getNextStartedActivity());
    }
}
