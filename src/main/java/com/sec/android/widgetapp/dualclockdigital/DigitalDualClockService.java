/*
 * Keeps a sticky background service that listens for time, date, locale, screen, configuration,
 * theme and city-added broadcasts and asks DigitalDualClockWidgetProvider to redraw the clocks.
 * onStartCommand registers one receiver and a content observer on the system date_format setting.
 * The observer turns setting changes into a DATE_FORMAT_CHANGED broadcast, which the same receiver
 * catches. On a locale change the stored city rows are rewritten through DataContentProvider
 * before the redraw. onDestroy unregisters both listeners and starts the service again while the
 * provider reports a running widget.
 */
package com.sec.android.widgetapp.dualclockdigital;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.util.secutil.Log;

import java.util.ArrayList;

public class DigitalDualClockService extends Service {

	private class DigitalClockServiceReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent != null) {
				String action = intent.getAction();
				// Most actions only trigger a redraw. ADD_CITY and DATE_FORMAT_CHANGED are this
				// app's own broadcasts: the city dialog sends the first and DateFormatObserver
				// sends the second.
				if (action.equals(Intent.ACTION_TIME_CHANGED)
						|| action.equals(Intent.ACTION_TIME_TICK)
						|| action.equals(Intent.ACTION_DATE_CHANGED)
						|| action.equals(DATE_FORMAT_CHANGED)
						|| action.equals(Intent.ACTION_SCREEN_ON)
						|| action.equals(Intent.ACTION_CONFIGURATION_CHANGED)
						|| action.equals(ADD_CITY) || action.equals(HOME_THEME_CHANGED)) {
					DigitalDualClockWidgetProvider
							.updateClock(context, AppWidgetManager
									.getInstance(context));

				} else if (action.equals(Intent.ACTION_LOCALE_CHANGED)) {

					City city = new City(context);
					// Stored rows are rewritten before the redraw, so the redraw reads the updated
					// names.
					updateDBCityCountry(context, city);
					DigitalDualClockWidgetProvider
							.updateClock(context, AppWidgetManager
									.getInstance(context));

				} else if (action.equals(Intent.ACTION_TIMEZONE_CHANGED)) {

				}
			}
		}
	}

	/**
	 * Relays any change under the date_format setting as a DATE_FORMAT_CHANGED broadcast, so the
	 * receiver handles it through its usual redraw path. The Handler binds to the looper of the
	 * thread that builds it, which here is the thread running onStartCommand.
	 */
	private class DateFormatObserver extends ContentObserver {
		public DateFormatObserver() {
			super(new Handler());
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			sendBroadcast(new Intent(DATE_FORMAT_CHANGED));
		}
	}

	static final String TAG = "DigitalDualClockService";
	private DigitalClockServiceReceiver mReceiver = null;
	private DateFormatObserver mDateFormatObserver;
	static final String START = "dualclockdigital.action.startservice";
	static final String STOP = "dualclockdigital.action.stopservice";
	static final String DATE_FORMAT_CHANGED = "dualclockdigital.date_format_changed";
	static final String ADD_CITY = "dualclock.add_city";
	static final String HOME_THEME_CHANGED = "com.sec.android.app.themechooser.HOME_THEME_CHANGED";

	private static ArrayList<String> mCityList = null;
	private static ArrayList<Integer> mCityID = null;

	@Override
	public void onCreate() {
		super.onCreate();
	}

	/**
	 * @param intent
	 *            start intent, null when the system restarts the service
	 */
	// START_STICKY
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.secD(TAG, "onStartCommand : register Receiver");

		// Dropping the receiver from an earlier start keeps repeated start commands from leaving a
		// second receiver registered.
		unregisterReceiver();

		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_TIME_TICK);
		filter.addAction(Intent.ACTION_TIME_CHANGED);
		filter.addAction(Intent.ACTION_DATE_CHANGED);
		filter.addAction(Intent.ACTION_LOCALE_CHANGED);
		filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(DATE_FORMAT_CHANGED);
		filter.addAction(ADD_CITY);
		filter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
		filter.addAction(HOME_THEME_CHANGED);
		// unregisterReceiver has just set the field to null, so a new receiver is created on every
		// start.
		if (mReceiver == null) {
			mReceiver = new DigitalClockServiceReceiver();
		}
		registerReceiver(mReceiver, filter);
		// The observer is swapped the same way, so only one stays registered.
		if (mDateFormatObserver != null) {
			getContentResolver().unregisterContentObserver(mDateFormatObserver);
		}
		mDateFormatObserver = new DateFormatObserver();
		// Passing true for notifyForDescendants also reports changes to URIs below date_format.
		getContentResolver().registerContentObserver(
				Uri.parse("content://settings/system/date_format"), true,
				mDateFormatObserver);

		Log.secD("DigitalDualClockService", "onStartCommand intent = " + intent);

		// In that case the service sends itself an explicit start intent. That runs onStartCommand
		// again with a non-null intent and registers both listeners again.
		if (intent == null) {
			Intent i = new Intent(this, DigitalDualClockService.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startService(i);
		}

		return START_STICKY;
	}

	/**
	 * Overloads the framework method. The inner call passes an argument, so it resolves to
	 * Context.unregisterReceiver. An IllegalArgumentException, thrown when the receiver is not
	 * registered, is logged and dropped. The finally block clears the field in either case, so a
	 * second call does nothing.
	 */
	private void unregisterReceiver() {
		if (mReceiver != null) {
			Log.d(TAG, "unregisterReceiver");
			try {
				unregisterReceiver(mReceiver);
			} catch (IllegalArgumentException e) {
				// Ignore the exception
				Log.w(TAG,
						"unregisterReceiver catch IllegalArgumentException and ignore it");
			} finally {
				mReceiver = null;
			}
		}
	}

	/**
	 * Called on DigitalDualClockService Destroy
	 */
	public void onDestroy() {
		unregisterReceiver();
		if (mDateFormatObserver != null) {
			getContentResolver().unregisterContentObserver(mDateFormatObserver);
		}
		// While the provider reports a running widget, the service starts itself again so the
		// clocks keep updating.
		if(DigitalDualClockWidgetProvider.getWidgetRunning()) {
			Log.secD("DigitalDualClockService", 
					"onDestroy : The widget is alive. service will be reStarted!!!");
			Intent intent = new Intent(this, DigitalDualClockService.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startService(intent);
		}
		else
			Log.secD("DigitalDualClockService", "onDestroy : End");
	}

	/**
	 * @param intent
	 */
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	/**
	 * Function to update Country name if the Locale is changed in setting
	 * @param context
	 * @param cityObj
	 */    
	public void updateDBCityCountry(Context context, City cityObj) {
		// For each stored row the method reads the unique id, looks up the city name by that id,
		// then looks up the CityInfo by that name. It writes that name and id back to the same
		// row. Any exception ends the loop, and the cursor is still closed below.
		Cursor cursor = getDBAll();
		// An empty table returns at once, closing the cursor first.
		if (cursor.getCount() == 0) { // DB not exists
			cursor.close();
			return;
		} else {
			cursor.moveToFirst();
		}
		String whereClause;
		try {
			while (!cursor.isAfterLast()) {
				// Column 0 (_id) of the current row identifies the single row to update.
				whereClause = Const.WC_COLUMNS[0] + " = "	+ cursor.getString(0);
				int cityUnqID 	  = cursor.getInt(Const.Uniqueid);
				String cityname = null;
				
				// Both columns of this row are replaced with the values resolved through City's id
				// and name lookups.
				cityname = City.findCity_objectByUniqueID(cityUnqID);
				City.CityInfo cityInfo = City.findCity_objectByName(cityname);

				context.getContentResolver().update(DataContentProvider.DATA_URI, 
						getContentValues(cityInfo.getName(), cityInfo.getUniqueID()), whereClause, null);
				cursor.moveToNext();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		cursor.close();
	}
	
	/**
	 * Gets content value that contains data of 1 city
	 * @param data city name
	 * @param id city unique id
	 * @return content value structure
	 */
	private ContentValues getContentValues(String data, int id) {
		
		ContentValues c = new ContentValues();
		
		// Prefixing "" stores both values as text; for example, id 42 is stored as "42".
		c.put(Const.WC_COLUMNS[Const.City], "" + data);
		c.put(Const.WC_COLUMNS[Const.Uniqueid], "" + id);
		return c;
	}
	
	/**
	 * Returns all cities records
	 * @return
	 */
	private Cursor getDBAll() {
		// The query uses the application context and selects every column and row with no filter.
		// The caller owns the returned cursor and must close it.
		Context context = getApplicationContext();
		return context.getContentResolver().query(
                    DataContentProvider.DATA_URI, // Use the default content URI
                                                  // for the provider.
                    null, // Return all rows
                    null, // Selection
                    null, // Selection args
                    null); // Sort order
	}
}
