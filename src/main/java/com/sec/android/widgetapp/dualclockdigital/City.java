/*
 * Loads the world-clock city catalogue from parallel string-array resources into static lookup
 * maps and an array, then serves sorted, filtered and searched views of it. loadCities must run
 * before loadCitiesID and before any lookup that walks getCitiesByRawOffset, because they read the
 * array it builds; the constructor and InitCity call them in that order. CityInfo holds one city's
 * name, country, time zone and raw UTC offset and formats that offset as GMT text. getCitiesByName
 * and getCitiesByGMT both replace the shared mCitiesByName array, which setupCityListByGMT then
 * re-sorts and filters against the search text held by WCCities.
 */
package com.sec.android.widgetapp.dualclockdigital;

import android.content.Context;
import android.os.SystemProperties;

import com.sec.android.app.CscFeature;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.Vector;

public class City {
    /**
     * Also used as the divider in pinyin sort keys, whatever the locale.
     */
    public static final String WC_CITY_COUNTRY_DIVIDER = ", ";

    /**
     * The divider between city and country in lookup keys and list labels: the Arabic comma for
     * "ar", WC_CITY_COUNTRY_DIVIDER otherwise.
     */
    static String divider() {
        return Locale.getDefault().getLanguage().equalsIgnoreCase("ar") ? Const.WC_CITY_COUNTRY_DIVIDER_ARABIC : WC_CITY_COUNTRY_DIVIDER;
    }
    /**
     * Last array built by getCitiesByName or getCitiesByGMT; setupCityListByGMT sorts it in place,
     * so one of those must have run first.
     */
    private static CityInfo[] mCitiesByName;
    /**
     * Cities in resource-array order, one slot per entry of R.array.Cities; nothing here sorts it.
     */
    private static CityInfo[] mCitiesByRawOffset;
    /**
     * Set only by the constructor; the lazy lookups pass it to InitCity when a map is still null.
     */
    private static Context mContext;
    /**
     * Keyed by city name; a repeated name's later entry is keyed by the name plus a trailing
     * space.
     */
    public static HashMap<String, CityInfo> cities = null;
    /**
     * Keyed by the parsed value from R.array.uniqueid.
     */
    public static HashMap<Integer, CityInfo> newCities = null;
    /**
     * Keyed by array position, not by unique ID, with the city name as value.
     */
    public static HashMap<Integer, String> citiesID = null;
    /**
     * Holds only the later entry of each repeated city name, keyed by the plain name.
     */
    public static HashMap<String, CityInfo> countries = null;
    /**
     * Keyed by name, locale divider and country, e.g. "Paris, France" outside Arabic.
     */
    public static HashMap<String, CityInfo> fullnameCities = null;

    public static class CityInfo {
        public String country;
        public int nationalFlag;
        public int nationalFlagCountryID;
        private String mCountry_pinyin;
        private String mName_pinyin;
        public String name;
        public int rawOffset;
        public String timeZoneID;
        private TimeZone timeZone = null;
        public int uniqueID;

        /**
         * nationalFlagCountryID receives the index into the country array, and loadCities always
         * passes -1 for nationalFlag.
         */
        CityInfo(String name, String country, String timeZoneID, int rawOffset, int uniqueID, int nationalFlag, int nationalFlagCountryID) {
            this.name = name;
            this.country = country;
            this.timeZoneID = timeZoneID;
            this.rawOffset = rawOffset;
            this.uniqueID = uniqueID;
            this.nationalFlag = nationalFlag;
            this.nationalFlagCountryID = nationalFlagCountryID;
        }

        public String getName_pinyin() {
            return this.mName_pinyin;
        }

        public String getCountry_pinyin() {
            return this.mCountry_pinyin;
        }

        public void setPinYin(String name_pinyin, String country_pinyin) {
            this.mName_pinyin = name_pinyin;
            this.mCountry_pinyin = country_pinyin;
        }

