/*
 * Static helpers that record text, visibility, colors and date formats on a RemoteViews for one
 * half of a two-clock widget, where the boolean pos picks the upper views when true and the lower
 * ones when false. Almost every method picks its color the same way: a single widget text color
 * when the FHD_double or 360dp-xxxhdpi resource flag is set and the product name lacks a fixed
 * substring, otherwise black from 06:00 up to 17:59 and the normal color for the rest of the day,
 * read from the passed Calendar. No state is kept between calls. A RemoteViews only records
 * actions, so the caller must still hand it to the widget manager for any of this to show.
 */
package com.sec.android.widgetapp.dualclockdigital;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.os.SystemProperties;
import android.text.format.DateFormat;
import android.util.secutil.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import java.util.Calendar;
import java.util.Locale;

public class DigitalDualClockDraw {
	/**
	 * Log tag shared by every method here.
	 */
	public static String TAG = "DigitalDualClockDraw";

	/**
	 * Sets the background of one clock half, or of the whole widget, plus the divider color.
	 */
	public static void drawBg(Context context, RemoteViews rv, Calendar c,boolean pos) {
		Log.secD(TAG, "drawBg()");
        String mCheckProduct = SystemProperties.get("ro.product.name");
		// With the high-density flag set, a single background goes on R.id.main and neither half
		// layout is touched, so pos has no effect on this branch.
		if ((isFHD_double(context) || is360XXXhdpi(context))
		    && !mCheckProduct.contains("lentislte")) {
			rv.setInt(R.id.main, "setBackgroundResource", R.drawable.widget_dual_bg);
		} 		
		else {
		int bg;
		int hour = c.get(Calendar.HOUR_OF_DAY);
			// Day runs from hour 6 up to 17 inclusive: hour 18 gives the night background, and so
			// does hour 5.
			if (hour >= 6 && hour < 18) {
				bg = R.drawable.dual_clock_bg_day;
			} else {
				bg = R.drawable.dual_clock_bg_night;
			}
			rv.setInt(pos?R.id.UpperLayout:R.id.LowerLayout, "setBackgroundResource", bg);
		}	
		// Runs on both branches, so the divider color is reset on every call.
		rv.setInt(R.id.MiddleLine, "setBackgroundResource", R.color.dualclockdigital_divider);
	}

	/**
	 * Colors the clock text of one half and makes it visible; the time text itself is not set
	 * here.
	 */
	public static void drawTime(Context context, RemoteViews rv, Calendar c,boolean pos) {
		Log.secD(TAG, "drawTime()");

        String mCheckProduct = SystemProperties.get("ro.product.name");
		
		if ((isFHD_double(context) || is360XXXhdpi(context))
		    && !mCheckProduct.contains("lentislte")) {
			rv.setTextColor(pos?R.id.UpperClockText:R.id.LowerClockText, context.getResources().getColor(
					R.color.widget_text_color));
		} else {
			int hour = c.get(Calendar.HOUR_OF_DAY);
			if (hour >= 6 && hour < 18) {
				rv.setTextColor(pos?R.id.UpperClockText:R.id.LowerClockText, context.getResources().getColor(
						R.color.black));
			} else {
				rv.setTextColor(pos?R.id.UpperClockText:R.id.LowerClockText, context.getResources().getColor(
						R.color.normal));
			}
		}
		// Visibility is forced on after the color, whichever color branch ran.
		rv.setViewVisibility(pos?R.id.UpperClockText:R.id.LowerClockText, View.VISIBLE);
		Log.secD(TAG, "drawTime() end");
	}

