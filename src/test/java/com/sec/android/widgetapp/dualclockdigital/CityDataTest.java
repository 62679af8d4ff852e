/*
 * Checks that the city list built by City.InitCity agrees with the Cities, Countries and
 * MappingTables string arrays. Each index is checked for its unique ID, its name, the country
 * chosen through MappingTables, and a time-zone ID that java.util.TimeZone recognizes.
 */
package com.sec.android.widgetapp.dualclockdigital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class CityDataTest {

    @Test
    public void everyCityLoadsWithItsCountryAndAKnownZone() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        City.InitCity(RuntimeEnvironment.getApplication());
        String[] names = res.getStringArray(R.array.Cities);
        String[] countries = res.getStringArray(R.array.Countries);
        String[] mapping = res.getStringArray(R.array.MappingTables);

        // One loaded city per Cities entry, so unique IDs run from 0 to names.length - 1, which
        // the loop below relies on.
        assertEquals(names.length, City.cities.size());
        for (int i = 0; i < names.length; i++) {
            City.CityInfo city = City.findCityInfo_objectByUniqueID(i);
            assertNotNull(names[i], city);
            assertEquals(names[i], City.findCity_objectByUniqueID(i));
            assertEquals(names[i], city.getName());
            // MappingTables holds indices into Countries as strings, so mapping[i] of "3" means
            // city i must report countries[3].
            assertEquals(countries[Integer.parseInt(mapping[i])], city.getCountry());
            assertFalse(names[i], city.getCountry().isEmpty());
            // TimeZone.getTimeZone falls back to GMT for an ID it does not know, so this round
            // trip fails for any unrecognized zone ID.
            assertEquals(names[i], city.timeZoneID, TimeZone.getTimeZone(city.timeZoneID).getID());
        }
    }
}