        /**
         * Integer division truncates toward zero, so the hour keeps the offset's sign and minutes
         * come from the remainder. For 19800000 ms: 5 hours, remainder 1800000, giving "GMT+5:30";
         * for -12600000: "GMT-3:30". Whole hours add no minutes, e.g. "GMT+9".
         */
        public String getGMT() {
            String GMT = "GMT";
            if (this.rawOffset / 3600000 >= 0) {
                GMT = GMT + "+";
            }
            // Arabic and Farsi go through String.format, which formats the digits in the default
            // locale, while other languages use Integer.toString.
            if (Locale.getDefault().getLanguage().equalsIgnoreCase("ar") || Locale.getDefault().getLanguage().equalsIgnoreCase("fa")) {
                GMT = GMT + String.format("%d", this.rawOffset / 3600000);
                if (this.rawOffset % 3600000 > 0 || this.rawOffset % 3600000 < 0) {
                    GMT = GMT + ":" + String.format("%d", Math.abs((this.rawOffset % 3600000) / 60000));
                }
            } else {
                GMT = GMT + Integer.toString(this.rawOffset / 3600000);
                if (this.rawOffset % 3600000 > 0 || this.rawOffset % 3600000 < 0) {
                    GMT = GMT + ":" + Integer.toString(Math.abs((this.rawOffset % 3600000) / 60000));
                }
            }
            return GMT;
        }

        /**
         * Only positive hours get an explicit "+"; zero yields "0" and negatives carry their own
         * "-". Minutes are dropped, so 19800000 gives "+5".
         */
        public String getGMT_text() {
            String minus = "";
            int Hour = this.rawOffset / 3600000;
            if (Hour > 0) {
                minus = "+";
            }
            return minus + Integer.toString(Hour);
        }

        /**
         * Reads through the cache without filling it; getOffset is what stores it.
         */
        public TimeZone getTimeZone() {
            return this.timeZone != null ? this.timeZone : TimeZone.getTimeZone(this.timeZoneID);
        }

        public int getGMT_num() {
            return this.rawOffset / 3600000;
        }

        public void setTimeZone(TimeZone timeZone) {
            this.timeZone = timeZone;
        }

        public void setUniqueID(int uniqueID) {
            this.uniqueID = uniqueID;
        }

        public int getUniqueID() {
            return this.uniqueID;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return this.name;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public String getCountry() {
            return this.country;
        }

        public String getTimeZoneID() {
            return this.timeZoneID;
        }

        /**
         * Hours as a fraction, e.g. 19800000 gives 5.5.
         */
        public float getRawOffset() {
            return this.rawOffset / 3600000.0f;
        }

        public int getRawOffsetMillis() {
            return this.rawOffset;
        }

        /**
         * Unlike getRawOffset, this uses the current instant, so daylight saving is included; the
         * zone is looked up once and cached.
         */
        public float getOffset() {
            long now = System.currentTimeMillis();
            if (this.timeZone == null) {
                this.timeZone = TimeZone.getTimeZone(this.timeZoneID);
            }
            return this.timeZone.getOffset(now) / 3600000.0f;
        }
    }

    public City(Context context) {
        loadCities(context);
        loadCitiesID(context);
        mContext = context;
    }

    /**
     * Rebuilds the maps without touching mContext, so the lazy lookups rely on the constructor
     * having run once.
     */
    public static void InitCity(Context context) {
        loadCities(context);
        loadCitiesID(context);
    }