	/**
	 * Sizes, places and colors the AM/PM marker of one half; the marker text is not set here.
	 */
	public static void drawAmPm(Context context, RemoteViews rv, boolean mIsSpan4Widget, boolean pos,
	    Calendar c) {
		String productName = SystemProperties.get("ro.product.name");
		String mCheckCustom = SystemProperties.get("persist.sys.flipfontpath");
		// Both size overrides apply only to the narrower widget (mIsSpan4Widget false); when the
		// font check and the country check both match, the 11dip size set second wins over 13dip.
		if (mCheckCustom.contains("Kaiti") && !mIsSpan4Widget){
			if(pos){
		      rv.setTextViewTextSize(R.id.UpperAmPm, TypedValue.COMPLEX_UNIT_DIP, 13);
		    }
		    else{
		      rv.setTextViewTextSize(R.id.LowerAmPm, TypedValue.COMPLEX_UNIT_DIP, 13);
		    }
	    }
		// The country code is compared case-insensitively, so "hk" and "HK" both match.
		if ((Locale.getDefault().getCountry().equalsIgnoreCase("HK") || Locale.getDefault().getCountry()
		    .equalsIgnoreCase("SG") || Locale.getDefault().getCountry().equalsIgnoreCase("TW"))
		    && !mIsSpan4Widget){
			if(pos){
		      rv.setTextViewTextSize(R.id.UpperAmPm, TypedValue.COMPLEX_UNIT_DIP, 11);
		    }
		    else{
		      rv.setTextViewTextSize(R.id.LowerAmPm, TypedValue.COMPLEX_UNIT_DIP, 11);
		    }
	    }

		// Exactly one of the two AM/PM views (left or right of the time) is shown, chosen by
		// DualClockUtils.isLeftAMPM().
		if (DualClockUtils.isLeftAMPM()) {
			rv.setViewVisibility(pos?R.id.UpperAmPm:R.id.LowerAmPm, View.GONE);
			rv.setViewVisibility(pos?R.id.UpperAmPm_left:R.id.LowerAmPm_left, View.VISIBLE);
		} else {
			rv.setViewVisibility(pos?R.id.UpperAmPm_left:R.id.LowerAmPm_left, View.GONE);
			rv.setViewVisibility(pos?R.id.UpperAmPm:R.id.LowerAmPm, View.VISIBLE);
		}
        	// Both AM/PM views are colored, including the hidden one, so switching sides later
        	// shows the right color without another call.
        	if ((isFHD_double(context) || is360XXXhdpi(context))
		    && !productName.contains("lentislte")) {				  
			rv.setTextColor(pos?R.id.UpperAmPm:R.id.LowerAmPm, context.getResources().getColor(
					R.color.widget_text_color));
			rv.setTextColor(pos?R.id.UpperAmPm_left:R.id.LowerAmPm_left, context.getResources().getColor(
					R.color.widget_text_color));
		} else {
			int hour = c.get(Calendar.HOUR_OF_DAY);
			if (hour >= 6 && hour < 18) {
				rv.setTextColor(pos?R.id.UpperAmPm:R.id.LowerAmPm, context.getResources().getColor(
						R.color.black));
				rv.setTextColor(pos?R.id.UpperAmPm_left:R.id.LowerAmPm_left, context.getResources().getColor(
						R.color.black));
			} else {
				rv.setTextColor(pos?R.id.UpperAmPm:R.id.LowerAmPm, context.getResources().getColor(
						R.color.normal));
				rv.setTextColor(pos?R.id.UpperAmPm_left:R.id.LowerAmPm_left, context.getResources().getColor(
						R.color.normal));
			}
		}
	}

	/**
	 * Sets the city name and its color on the view given by cityTextId, so the caller picks which
	 * slot and layout variant is drawn.
	 */
	public static void drawCityText(Context context, RemoteViews rv, int cityTextId, String cityName,
	    Calendar c) {
		Log.secD(TAG, "drawCityText()");
		rv.setTextViewText(cityTextId, cityName);

        String mCheckProduct = SystemProperties.get("ro.product.name");
		if ((isFHD_double(context) || is360XXXhdpi(context))
		    && !mCheckProduct.contains("lentislte")) {					
			rv.setTextColor(cityTextId, context.getResources().getColor(R.color.widget_text_color));
		} else {
			int hour = c.get(Calendar.HOUR_OF_DAY);
			if (hour >= 6 && hour < 18){
				rv.setTextColor(cityTextId, context.getResources().getColor(R.color.black));
			}else{
	              		rv.setTextColor(cityTextId, context.getResources().getColor(R.color.normal));
			}
	    	}
	}

	/**
	 * Shows or hides the DST icon of one half; dstOffset is tested only for sign.
	 */
	public static void drawDst(Context context, RemoteViews rv, int dstImageId, int dstOffset, Calendar c) {
		Log.secD(TAG, "drawDst()");
		// An id of 0 means there is no DST view to update, so the method returns before touching
		// any view.
		if (dstImageId == 0) {
			return;
		}
		// Any positive offset shows the icon; zero or a negative offset hides it with GONE, so it
		// takes no space.
		if (dstOffset > 0) {
			rv.setViewVisibility(dstImageId, View.VISIBLE);
			// The icon is tinted by drawableToBitmap into a new bitmap on each call rather than by
			// a color on the view.
			Drawable dstImage = context.getResources().getDrawable(R.drawable.dualclock_dst_night);
			String mCheckProduct = SystemProperties.get("ro.product.name");
				if ((isFHD_double(context) || is360XXXhdpi(context))
		    && !mCheckProduct.contains("lentislte")) {							
				rv.setImageViewBitmap(
						dstImageId,
						drawableToBitmap(dstImage, context.getResources().getColor(
								R.color.widget_text_color)));
			} else {
				int hour = c.get(Calendar.HOUR_OF_DAY);
				if (hour >= 6 && hour < 18) {
					rv.setImageViewBitmap(dstImageId,
					    drawableToBitmap(dstImage, context.getResources().getColor(R.color.black)));
				} else {
					rv.setImageViewBitmap(dstImageId,
					    drawableToBitmap(dstImage, context.getResources().getColor(R.color.normal)));
				}
			}
		} else {
			rv.setViewVisibility(dstImageId, View.GONE);
		}
	}

