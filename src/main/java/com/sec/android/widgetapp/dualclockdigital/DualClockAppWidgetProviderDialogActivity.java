/*
 * Shows a dialog for the dual clock widget whose id arrives in the "wid" extra. When the action is
 * dualclock.download_popup it shows a download prompt; otherwise it shows a single-choice list of
 * the cities in DigitalDualClockWidgetProvider.mCityList. Choosing a city stores its id in
 * TimeZoneFinder, updates the widget's database and broadcasts ADD_CITY, so
 * DigitalDualClockService redraws the clocks. A SharedPreference pop-up flag is set while the city
 * list is shown. It is cleared on a choice, on cancel, on back in lock task mode, or on a
 * HOME_RESUME broadcast, which also resets the widget and ends the activity.
 */
package com.sec.android.widgetapp.dualclockdigital;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.util.secutil.Log;
import android.view.KeyEvent;
import android.view.Window;

public class DualClockAppWidgetProviderDialogActivity extends Activity {

	private  final static String TAG = "DualClockAppWidgetProviderDialogActivity";
    private  final static String download_popup = "dualclock.download_popup";
	/**
	 * Holds the dialog being shown so onDestroy can dismiss it.
	 */
	AlertDialog mAlertDialog;
	/**
	 * Widget id from the "wid" extra; -1 means it was absent, and then no dialog is shown.
	 */
	int mWidgetID;
	@Override
	public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			IntentFilter filter = new IntentFilter();
			filter.addAction("com.sec.android.intent.action.HOME_RESUME");
			// Registered unconditionally to match the unconditional unregister in onDestroy.
			registerReceiver(mBroadcastReceiver , filter);
			
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			
			Intent intent = getIntent();
			if (intent != null) {
				mWidgetID = intent.getIntExtra("wid", -1);
				String action = intent.getAction();
				if (action != null) {
					if(action.equals(download_popup)) {
						if(mWidgetID != -1)
							displayDownloadDialog(mWidgetID);
					} else {
						// With no cities, or with a missing id, the activity neither shows a
						// dialog nor finishes itself here.
						if (DigitalDualClockWidgetProvider.mCityList != null && DigitalDualClockWidgetProvider.mCityList.size() > 0) {
							Log.secD(TAG, "onCreate displayDialog");
							if(mWidgetID != -1)
								displayMultiTimezoneDialog(mWidgetID);
						}
					}
				}
			}
		}

	/**
	* Closes the dialog and restores the widget when the home screen resumes.
	*/
	public BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Uses mWidgetID from the start intent, so the reset targets that widget, or -1 if the
			// extra was missing.
			if(intent.getAction().equals("com.sec.android.intent.action.HOME_RESUME"))
			{
				SharedPreference mSharedPreference = new SharedPreference(getApplicationContext());
				mSharedPreference.setPOPUPFlag(false);
				DigitalDualClockWidgetProvider.defaultUpdateViews(getApplicationContext(),
						AppWidgetManager.getInstance(getApplicationContext()), mWidgetID);
				finish();
			}
		}
	};

	@Override
	protected void onDestroy() {
		if(mAlertDialog != null && mAlertDialog.isShowing()) {
			mAlertDialog.dismiss();
			mAlertDialog = null;
		}
		unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}

	public  void displayDownloadDialog(final int widgetID) {

		String msgTxt = String.format(getResources().getString(R.string.need_samsung_apps),
				getResources().getString(R.string.samsung_apps_name));

		AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setTitle(getResources().getString(R.string.download_application));
		b.setMessage(msgTxt);
        b.setPositiveButton(getResources().getString(R.string.download), new DialogInterface.OnClickListener()
        {
             @Override
             public void onClick(DialogInterface dialog, int which)
             {
            	// Builds a store link to the clock package's detail page, starts it in a new task,
            	// then closes this activity.
            	String	intent_name = "samsungapps://ProductDetail/" + "com.sec.android.app.clockpackage";         	
                Intent intent = new Intent();
               	intent.setData(Uri.parse(intent_name));
               	intent.putExtra("NOACCOUNT", "Y");
               	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                startActivity(intent);	                              
                finish();
             }
        });

        b.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener()
        {
             @Override
             public void onClick(DialogInterface dialog, int which)
             {
                  finish();
             }
        });

        // Back or a tap outside cancels the dialog, which also ends the activity.
        b.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				finish();
           }
        });
        mAlertDialog = b.show();
	}
	

	/**
	 * A null ActivityManager counts as not being in lock task mode.
	 */
	public static boolean isInLockTaskMode(Context context) {
		boolean isInLockTaskModeActive = false;
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (am != null && am.isInLockTaskMode()) {
			Log.d("Jordan", "isInLockTaskMode is ture");
			isInLockTaskModeActive = true;
		}
		return isInLockTaskModeActive;
	}

	public void displayMultiTimezoneDialog(final int widgetID) {
		// When the shared list is null or empty, the method returns without a dialog and leaves
		// the pop-up flag untouched. The flag is set only once a list will be shown.
		if (DigitalDualClockWidgetProvider.mCityList == null) {
			return;
		}

		if (DigitalDualClockWidgetProvider.mCityList != null && DigitalDualClockWidgetProvider.mCityList.size() > 0) {
			Log.secD(TAG, "displayMultiTimezoneDialog");
			SharedPreference mSharedPreference = new SharedPreference(getApplicationContext());
			mSharedPreference.setPOPUPFlag(true);
		} else {
			return;
		}

		// The chosen position is later used as an index into mCityID; for example, picking the
		// third name uses mCityID.get(2).
		String cityList[] = new String[DigitalDualClockWidgetProvider.mCityList.size()];
		for (int i = 0; i < cityList.length; i++) {
			cityList[i] = DigitalDualClockWidgetProvider.mCityList.get(i);
		}

		AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setTitle(R.string.citychoice_popup);
		// The first item starts checked, but onClick runs only when the user taps an item.
		b.setSingleChoiceItems(cityList, 0, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// In lock task mode a selection only clears the pop-up flag, and the dialog closes.
				if (!isInLockTaskMode(getApplicationContext())) {
					// Set before updateDualClockDB, which takes no city id as a parameter.
					TimeZoneFinder.currentCityID = DigitalDualClockWidgetProvider.mCityID.get(whichButton);
					TimeZoneFinder.updateDualClockDB(getApplicationContext(),
							TimeZoneFinder.cityManager, widgetID);
					// DigitalDualClockService's receiver handles ADD_CITY by redrawing all clocks.
					sendBroadcast(new Intent(DigitalDualClockService.ADD_CITY));
					removeDialog(0);
					
					SharedPreference mSharedPreference = new SharedPreference(getApplicationContext());
					mSharedPreference.setUserSettingFlag(true);
					mSharedPreference.setPOPUPFlag(false);
				} else {
					new SharedPreference(getApplicationContext()).setPOPUPFlag(false);
				}
				finish();
			}
		});

		b.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keycode,
					KeyEvent event) {
				// In lock task mode returning true consumes the back key, so the pop-up flag is
				// cleared here. Otherwise the default handling may cancel the dialog,
				// which runs onCancel.
				if (keycode == KeyEvent.KEYCODE_BACK) {
					finish();
					if (isInLockTaskMode(getApplicationContext())) {
						new SharedPreference(getApplicationContext()).setPOPUPFlag(false);
						return true;
					}
				}
				return false;
			}
		});

		// Cancelling clears the flag and resets this widget through defaultUpdateViews before
		// closing.
		b.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				SharedPreference mSharedPreference = new SharedPreference(getApplicationContext());
				mSharedPreference.setPOPUPFlag(false);
				DigitalDualClockWidgetProvider.defaultUpdateViews(getApplicationContext(),
						AppWidgetManager.getInstance(getApplicationContext()), widgetID);
				finish();
			}
		});

		mAlertDialog = b.show();
	}
}