    /**
     * Every map is replaced by a fresh instance instead of being refilled, so callers holding an
     * old reference keep the old contents.
     */
    public static synchronized void loadCities(Context context) {
        if (cities != null) {
            cities.clear();
            cities = null;
        }
        if (countries != null) {
            countries.clear();
            countries = null;
        }
        countries = new HashMap<>();
        cities = new HashMap<>();
        if (fullnameCities != null) {
            fullnameCities.clear();
            fullnameCities = null;
        }
        if (newCities != null) {
            newCities.clear();
            newCities = null;
        }
        citiesID = new HashMap<>();
        newCities = new HashMap<>();
        fullnameCities = new HashMap<>();
        // The Cities, MappingTables, TimeZone and uniqueid arrays are read in parallel by index;
        // MappingTables holds an index into Countries.
        String[] cityname = context.getResources().getStringArray(R.array.Cities);
        String[] mappingtable = context.getResources().getStringArray(R.array.MappingTables);
        String[] country = context.getResources().getStringArray(R.array.Countries);
        String[] timezones = context.getResources().getStringArray(R.array.TimeZone);
        String[] cityuniqueid = context.getResources().getStringArray(R.array.uniqueid);
        String[] cityname_pinyin = null;
        String[] countries_pinyin = null;
        // Under this feature flag, country entry 33 becomes empty, so cities mapped to it show no
        // country.
        if (CscFeature.getInstance().getEnableStatus("CscFeature_Clock_DisableIsraelCountry")) {
            country[33] = "";
        }
        // Pinyin arrays load only when the language is "zh"; otherwise the pinyin fields stay
        // null.
        if (Locale.getDefault().getLanguage().equals(Locale.CHINA.getLanguage())) {
            cityname_pinyin = context.getResources().getStringArray(R.array.CitiesPinyin);
            countries_pinyin = context.getResources().getStringArray(R.array.CountriesPinyin);
        }
        // Entry 171 is always blanked, so cities mapped to 171 get an empty country string.
        country[171] = "";
        mCitiesByRawOffset = new CityInfo[cityname.length];
        try {
            for (int i = 0; i < mCitiesByRawOffset.length; i++) {
                String name = cityname[i];
                int mappingValue = Integer.parseInt(mappingtable[i]);
                // With this flag, mapping 64 is redirected to 171 when ro.csc.countryiso_code is
                // "HK", else to 17; with 171 blanked above, HK devices show those cities without a
                // country.
                if (CscFeature.getInstance().getEnableStatus("CscFeature_Clock_ReplaceNameTaiwanWithTaipei") && mappingValue == 64) {
                    if (SystemProperties.get("ro.csc.countryiso_code").equals("HK")) {
                        mappingValue = 171;
                    } else {
                        mappingValue = 17;
                    }
                }
                String country_name = country[mappingValue];
                TimeZone tz = TimeZone.getTimeZone(timezones[i]);
                // The raw offset comes from the zone's standard offset, ignoring daylight saving.
                CityInfo city = new CityInfo(name, country_name, timezones[i], tz.getRawOffset(), Integer.parseInt(cityuniqueid[i]), -1, mappingValue);
                if (Locale.getDefault().getLanguage().equals(Locale.CHINA.getLanguage())) {
                    city.setPinYin(cityname_pinyin[i], countries_pinyin[mappingValue]);
                }
                // A repeated city name is stored under the name with a trailing space
                if (cities.containsKey(name)) {
                    cities.put(name + " ", city);
                    countries.put(name, city);
                } else {
                    cities.put(name, city);
                }
                // A repeated unique ID overwrites the earlier city in newCities.
                newCities.put(Integer.valueOf(cityuniqueid[i]), city);
                mCitiesByRawOffset[i] = city;
                // The divider follows the locale at load time; a later language change makes these
                // keys differ from the labels built by divider().
                fullnameCities.put(name + divider() + country_name, city);
            }
        } catch (IndexOutOfBoundsException e) {
            e.toString();
        } catch (Exception e2) {
            e2.toString();
        }
    }

    /**
     * Reads mCitiesByRawOffset's length, so loadCities must have run first.
     */
    public static synchronized void loadCitiesID(Context context) {
        if (citiesID != null) {
            citiesID.clear();
            citiesID = null;
        }
        citiesID = new HashMap<>();
        String[] cityname = context.getResources().getStringArray(R.array.Cities);
        for (int i = 0; i < mCitiesByRawOffset.length; i++) {
            citiesID.put(i, cityname[i]);
        }
    }