	/**
	 * Same as DrawDate except for the patterns in the de/my and default branches: the weekday is
	 * written in full for de/my, and the default pattern breaks the line after the weekday.
	 */
	public static void DrawDate_extend(Context context, RemoteViews rv, String tag, boolean pos, Calendar c) {
		Log.secD(TAG, "DrawDate_extend()");

		// The target view must expose setTimeZone, setFormat12Hour and setFormat24Hour, as
		// TextClock does; tag is passed as the time zone id, so the date follows that zone rather
		// than the device's.
		rv.setString(pos?R.id.date_text_Upper:R.id.date_text_Lower, "setTimeZone", tag);
		// For Korean the field order comes from getBestDateTimePattern for the locale. Every
		// branch sets the 12-hour and 24-hour formats to the same pattern, so the device's 24-hour
		// setting does not change the date shown.
		if (Locale.getDefault().getLanguage().equals(Locale.KOREA.getLanguage())) {
			rv.setCharSequence(pos?R.id.date_text_Upper:R.id.date_text_Lower, "setFormat12Hour", DateFormat.getBestDateTimePattern(
					Locale.getDefault(), "EEEE d MMMM"));
			rv.setCharSequence(pos?R.id.date_text_Upper:R.id.date_text_Lower, "setFormat24Hour", DateFormat.getBestDateTimePattern(
					Locale.getDefault(), "EEEE d MMMM"));
		} else if (Locale.getDefault().getLanguage().equalsIgnoreCase("de")
		    || Locale.getDefault().getLanguage().equalsIgnoreCase("my")) {
			rv.setCharSequence(pos?R.id.date_text_Upper:R.id.date_text_Lower, "setFormat12Hour", "EEEE d MMMM");
		    rv.setCharSequence(pos?R.id.date_text_Upper:R.id.date_text_Lower, "setFormat24Hour", "EEEE d MMMM");
		} else {
			rv.setCharSequence(pos?R.id.date_text_Upper:R.id.date_text_Lower, "setFormat12Hour",
			    "EEE, \nd MMMM");
			rv.setCharSequence(pos?R.id.date_text_Upper:R.id.date_text_Lower, "setFormat24Hour",
			    "EEE, \nd MMMM");
		}
		rv.setViewVisibility(pos?R.id.date_text_Upper:R.id.date_text_Lower, View.VISIBLE);
		String mCheckProduct = SystemProperties.get("ro.product.name");
		if ((isFHD_double(context) || is360XXXhdpi(context))
		    && !mCheckProduct.contains("lentislte")) {
		
			rv.setTextColor(pos?R.id.date_text_Upper:R.id.date_text_Lower, context.getResources().getColor(R.color.widget_text_color));
		} else {
			int hour = c.get(Calendar.HOUR_OF_DAY);
			if (hour >= 6 && hour < 18) {
				rv.setTextColor(pos?R.id.date_text_Upper:R.id.date_text_Lower, context.getResources().getColor(R.color.black));
				
			} else {
				rv.setTextColor(pos?R.id.date_text_Upper:R.id.date_text_Lower, context.getResources().getColor(R.color.normal));
				
			}
		}
	}

