/*
 * Maps the device's country to a list of city unique ids and picks a home city from it. The
 * constructor parses R.xml.location_map once into two maps, ISO code to city ids and MCC to ISO
 * code, and every lookup reads them. The country comes from the operator's MCC, the telephony
 * country ISO, or a geocoded network fix. The fix is requested with a caller's listener and a
 * timeout task posted on the main looper, and stopLocationUpdate cancels both. The chosen id lives
 * in the static currentCityID, which updateDualClockDB writes as the widget's homezone 1 row.
 */
package com.sec.android.widgetapp.dualclockdigital;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.sqlite.SQLiteFullException;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.secutil.Log;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;
import java.util.TimerTask;

/**
 * Finds the cities of the country the device is in, from the phone network (its MCC through
 * R.xml.location_map, or its country ISO code) or from a network location fix and the Geocoder.
 */
public class TimeZoneFinder {
    private static final String TAG = "TimeZoneFinder";
    /**
     * 20000 ms, so the timeout task runs 20 seconds after the request unless it is cancelled
     * first.
     */
    private static final long NETWORK_LOCATION_TIMEOUT = 20000;

    /**
     * The unique id of the city that updateDualClockDB stores.
     */
    static int currentCityID;
    static City cityManager;

    private final Context mContext;
    private final Geocoder mGeocoder;
    /**
     * Keyed by the iso attribute of location_map; each list keeps the order of the cities
     * attribute.
     */
    private final HashMap<String, LinkedList<Integer>> mIsoCode2Cities = new HashMap<String, LinkedList<Integer>>();
    /**
     * Several MCCs may map to one ISO code.
     */
    private final HashMap<String, String> mMcc2IsoCode = new HashMap<String, String>();
    private LinkedList<Integer> mCurrentCitiesID = new LinkedList<Integer>();
    /**
     * Bound to the main looper, so the timeout task runs on the main thread whichever thread made
     * the request.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private LocationListener mListener;
    private TimerTask mTimeoutTask;

    public TimeZoneFinder(Context context) {
        // Keeps the application context, which outlives any activity that created the finder.
        mContext = context.getApplicationContext();
        mGeocoder = new Geocoder(mContext);
        // Static, so each new finder replaces the City shared by all of them.
        cityManager = new City(mContext);
        loadLocationMap();
    }

    /**
     * Reads the <country iso="kr" mcc="450" cities="12 13"/> entries of R.xml.location_map.
     */
    private void loadLocationMap() {
        XmlResourceParser parser = mContext.getResources().getXml(R.xml.location_map);
        try {
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type != XmlPullParser.START_TAG || !"country".equals(parser.getName())) {
                    continue;
                }
                // Example: mcc="450" cities="12 13" gives "kr" to [12, 13] and "450" to "kr". A
                // missing attribute throws, which ends the parse and keeps the entries read so
                // far.
                String iso = parser.getAttributeValue(null, "iso");
                LinkedList<Integer> cities = new LinkedList<Integer>();
                // Split on single spaces. A double space yields an empty string, Integer.valueOf
                // throws, and parsing stops.
                for (String id : parser.getAttributeValue(null, "cities").split(" ")) {
                    cities.add(Integer.valueOf(id));
                }
                // A later entry with the same iso replaces the earlier list.
                mIsoCode2Cities.put(iso, cities);
                for (String mcc : parser.getAttributeValue(null, "mcc").split(" ")) {
                    // A repeated MCC ends up pointing to the last iso that lists it.
                    mMcc2IsoCode.put(mcc, iso);
                }
            }
        } catch (Exception e) {
            Log.secE(TAG, "location_map", e);
        } finally {
            parser.close();
        }
    }

    /**
     * Stores the city currentCityID as the widget's home clock, updating its row or inserting
     * one.
     */
    static void updateDualClockDB(Context context, City city, int widgetId) {
        // currentCityID must already hold the wanted city, since the city argument is not read
        // here.
        ContentValues values = DigitalDualClockWidgetProvider.getContentValues(
                City.findCityInfo_objectByUniqueID(currentCityID), "insert", widgetId);
        String where = "homezone = 1 and wid = ?";
        String[] args = { String.valueOf(widgetId) };
        try {
            // Queried only to count the existing homezone 1 rows of this widget.
            Cursor c = context.getContentResolver().query(Const.DATA_URI, null, where, args, null);
            int count = c.getCount();
            c.close();
            if (count > 0) {
                // Every matching row is overwritten with the same values.
                context.getContentResolver().update(Const.DATA_URI, values, where, args);
            } else {
                context.getContentResolver().insert(Const.DATA_URI, values);
            }
        } catch (SQLiteFullException e) {
            // Only a full database is caught; other failures reach the caller.
            new Messages().showTOAST(context, Messages.MESSAGE_1_SQLEX);
        }
    }

    private String getMccIsoCode() {
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm.getNetworkOperator();
        // The operator string starts with the MCC, so "45005" looks up "450". A string shorter
        // than 3 characters, or an unknown MCC, gives null.
        return operator != null && operator.length() >= 3 ? mMcc2IsoCode.get(operator.substring(0, 3)) : null;
    }

    /**
     * The lower-case ISO code of the network's country, or "undefined".
     */
    public String getCurrentISOCode() {
        String iso = getMccIsoCode();
        if (iso == null) {
            TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            iso = tm.getNetworkCountryIso();
        }
        // Example: "KR" gives "kr", and a null or empty code gives "undefined".
        return iso == null || iso.length() == 0 ? "undefined" : iso.toLowerCase();
    }

    /**
     * Stores the network country's city whose zone is the device's zone for the widget.
     */
    public boolean updateCurrentTimeZoneAtWidget(int widgetId) {
        String deviceZone = TimeZone.getDefault().getID();
        LinkedList<Integer> cities = mIsoCode2Cities.get(getCurrentISOCode());
        // A country with no location_map entry returns false and leaves the provider untouched.
        if (cities == null) {
            return false;
        }
        // The first city in list order whose zone id equals the device's zone is stored, and the
        // later ones are not checked.
        for (int id : cities) {
            City.CityInfo info = City.findCityInfo_objectByUniqueID(id);
            if (info != null && deviceZone.equals(info.timeZoneID)) {
                currentCityID = id;
                updateDualClockDB(mContext, cityManager, widgetId);
                // Broadcast only after the row is written.
                mContext.sendBroadcast(new Intent(DigitalDualClockWidgetProvider.ADD_CITY));
                return true;
            }
        }
        return false;
    }

    public boolean isCurrentTimezoneCitiesExist() {
        return mIsoCode2Cities.containsKey(getCurrentISOCode());
    }

    public Iterator<Integer> getCurrentTimezoneCities() {
        LinkedList<Integer> cities = mIsoCode2Cities.get(getCurrentISOCode());
        return cities == null ? null : cities.iterator();
    }

    /**
     * True, with getCurrentCitiesID set to its cities, when the network's MCC names a country of
     * location_map.
     */
    public boolean updateLocationMNCAtActivity() {
        String iso = getMccIsoCode();
        // Only the MCC path is used here, with no fallback to the telephony ISO code.
        if (iso == null || !mIsoCode2Cities.containsKey(iso)) {
            return false;
        }
        // The map's own list is shared, not copied.
        mCurrentCitiesID = mIsoCode2Cities.get(iso);
        return true;
    }

    public LinkedList<Integer> getCurrentCitiesID() {
        return mCurrentCitiesID;
    }

    /**
     * Asks the network provider for a fix; the timeout task runs on the main thread unless a fix
     * or stopLocationUpdate comes first.
     */
    public boolean requestCurrentLocationExternalListener2(LocationListener listener, TimerTask timeout) {
        LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        // With the network provider off, nothing is registered and no timeout is posted.
        if (!lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            return false;
        }
        // Clears any earlier listener and timeout, so at most one request is pending.
        stopLocationUpdate();
        mListener = listener;
        mTimeoutTask = timeout;
        // Minimum time and distance 0 deliver every fix, with callbacks on the main looper.
        lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, listener, Looper.getMainLooper());
        // The TimerTask is posted as a Runnable on the handler, not scheduled on a Timer.
        mHandler.postDelayed(timeout, NETWORK_LOCATION_TIMEOUT);
        return true;
    }

    /**
     * Removes the pending listener; false when none is pending.
     */
    public boolean removeNetworkLocationListener2(String provider) {
        if (mListener == null || !LocationManager.NETWORK_PROVIDER.equals(provider)) {
            return false;
        }
        LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        lm.removeUpdates(mListener);
        // Cleared so a second call, from the timeout or stopLocationUpdate, returns false.
        mListener = null;
        return true;
    }

    public void stopLocationUpdate() {
        removeNetworkLocationListener2(LocationManager.NETWORK_PROVIDER);
        if (mTimeoutTask != null) {
            mHandler.removeCallbacks(mTimeoutTask);
            mTimeoutTask = null;
        }
    }

    /**
     * The lower-case country code of the point; "OK" with currentCityID set when location_map
     * holds exactly one city for it; null when no country is found.
     */
    public String findLocationNameUsingGC(double latitude, double longitude) {
        try {
            // Geocoder.getFromLocation is synchronous and asks for at most one address.
            List<Address> addresses = mGeocoder.getFromLocation(latitude, longitude, 1);
            if (addresses == null || addresses.isEmpty() || addresses.get(0).getCountryCode() == null) {
                return null;
            }
            String iso = addresses.get(0).getCountryCode().toLowerCase();
            LinkedList<Integer> cities = mIsoCode2Cities.get(iso);
            // A list of exactly one city gives "OK". Example: a country with cities [12, 13]
            // returns its ISO code instead.
            if (cities != null && cities.size() == 1) {
                currentCityID = cities.getFirst();
                return "OK";
            }
            return iso;
        } catch (Exception e) {
            Log.secE(TAG, "Geocoder", e);
            return null;
        }
    }

    public HashMap<String, LinkedList<Integer>> getIsoCode2CitiesMap() {
        // The live map is returned, so a caller's change alters later lookups.
        return mIsoCode2Cities;
    }

    public int getCurrentCityID() {
        return currentCityID;
    }
}