    /**
     * Cities are ordered by the natural String order of "name, country" keys, or pinyin keys for
     * "zh". Cities with identical keys collapse into one, the later one winning in the Hashtable.
     */
    public static CityInfo[] getCitiesByName() {
        TreeSet<String> ts = new TreeSet<>();
        Hashtable<String, CityInfo> ht = new Hashtable<>();
        for (CityInfo c : getCitiesByRawOffset()) {
            if (Locale.getDefault().getLanguage().equals(Locale.CHINA.getLanguage())) {
                ts.add(c.getName_pinyin() + WC_CITY_COUNTRY_DIVIDER + c.getCountry_pinyin());
                ht.put(c.getName_pinyin() + WC_CITY_COUNTRY_DIVIDER + c.getCountry_pinyin(), c);
            } else if (c != null) {
                String str = divider();
                ts.add(c.getName() + str + c.getCountry());
                ht.put(c.getName() + str + c.getCountry(), c);
            }
        }
        Iterator<String> it = ts.iterator();
        CityInfo[] c = new CityInfo[ts.size()];
        int n = 0;
        while (it.hasNext()) {
            c[n++] = ht.get(it.next());
        }
        // Shared with setupCityListByGMT, which sorts this array in place.
        mCitiesByName = c;
        return c;
    }

