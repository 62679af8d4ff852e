/*
 * Holds the fixed constants for the dual digital clock widget: index values for orientation,
 * day/night and upper/lower slot, plus tables that map those indexes to layout view ids and
 * drawable resources. Nothing here is computed or changed at run time. Each two-element table is
 * ordered so that the INDEX constants pick its entry.
 */
package com.sec.android.widgetapp.dualclockdigital;

public class DConst {
    
    /**
     * Orientation indexes; none of the tables in this class is laid out by orientation.
     */
    public static final int INDEX_PORT = 0;
    public static final int INDEX_LAND = 1;
    
    /**
     * Day/night indexes, matching the inner order of BACKGROUND, where the d-named drawable sits
     * at 0 and the n-named one at 1.
     */
    public static final int INDEX_DAY = 0;
    public static final int INDEX_NIGHT = 1;
    
    /**
     * Slot indexes: every two-element view-id array below keeps its Upper id at 0 and its Lower id
     * at 1, so HH_1ST[INDEX_LOWER] is R.id.LowerClockHour01.
     */
    public static final int INDEX_UPPER = 0;
    public static final int INDEX_LOWER = 1;

    /**
     * These single ids refer only to lower-slot views, so there is no upper counterpart to index.
     */
    public static final int ADD_IMAGE = R.id.LowerAddImage;

    public static final int CITY_AND_CLOCK_LAYOUT = R.id.LowerCityAndClockLayout;

    public static final int SET_CITY_LAYOUT = R.id.LowerSetCityLayout;

    public static final int SET_CITY_TEXT = R.id.LowerSetCityText;


    public static final int IMG_ADD = R.drawable.d_city2_plus;

    /**
     * Digit-to-drawable table: the image for digit d sits at index d, so NUMBERS[7] is
     * d_clock_n_7; any index outside 0..9 throws ArrayIndexOutOfBoundsException.
     */
    public static final int[] NUMBERS = { R.drawable.d_clock_n_0,
                                          R.drawable.d_clock_n_1,
                                          R.drawable.d_clock_n_2,
                                          R.drawable.d_clock_n_3,
                                          R.drawable.d_clock_n_4,
                                          R.drawable.d_clock_n_5,
                                          R.drawable.d_clock_n_6,
                                          R.drawable.d_clock_n_7,
                                          R.drawable.d_clock_n_8,
                                          R.drawable.d_clock_n_9 };

    public static final int[] DST_ICONS = { R.drawable.d_summer_icon1, R.drawable.d_summer_icon2 };

    /**
     * Indexed first by slot and then by day/night, so BACKGROUND[INDEX_LOWER][INDEX_NIGHT]
     * resolves to d_dualclock_bg_n_d.
     */
    public static final int[][] BACKGROUND = { { R.drawable.d_dualclock_bg_d_u, R.drawable.d_dualclock_bg_n_u },
        										{ R.drawable.d_dualclock_bg_d_d, R.drawable.d_dualclock_bg_n_d } };
    

    public static final int[] CITY_LAYOUT = { R.id.UpperCityLayout, R.id.LowerCityLayout };

    /**
     * Variant ids for the same slot, one array per combination of DST icon and AM/PM marker; a
     * caller must pick the array matching the extras it shows.
     */
    public static final int[] CITY_LAYOUT_WITH_DST = { R.id.UpperCityLayoutWithDst,
                                                              R.id.LowerCityLayoutWithDst };

    public static final int[] CITY_LAYOUT_WITH_AMPM = { R.id.UpperCityLayoutWithAmPm,
                                                              R.id.LowerCityLayoutWithAmPm };

    public static final int[] CITY_LAYOUT_WITH_DST_AMPM = { R.id.UpperCityLayoutWithDstAmPm,
                                                              R.id.LowerCityLayoutWithDstAmPm };

    public static final int[] CITY_TEXT = { R.id.UpperCityText, R.id.LowerCityText };

    public static final int[] CITY_TEXT_WITH_DST = { R.id.UpperCityTextWithDst, R.id.LowerCityTextWithDst };

    public static final int[] CITY_TEXT_WITH_AMPM = { R.id.UpperCityTextWithAmPm, R.id.LowerCityTextWithAmPm };

    public static final int[] CITY_TEXT_WITH_DST_AMPM = { R.id.UpperCityTextWithDstAmPm,
                                                              R.id.LowerCityTextWithDstAmPm };

    public static final int[] DST_IMAGE = { R.id.UpperDstImage, R.id.LowerDstImage };

    public static final int[] DST_IMAGE_WITH_DST_AMPM = { R.id.UpperDstImageWithDstAmPm,
                                                              R.id.LowerDstImageWithDstAmPm };

    public static final int[] AMPM_TEXT = { R.id.UpperAmPm, R.id.LowerAmPm };

    public static final int[] AMPM_TEXT_WITH_DST = { R.id.UpperAmPmWithDst, R.id.LowerAmPmWithDst };

    public static final int[] BG_LAYOUT = { R.id.UpperLayout, R.id.LowerLayout };

    /**
     * Holds the same two ids as BG_LAYOUT, so the background view of a slot is also its touch
     * target.
     */
    public static final int[] TOUCH_LAYOUT = { R.id.UpperLayout, R.id.LowerLayout };

    /**
     * Each slot's clock is split into five views: two hour digits, the colon and two minute
     * digits.
     */
    public static final int[] HH_1ST = { R.id.UpperClockHour01, R.id.LowerClockHour01 };

    public static final int[] HH_2ND = { R.id.UpperClockHour02, R.id.LowerClockHour02 };

    public static final int[] COLON = { R.id.UpperClockColon, R.id.LowerClockColon };

    public static final int[] MM_1ST = { R.id.UpperClockMinute01, R.id.LowerClockMinute01 };

    public static final int[] MM_2ND = { R.id.UpperClockMinute02, R.id.LowerClockMinute02 };
    
}
