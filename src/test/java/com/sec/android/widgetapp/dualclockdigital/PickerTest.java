/*
 * Drives the WCCities city picker, started with a homezone and widget id, against a HomeScreen set
 * to Europe/Paris. The tests cover the full alphabetical list with a single checked entry, search
 * filtering with a highlighted match and a 100-character limit, and a choice writing the widget's
 * row and refreshing its views. They also cover three location paths: the network operator, a
 * country geocoded from a simulated fix through the finder's Geocoder, and the network country ISO
 * after the location request times out.
 */
package com.sec.android.widgetapp.dualclockdigital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class PickerTest {
    private HomeScreen home;

    @Before
    public void setUp() throws Exception {
        // A fresh HomeScreen for each test resets the zone and the static finders and city caches
        // left by the last test.
        home = new HomeScreen("Europe/Paris");
    }

    /**
     * Homezone 1 is the widget's upper city and 2 the lower one, as the lower-half test shows.
     */
    private WCCities pick(int zone, int widgetId) {
        Intent intent = new Intent(home.app, WCCities.class).putExtra("homezone", zone).putExtra("wid", widgetId);
        // setup takes the activity through create, start and resume, so the list is filled before
        // the test reads it.
        return Robolectric.buildActivity(WCCities.class, intent).setup().get();
    }

    private static ListView list(WCCities picker) {
        return (ListView) picker.findViewById(R.id.city_list);
    }

    /**
     * Reads the adapter's current items, so the result reflects whatever filter is active.
     */
    private static List<String> labels(WCCities picker) {
        List<String> labels = new ArrayList<String>();
        for (int i = 0; i < list(picker).getAdapter().getCount(); i++) {
            labels.add(((ListItem) list(picker).getAdapter().getItem(i)).getTopLabel());
        }
        return labels;
    }

    private void type(WCCities picker, String text) {
        ((EditText) picker.findViewById(R.id.wc_search_txt_find)).setText(text);
        // Idling lets the filter publish its results before the adapter is read.
        home.idle();
    }

    @Test
    public void listShowsAllCitiesWithTheNewWidgetsDefaultCityChecked() {
        // Widget 7 is never placed, yet opening the picker for it already leaves the default row
        // "1:Paris".
        WCCities picker = pick(1, 7);

        assertEquals("1:Paris", home.rows(7));
        List<String> labels = labels(picker);
        assertEquals(home.app.getResources().getStringArray(R.array.Cities).length, labels.size());
        List<String> sorted = new ArrayList<String>(labels);
        Collections.sort(sorted);
        // The labels must already be in String natural order.
        assertEquals(sorted, labels);
        int checked = -1;
        for (int i = 0; i < labels.size(); i++) {
            if (((ListItem) list(picker).getAdapter().getItem(i)).getSelected()) {
                // Fails on a second checked item, so exactly one entry may be checked.
                assertEquals(-1, checked);
                checked = i;
            }
        }
        assertEquals("Paris, France", labels.get(checked));
    }

    @Test
    public void searchFiltersByWordStartAndHighlightsTheMatch() {
        WCCities picker = pick(1, home.place());

        // "yor" matches the start of the word "York" whatever the case, so the span covers "Yor"
        // as the label writes it.
        type(picker, "yor");
        assertEquals(Collections.singletonList("New York, United States"), labels(picker));
        TextView row = (TextView) list(picker).getAdapter().getView(0, null, list(picker)).findViewById(R.id.topLabel);
        Spanned text = (Spanned) row.getText();
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals("Yor", text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());

        // A match on a word of the country part also counts, so "states" keeps Chicago.
        type(picker, "states");
        assertTrue(labels(picker).contains("Chicago, United States"));

        type(picker, "qqq");
        // With no match the list shows a single placeholder item; clicking it must not close the
        // picker.
        assertEquals(Collections.singletonList("No results found"), labels(picker));
        list(picker).performItemClick(null, 0, 0);
        assertFalse(picker.isFinishing());
    }

    @Test
    public void searchIsCutAtOneHundredCharactersWithAToast() {
        WCCities picker = pick(1, home.place());
        // new char[120] is all '\0', so the replace gives 120 'a' characters, 20 over the limit.
        type(picker, new String(new char[120]).replace('\0', 'a'));

        assertEquals(100, ((EditText) picker.findViewById(R.id.wc_search_txt_find)).getText().length());
        assertEquals("Maximum number of characters (100) exceeded.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void choosingACityForTheLowerHalfShowsBothClocks() {
        int id = home.place();
        WCCities picker = pick(2, id);
        // Position in the full unfiltered list, which the click below uses.
        int tokyo = labels(picker).indexOf("Tokyo, Japan");
        list(picker).performItemClick(null, tokyo, 0);
        home.idle();

        assertTrue(picker.isFinishing());
        // Choosing for homezone 2 adds the lower row and leaves the upper Paris row as it was.
        assertEquals("1:Paris 2:Tokyo", home.rows(id));
        assertTrue(home.shown(id, R.id.LowerCityAndClockLayout));
        // Once a lower city exists, the lower half shows its clock in place of the set-city
        // prompt.
        assertFalse(home.shown(id, R.id.LowerSetCityLayout));
        assertEquals("Paris", home.text(id, R.id.UpperCityText));
        assertEquals("Tokyo", home.text(id, R.id.LowerCityText));

        picker = pick(1, id);
        type(picker, "seo");
        // After typing "seo", item 0 of the filtered list is the one chosen; only the upper row
        // changes, and Tokyo stays.
        list(picker).performItemClick(null, 0, 0);
        home.idle();
        assertEquals("1:Seoul 2:Tokyo", home.rows(id));
        assertEquals("Seoul", home.text(id, R.id.UpperCityText));
    }

    @Test
    public void locationButtonListsTheNetworkCountrysCities() {
        // Set before place and the button press; the test expects this operator to list Tokyo and
        // Osaka.
        shadowOf((TelephonyManager) home.app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperator("44010");
        int id = home.place();
        WCCities picker = pick(1, id);
        picker.findViewById(R.id.current_location_button).performClick();
        home.idle();

        assertEquals(List.of("Tokyo, Japan", "Osaka, Japan"), labels(picker));
        // Item 1 is Osaka; the widget has no lower row, so only "1:Osaka" results.
        list(picker).performItemClick(null, 1, 0);
        home.idle();
        assertEquals("1:Osaka", home.rows(id));
    }

    @Test
    public void locationButtonListsTheCitiesOfTheGeocodedCountry() throws Exception {
        LocationManager lm = (LocationManager) home.app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Address address = new Address(Locale.US);
        address.setCountryCode("NZ");
        WCCities picker = pick(1, home.place());
        // The picker is built first so that its static finder, and the Geocoder inside it, exist
        // before they are read here.
        Field finder = WCCities.class.getDeclaredField("mTimeZoneFinder");
        finder.setAccessible(true);
        Field geocoder = TimeZoneFinder.class.getDeclaredField("mGeocoder");
        geocoder.setAccessible(true);
        // The shadow Geocoder answers every lookup with this list, so the country code, not the
        // coordinates, decides the cities shown.
        shadowOf((Geocoder) geocoder.get(finder.get(null))).setFromLocation(Collections.singletonList(address));
        picker.findViewById(R.id.current_location_button).performClick();

        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(-41.3);
        fix.setLongitude(174.8);
        // Delivering a fix is what triggers the geocode; before it arrives the list is not
        // replaced.
        shadowOf(lm).simulateLocation(fix);
        home.idle();

        assertEquals(List.of("Auckland, New Zealand", "Wellington, New Zealand", "Chatham Islands, New Zealand"),
                labels(picker));

        // A second press with a fresh fix and country code SG expects only Singapore.
        address.setCountryCode("SG");
        picker.findViewById(R.id.current_location_button).performClick();
        shadowOf(lm).simulateLocation(fix);
        home.idle();
        assertEquals(List.of("Singapore, Singapore"), labels(picker));
    }

    @Test
    public void locationTimeoutListsTheNetworkIsoCodesCities() {
        LocationManager lm = (LocationManager) home.app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf((TelephonyManager) home.app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso("KR");
        WCCities picker = pick(1, home.place());
        // No fix is ever delivered here, so right after the press the list still holds every city.
        picker.findViewById(R.id.current_location_button).performClick();
        home.idle();
        assertEquals(home.app.getResources().getStringArray(R.array.Cities).length, labels(picker).size());

        // Moving looper time 30 seconds ahead fires the location timeout, after which the picker
        // falls back to the network country ISO "KR".
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(List.of("Seoul, South Korea", "Busan, South Korea"), labels(picker));
    }
}