    /**
     * Names are de-duplicated as in loadCities, the TreeSet gives alphabetical order, then
     * Arrays.sort, which is stable for objects, orders by raw offset descending, keeping names
     * alphabetical within one offset.
     */
    public static CityInfo[] getCitiesByGMT() {
        TreeSet<String> ts = new TreeSet<>();
        Hashtable<String, CityInfo> ht = new Hashtable<>();
        for (CityInfo c : getCitiesByRawOffset()) {
            if (ts.contains(c.name)) {
                ts.add(c.name + " ");
                ht.put(c.name + " ", c);
            } else {
                ts.add(c.name);
                ht.put(c.name, c);
            }
        }
        Comparator<CityInfo> com1 = new Comparator<CityInfo>() {
            public int compare(CityInfo c1, CityInfo c2) {
                int off1 = 0;
                int off2 = 0;
                try {
                    off1 = c1.getRawOffsetMillis();
                    off2 = c2.getRawOffsetMillis();
                    if (off1 != off2) {
                        // Larger offset first: a +9h city sorts before a -5h one; offsets within a
                        // day cannot overflow the subtraction.
                        return off2 - off1;
                    }
                    return 0;
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    return 0;
                }
            }
        };
        Iterator<String> it = ts.iterator();
        CityInfo[] c = new CityInfo[ts.size()];
        int n = 0;
        while (it.hasNext()) {
            c[n++] = ht.get(it.next());
        }
        try {
            Arrays.sort(c, com1);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        mCitiesByName = c;
        return c;
    }

    /**
     * Returns the position of the name among the distinct names in alphabetical order. When the
     * name is absent the loop runs out and the result equals the set size.
     */
    public static int getIndexNumByName(String city) {
        int index = 0;
        TreeSet<String> ts = new TreeSet<>();
        for (CityInfo c : getCitiesByRawOffset()) {
            ts.add(c.name);
        }
        Iterator<String> it = ts.iterator();
        String[] c = new String[ts.size()];
        while (it.hasNext()) {
            c[index] = it.next();
            if (city.equals(c[index])) {
                break;
            }
            index++;
        }
        return index;
    }

    /**
     * Position of the unique ID within getCitiesByName order; an unknown ID returns the array
     * length.
     */
    public static int getCityPositionByID(int id) {
        int exactId = 0;
        Vector<Integer> vId = new Vector<>();
        CityInfo[] city = getCitiesByName();
        for (CityInfo c : city) {
            vId.add(c.uniqueID);
        }
        Iterator<Integer> it = vId.iterator();
        while (it.hasNext()) {
            if (id == it.next().intValue()) {
                break;
            }
            exactId++;
        }
        return exactId;
    }

    /**
     * Sorts every value in cities, including trailing-space duplicates, by raw offset descending
     * and then by name ascending. The name test is inverted twice: d < 0 means city1's name is
     * larger, so city1 goes after.
     */
    public static CityInfo[] getCitiesByOffset() {
        CityInfo[] c = cities.values().toArray(new CityInfo[0]);
        Arrays.sort(c, new Comparator<CityInfo>() {
            public int compare(CityInfo city1, CityInfo city2) {
                TimeZone tz1 = city1.getTimeZone();
                TimeZone tz2 = city2.getTimeZone();
                int offset1 = tz1.getRawOffset();
                int offset2 = tz2.getRawOffset();
                if (offset1 != offset2) {
                    return offset2 - offset1;
                }
                int d = city2.name.compareTo(city1.name);
                if (d < 0) {
                    return 1;
                }
                if (d > 0) {
                    return -1;
                }
                return 0;
            }
        });
        return c;
    }

    /**
     * First city in resource order whose raw offset matches exactly; "" when none does.
     */
    public static String findCityByOffset(int offset) {
        for (CityInfo c : getCitiesByRawOffset()) {
            if (c.rawOffset == offset) {
                return c.name;
            }
        }
        return "";
    }

    /**
     * Filtering keeps a city when its name or country starts with the search text, ignoring case,
     * or when WCCities.matchLastString accepts it; empty text keeps every city. The sort is
     * stable, so cities sharing an offset keep the order mCitiesByName already had.
     */
    public static ArrayList<ListItem> setupCityListByGMT() {
        ArrayList<ListItem> items = new ArrayList<>();
        Comparator<CityInfo> com1 = new Comparator<CityInfo>() {
            public int compare(CityInfo c1, CityInfo c2) {
                int off1 = c1.getRawOffsetMillis();
                int off2 = c2.getRawOffsetMillis();
                if (off1 != off2) {
                    return off2 - off1;
                }
                return 0;
            }
        };
        Arrays.sort(mCitiesByName, com1);
        String txt = WCCities.mSearchView.getText().toString();
        String lowerCaseMatcher = txt.toLowerCase();
        for (CityInfo c : mCitiesByName) {
            if (c.getName().toLowerCase().startsWith(lowerCaseMatcher) || WCCities.matchLastString(c.getName(), txt) || WCCities.matchLastString(c.getCountry(), txt) || c.getCountry().toLowerCase().startsWith(lowerCaseMatcher)) {
                items.add(new ListItem(c.getName() + divider() + c.getCountry(), c.getGMT(), c.getRawOffsetMillis()));
            }
        }
        return items;
    }

    /**
     * One StringBuffer is reused for every label and emptied after each item, so labels never run
     * together.
     */
    public static ArrayList<ListItem> setupCityListByName() {
        StringBuffer sb = new StringBuffer();
        CityInfo[] city = getCitiesByName();
        ArrayList<ListItem> items = new ArrayList<>();
        String txt = WCCities.mSearchView.getText().toString();
        String lowerCaseMatcher = txt.toLowerCase();
        for (CityInfo c : city) {
            if (c.getName().toLowerCase().startsWith(lowerCaseMatcher) || WCCities.matchLastString(c.getName(), txt) || WCCities.matchLastString(c.getCountry(), txt) || c.getCountry().toLowerCase().startsWith(lowerCaseMatcher)) {
                sb.append(c.getName());
                sb.append(divider());
                sb.append(c.getCountry());
                items.add(new ListItem(sb.toString(), c.getGMT(), c.getRawOffsetMillis(), c.getUniqueID()));
                sb.setLength(0);
            }
        }
        return items;
    }

    /**
     * An exact zone-ID match wins; only when none exists does the first city with the same raw
     * offset serve.
     */
    public static String findCityByTimezoneID(String tzid, int _offset) {
        for (CityInfo c : getCitiesByRawOffset()) {
            if (c.timeZoneID.equals(tzid)) {
                return c.name;
            }
        }
        return findCityByOffset(_offset);
    }

    /**
     * Returns 0 both when the name is missing and for a GMT+0 city, so callers cannot tell them
     * apart.
     */
    public static int findOffsetByName(String name) {
        int off = 0;
        for (CityInfo c : getCitiesByRawOffset()) {
            if (c.name.equals(name)) {
                off = c.rawOffset;
                break;
            }
        }
        return off;
    }

    /**
     * Both raw offset and zone ID must match; "" otherwise.
     */
    public static String findcityByoffset_ID(int off, String ID) {
        for (CityInfo c : getCitiesByRawOffset()) {
            if (c.rawOffset == off && c.timeZoneID.equals(ID)) {
                return c.name;
            }
        }
        return "";
    }

    public static CityInfo[] getCitiesByRawOffset() {
        return mCitiesByRawOffset;
    }

    /**
     * Same search as findCityByOffset but returns the object, or null when nothing matches.
     */
    public static CityInfo findCity_objectByOffset(int offset) {
        for (CityInfo city : getCitiesByRawOffset()) {
            if (city.rawOffset == offset) {
                return city;
            }
        }
        return null;
    }

    /**
     * A repeated name must be looked up with its trailing space to reach the later entry.
     */
    public static CityInfo findCity_objectByName(String city) {
        if (cities == null) {
            InitCity(mContext);
        }
        return cities.get(city);
    }

    /**
     * Only names that occurred more than once are found here, returning their later entry; null
     * before loadCities has run.
     */
    public static CityInfo findCity_objectByName(String city, String country) {
        if (countries == null) {
            return null;
        }
        return countries.get(city);
    }

    /**
     * citiesID is keyed by array position, so the argument is matched against those positions;
     * null when either side is null or nothing matches.
     */
    public static String findCity_objectByUniqueID(Integer cityUniqueID) {
        String s = null;
        if (!(citiesID == null || cityUniqueID == null)) {
            s = citiesID.get(cityUniqueID);
        }
        return s;
    }

    public static CityInfo findCity_objectByFullName(String fullname) {
        if (fullnameCities == null) {
            InitCity(mContext);
        }
        return fullnameCities.get(fullname);
    }

    public static CityInfo findCityInfo_objectByUniqueID(Integer cityUniqueID) {
        if (newCities == null) {
            InitCity(mContext);
        }
        return newCities.get(cityUniqueID);
    }

    /**
     * Labels hold the name only, in getCitiesByName order.
     */
    public static ArrayList<ListItem> getCitiesName() {
        CityInfo[] city = getCitiesByName();
        ArrayList<ListItem> items = new ArrayList<>();
        for (CityInfo c : city) {
            items.add(new ListItem(c.getName()));
        }
        return items;
    }

    /**
     * For "zh" the list holds pinyin names in pinyin key order; otherwise display names.
     */
    public static ArrayList<String> getCitiesOrderByName() {
        CityInfo[] city = getCitiesByName();
        ArrayList<String> items = new ArrayList<>();
        if (Locale.getDefault().getLanguage().equals(Locale.CHINA.getLanguage())) {
            for (CityInfo c : city) {
                items.add(c.getName_pinyin());
            }
        } else {
            for (CityInfo c : city) {
                items.add(c.getName());
            }
        }
        return items;
    }

    /**
     * Display names in descending raw-offset order.
     */
    public static ArrayList<String> getCitiesOrderByGmt() {
        CityInfo[] city = getCitiesByGMT();
        ArrayList<String> items = new ArrayList<>();
        for (CityInfo c : city) {
            items.add(c.getName());
        }
        return items;
    }
}