	/**
	 * Sets the time zone, date pattern, visibility and color of one half's date view.
	 */
	public static void DrawDate(Context context, RemoteViews rv, String tag, boolean pos, Calendar c) {
		Log.secD(TAG, "DrawDate()");
		rv.setString(pos?R.id.date_text_Upper:R.id.date_text_Lower, "setTimeZone", tag);
		if (Locale.getDefault().getLanguage().equals(Locale.KOREA.getLanguage())) {
			rv.setCharSequence(pos?R.id.date_text_Upper:R.id.date_text_Lower, "setFormat12Hour", DateFormat.getBestDateTimePattern(
			    Locale.getDefault(), "EEEE d MMMM"));
			rv.setCharSequence(pos?R.id.date_text_Upper:R.id.date_text_Lower, "setFormat24Hour", DateFormat.getBestDateTimePattern(
			    Locale.getDefault(), "EEEE d MMMM"));
		} else if (Locale.getDefault().getLanguage().equalsIgnoreCase("de")
		    || Locale.getDefault().getLanguage().equalsIgnoreCase("my")) {
			// For de/my the short weekday is used with no comma; other non-Korean locales get
			// "EEE, d MMMM".
			rv.setCharSequence(pos?R.id.date_text_Upper:R.id.date_text_Lower, "setFormat12Hour", "EEE d MMMM");
			rv.setCharSequence(pos?R.id.date_text_Upper:R.id.date_text_Lower, "setFormat24Hour", "EEE d MMMM");
		} else {
			rv.setCharSequence(pos?R.id.date_text_Upper:R.id.date_text_Lower, "setFormat12Hour",
			    "EEE, d MMMM");
			rv.setCharSequence(pos?R.id.date_text_Upper:R.id.date_text_Lower, "setFormat24Hour",
			    "EEE, d MMMM");	
		}
		rv.setViewVisibility(pos?R.id.date_text_Upper:R.id.date_text_Lower, View.VISIBLE);
		String mCheckProduct = SystemProperties.get("ro.product.name");
		if ((isFHD_double(context) || is360XXXhdpi(context))
		    && !mCheckProduct.contains("lentislte")) {				
			rv.setTextColor(pos?R.id.date_text_Upper:R.id.date_text_Lower, context.getResources().getColor(R.color.widget_text_color));
		} else {
			int hour = c.get(Calendar.HOUR_OF_DAY);
			if (hour >= 6 && hour < 18) {
			
				rv.setTextColor(pos?R.id.date_text_Upper:R.id.date_text_Lower, context.getResources().getColor(R.color.black));
				
			} else {
				rv.setTextColor(pos?R.id.date_text_Upper:R.id.date_text_Lower, context.getResources().getColor(R.color.normal));			
			}
		}		
	}

	/**
	 * Returns a new bitmap of the drawable with every pixel's RGB replaced by color and its alpha
	 * kept.
	 */
	public static Bitmap drawableToBitmap(Drawable drawable, int color) {
		// Bitmap.createBitmap throws IllegalArgumentException if either dimension is not positive,
		// so the drawable must report real sizes.
		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getMinimumHeight(),
				Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		// LightingColorFilter multiplies RGB by the first value and then adds the second; with a
		// multiplier of 0 every channel becomes the channel of color, so the shape keeps its
		// outline and turns one solid color.
		drawable.setColorFilter(new LightingColorFilter(0x000000, color));
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * True when either of two ro.build.scafe values matches, or ro.product.name equals one of two
	 * names or starts with one of two prefixes. Each check reads the system property afresh.
	 */
	public static boolean isK() {
        return SystemProperties.get("ro.build.scafe").equals("americano") ||
        		SystemProperties.get("ro.build.scafe").equals("capuccino") ||
        		SystemProperties.get("ro.product.name").startsWith("m2") ||
        		SystemProperties.get("ro.product.name").equals("slte") ||
        		SystemProperties.get("ro.product.name").equals("vasta") ||
        		SystemProperties.get("ro.product.name").startsWith("tr");
    }
    /**
     * True when ro.product.name starts with one of three prefixes or ro.product.model starts with
     * one of two model prefixes.
     */
    public static boolean isT() {
        return SystemProperties.get("ro.product.name").startsWith("tr") ||
        	SystemProperties.get("ro.product.name").startsWith("tb") ||
           	SystemProperties.get("ro.product.name").startsWith("a7") ||
           	SystemProperties.get("ro.product.model").startsWith("SC-01G") ||
           	SystemProperties.get("ro.product.model").startsWith("SCL24");
    }
    
    /**
     * Each of these flags is read from a boolean resource, so its value follows the resource
     * qualifiers chosen for the current configuration.
     */
    public static boolean is360Xhdpi(Context context) {
		return context.getResources().getBoolean(R.bool.is_360dp_xhdpi);
	}
    public static boolean is360XXhdpi(Context context) {
		return context.getResources().getBoolean(R.bool.is_360dp_xxhdpi);
	}
    public static boolean is360XXXhdpi(Context context) {
		return context.getResources().getBoolean(R.bool.is_360dp_xxxhdpi);
	}
    /**
     * Reads the same resource twice, once to log it and once to return it.
     */
    public static boolean isFHD_double(Context context) {
        Log.secD("Hello", "getBoolean(R.bool.is_FHD_double): " + context.getResources().getBoolean(R.bool.is_FHD_double));

        return context.getResources().getBoolean(R.bool.is_FHD_double);
    }
	
}
