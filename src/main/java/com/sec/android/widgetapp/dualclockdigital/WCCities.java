/*
 * Lets the user pick the city for one of the two clocks of a dual-clock widget. The user can
 * filter the full city list with the search field or locate the device and choose from the cities
 * of its current region. On resume the list is bound with the city already stored for this widget
 * and zone selected, and typing rebuilds it through the TextWatcher callbacks. A tap on a city
 * writes its name, raw offset, DST value, zone and unique ID into the widget's row in the content
 * provider, broadcasts and finishes. Location lookups go through the shared TimeZoneFinder, a
 * listener, a timeout task and handlers that post results back to the main thread.
 */
package com.sec.android.widgetapp.dualclockdigital;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.sqlite.SQLiteFullException;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.secutil.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves as its own text watcher and key listener for the search field, and as the scroll listener
 * for the city list.
 */
public class WCCities extends Activity implements TextWatcher, View.OnKeyListener, AbsListView.OnScrollListener{
	
	public final String TAG = WCCities.class.getSimpleName();
	private ArrayAdapter<ListItem> adapter;
	City aCity;
	private ListView mList;
	private AutoCompleteTextView txt_search;
	static AutoCompleteTextView mSearchView;
	Context mContext;
	boolean isDown;
	private boolean isGMT_sort;
	private boolean isRestart;
	/**
	 * City unique IDs, one per zone, written by setHomeZoneValueForList.
	 */
	private int uniqueIdOfCityHome;
	private int uniqueIdOfCitySecond;
	int checkedTempUniqueId;
	/**
	 * Zone numbers as stored in the homezone column: 1 is the first clock and 2 the second.
	 * homeZone is overwritten from the launching intent in onCreate.
	 */
	private final int HOME_LIST_LOCATION = 1;
	private final int SECOND_LIST_LOCATION = 2;
	private int homeZone = SECOND_LIST_LOCATION;
	String mCity = "";
	private String mCountry;
	/**
	 * Index in items of the row currently marked as selected; a tap clears that row before marking
	 * the new one.
	 */
	int tempPos;
	/**
	 * Unique ID of the city already stored for this widget and zone, read in listBinding and used
	 * to preselect matching rows in filtered or located lists.
	 */
	private int uniqueId;
	/**
	 * Value written to column 3 on save; set to -1 right before saving a user pick.
	 */
	int mDST;
	private int uniqueIdOfCity; 
	/**
	 * Last search text; a non-empty value keeps onResume from replacing the filtered list with the
	 * full one.
	 */
	private String mSearchText;
	ArrayList<ListItem> items = new ArrayList<ListItem>();
	ProgressDialog mDlgProgress = null;
	/**
	 * Runs the 60-second limit of the last location search; cancelled by the next search and at
	 * destroy.
	 */
	private Timer mTimeLimitTimer = null;

	/**
	 * Static, so one TimeZoneFinder is shared by every instance of this activity; it is created
	 * lazily here and in findLocation.
	 */
	private static TimeZoneFinder mTimeZoneFinder = null;
	private static ArrayList<String> mCityList = null;
	private int widgetID;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_list);

		if (mTimeZoneFinder == null) {
			mTimeZoneFinder = new TimeZoneFinder(this);
		}

		ImageButton button1 = findViewById(R.id.current_location_button);
		button1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				findLocation();
			}
		});
		mCityList = new ArrayList<String>();
		aCity = new City(this);
		Intent i = getIntent();
		// "homezone" selects the first clock only when it equals 1; otherwise the zone comes from
		// "secondzone", defaulting to 2. Example: an intent with no extras gives 0, then 2, so the
		// second clock is edited.
		homeZone = i.getIntExtra("homezone", 0);
		widgetID = i.getIntExtra("wid", 0);
		if (homeZone != HOME_LIST_LOCATION) {
			try {
				homeZone = i.getIntExtra("secondzone", SECOND_LIST_LOCATION);
			} catch (Exception e) {
				Log.secE(TAG, "Exception" + e);
			}
		}
		initControl();
		// Cleared so that the first onResume binds the full list.
		isCurrentLocationfind = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebinding is skipped after a location result or while a search query is present, so
		// returning to the activity keeps the list the user was looking at.
		if ((isCurrentLocationfind == false) && (mSearchText == null || mSearchText.length() == 0)) {
			listBinding();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the city lists and list data this instance filled; none of them are used after
		// destroy.
		if (aCity != null) {
			if (aCity.cities != null) {
				aCity.cities.clear();
			}
			if (aCity.citiesID != null) {
				aCity.citiesID.clear();
			}
			aCity.cities = null;
			aCity.citiesID = null;
		}
		mList = null;
		if (adapter != null) {
			adapter.clear();
		}
		adapter = null;
		if (items != null) {
			items.clear();
		}
		items = null;
		if (mTimeLimitTimer != null) {
			mTimeLimitTimer.cancel();
		}
	}
	
	
	
	private void initControl(){
    	txt_search = findViewById(R.id.wc_search_txt_find);
    	mSearchView = txt_search;
        txt_search.addTextChangedListener(this);
        txt_search.setOnKeyListener(this);
        txt_search.setFocusable(true);
        // Until the first touch the field cannot take focus by touch. The touch listener below
        // turns it on once and records that in mIsNew, and returning false lets normal touch
        // handling continue.
        if (!mIsNew) {
			txt_search.setFocusableInTouchMode(false);
		}
        txt_search.setOnTouchListener(new View.OnTouchListener() {
        	
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (!mIsNew) {
						txt_search.setFocusableInTouchMode(true);
						mIsNew = true;
					}
				}
				return false;
			}
		});
        mContext = this;
		txt_search.postDelayed(new Runnable() {
			public void run() {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(txt_search, 0);
			}
		}, 100);
    	
		mList = findViewById(R.id.city_list);
		mList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Taps are ignored while isDown is true.
				if(isDown == false){
					try{
						// Clears the tapped row's flag first; an index outside items is only
						// logged.
						items.get(position).setSelected(false);
					} catch (IndexOutOfBoundsException ie){
						Log.secE(TAG, "IndexOutOfBoundsException" + ie);
					}
					ListItem item = (ListItem) parent.getItemAtPosition(position);
					String str = item.getTopLabel();
					// Only labels containing the divider are handled; the split on it matches the
					// label format of City's lists, onTextChanged and setCityList. Example: "Paris,
					// France" gives mCity "Paris" and country "France".
					if(str.contains(City.divider())){
						String arr[];
						arr = str.split(City.divider());
						mCity = arr[0];
						String country = arr[1];
						
						try{	
							// Looks up by name and country first. If that finds nothing or a city
							// of another country, it falls back to a name-only lookup. If every
							// lookup fails, the exception is printed and checkedTempUniqueId keeps
							// its previous value.
							City.CityInfo selCity = City.findCity_objectByName(mCity, country);
							mCountry = country;
							if (selCity != null) {
								if (!selCity.country.equals(country)) {
									selCity = City.findCity_objectByName(mCity);
								}
							} else {
								selCity = City.findCity_objectByName(mCity);
							}
							checkedTempUniqueId = selCity.uniqueID;
						}catch(Exception e){
							e.printStackTrace();
						}
						
						// Records the picked city's unique ID for the edited zone.
						setHomeZoneValueForList(homeZone,checkedTempUniqueId);
						boolean isChecked = item.getSelected();
						
						// Moves the selection mark from the row at tempPos to the tapped one; if
						// tempPos is no longer inside items, only the tapped row is marked.
						if(isChecked == false){
							
							try{
								items.get(tempPos).setSelected(false);
								items.get(position).setSelected(!isChecked);
								tempPos = position;
							} catch (IndexOutOfBoundsException ie){
								Log.secE(TAG,ie.toString());
								items.get(position).setSelected(!isChecked);
								tempPos = position;
							}
						} else {
							items.get(position).setSelected(isChecked);
							tempPos = position;
							
						}
						SharedPreference pref = new SharedPreference(mContext);
						pref.setUserSettingFlag(true);
						// A user-chosen city is saved with DST -1. save() writes the row and
						// finishes the activity.
						mDST = -1;
						save();
					}
				}
			}
		});

		mList.setOnScrollListener(this);
		
    }
    
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (txt_search != null) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_ENTER:
					// onTextChanged ignores its arguments and reads the search field's text
					// itself, so Enter just reruns the current filter.
					CharSequence sen = txt_search.toString();
					onTextChanged(sen, 0, 0, 0);
					if (txt_search.length() > 0) {
						downAutoTextKeypad();
					}
					txt_search.requestFocus();
					break;
				}
			}
		}
		// Returning false leaves the key to default handling as well.
		return false;
	}

	
	/**
	 * Rebuilds the full name-sorted list, reads the widget's stored row for the edited zone, then
	 * selects and scrolls to that city. It needs mList from initControl and widgetID from the
	 * intent.
	 */
	public void listBinding() {
		if (homeZone != 0) {
			if (!isRestart) {
				items = City.setupCityListByName();
			}
		} else {
			items = City.setupCityListByName();
		}
		// With no cities nothing is bound and the list keeps its previous adapter.
		if (items.size() == 0) {

		} 
		else {
			String orderBy = "homezone asc";
			// widgetID is an int, so concatenating it only ever adds digits to the clause.
			String whereClause = "homezone > 0 and wid = " + widgetID;
			Cursor c = getContentResolver().query(Const.DATA_URI, null, whereClause, null, orderBy);
			int zoneUniqueId = 0;
			
			// No city stored for this widget yet: add the default cities
			if (c.getCount() == 0) {
				// Closes the empty cursor and queries again after the defaults are added, so the
				// steps below can find rows.
				c.close();
				sendBroadcast(new Intent("dualclock.refresh_clock"));
				DualClockUtils.addDefaultCity(mContext, widgetID);
				c = getContentResolver().query(Const.DATA_URI, null, whereClause, null, orderBy);
			}
			
			try {
				// Rows come ordered by homezone ascending, so the first row is the first clock and
				// the second row the second clock. If the second row is missing, getInt throws
				// CursorIndexOutOfBoundsException and the catch falls back to the first row.
				if (homeZone == HOME_LIST_LOCATION) {
					c.moveToFirst();
				} else {
					c.moveToFirst();
					c.moveToNext();
				}
				uniqueId = c.getInt(Const.Uniqueid);
				mDST = c.getInt(Const.DST);
				zoneUniqueId = uniqueId;
			}catch (CursorIndexOutOfBoundsException ce) {
				Log.secE(TAG, "CursorIndexOutOfBoundsException" + ce);
				c.moveToFirst();
				uniqueId = c.getInt(Const.Uniqueid);
				zoneUniqueId = uniqueId;
				mDST = c.getInt(Const.DST);
			} catch (Exception e) {
				Log.secE(TAG, "Exception" + e);
			} finally{
				c.close();
			}
			
			// Stores the ID for the zone, reads it back and maps it to its index in the fresh
			// list. Example: if the stored city sits at position 12, row 12 is checked, scrolled
			// to and remembered in tempPos.
			setHomeZoneValueForList(homeZone, zoneUniqueId);
			int uniqueID = getHomeZoneValueForList(homeZone);
			int position = City.getCityPositionByID(uniqueID);
			items.get(position).setSelected(true);
			adapter = new ListAdapter(this, R.layout.list_item_text_two_item, items);
			mList.setAdapter(adapter);
			mList.setSelection(position);
			tempPos = position;
		}
	}

	/**
	 * Stores a city unique ID for zone 1 or 2; other zone numbers are ignored.
	 */
	void setHomeZoneValueForList(int checkZone, int cityUniqueId) {
		switch (checkZone) {
		case HOME_LIST_LOCATION:
			uniqueIdOfCityHome = cityUniqueId;
			break;
		case SECOND_LIST_LOCATION:
			uniqueIdOfCitySecond = cityUniqueId;
			break;
		}
	}

	/**
	 * Any zone other than 2 reads the first clock's value.
	 */
	private int getHomeZoneValueForList(int checkZone) {
		return (checkZone == SECOND_LIST_LOCATION) ? uniqueIdOfCitySecond : uniqueIdOfCityHome;
	}

	/**
	 * Writes the chosen city mCity into the widget's row for homeZone. It then broadcasts
	 * "dualclock.add_city" and finishes, whether or not the write succeeded.
	 */
	public void save() {
		City.CityInfo city;
		// The first lookup passes the tapped label's country. Its result is kept only when its
		// country equals that one; otherwise the name-only lookup decides.
		city = City.findCity_objectByName(mCity, mCountry);

		if (city != null) {
			if (!city.country.equals(mCountry)) {
				city = City.findCity_objectByName(mCity);
			}
		} else {
			city = City.findCity_objectByName(mCity);
		}

		ContentResolver cr = getContentResolver();
		String orderBy = "homezone asc";
		StringBuffer selection = new StringBuffer();
    	selection.append("homezone = ");
    	selection.append(String.valueOf(homeZone));
    	selection.append(" and wid = " + widgetID);  
    	String whereClause = selection.toString();
    	Cursor c = cr.query(Const.DATA_URI, null, whereClause, null, orderBy);
		try {
			// The first clock's row is only ever updated. The second clock's row is inserted when
			// the query found none for this widget, and updated otherwise.
			if (homeZone == HOME_LIST_LOCATION) {
				cr.update(Const.DATA_URI, getContentValues(city, "insert", widgetID), whereClause, null);
			} else {
				if (c.getCount() == 0) {
					cr.insert(Const.DATA_URI, getContentValues(city, "insert", widgetID));
				} else {
					cr.update(Const.DATA_URI, getContentValues(city, "insert", widgetID), whereClause, null);
				}
			}
		} catch (SQLiteFullException e) {
			new Messages().showTOAST(this, Messages.MESSAGE_1_SQLEX);
		} catch (Exception e) {
			Log.secE(TAG, "Exception" + e);
		} finally {
			c.close();
			sendBroadcast(new Intent("dualclock.add_city"));
		    finish();
		}
	}

	/**
	 * Maps a city to the columns of Const.WC_COLUMNS after _id. Only the "insert" type adds DST
	 * and zone, so any other type leaves those columns untouched on update. The
	 * widgetID parameter shadows the field.
	 */
	public ContentValues getContentValues(City.CityInfo city, String type, int widgetID) {

		ContentValues c = new ContentValues();

		c.put(Const.WC_COLUMNS[Const.City], city.getName());
		c.put(Const.WC_COLUMNS[Const.GMT], city.getRawOffsetMillis());
		if ("insert".equals(type)) {
			c.put(Const.WC_COLUMNS[Const.DST], mDST);
			c.put(Const.WC_COLUMNS[Const.Homezone], homeZone);
		}
		c.put(Const.WC_COLUMNS[Const.Uniqueid], city.getUniqueID());
		c.put(Const.WC_COLUMNS[Const.wid], widgetID);

		return c;

	}

	/**
	 * False until the first touch on the search field enables focus by touch.
	 */
	private boolean mIsNew = false;

	public void afterTextChanged(Editable text) {

		// Shows the search icon only while the field is empty.
		if (text.length() >= 1) {
			txt_search.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		} else {
			txt_search.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_btn_search),
					null, null, null);
		}
		// Caps the query at DC_INPUT_MAX (100) characters. setText fires the watchers again with
		// exactly that many characters, so the cap does not repeat. Example: pasting 120
		// characters keeps the first 100 and puts the cursor at the end.
		if (text.length() > Const.DC_INPUT_MAX) {
			txt_search.setText(text.subSequence(0, Const.DC_INPUT_MAX).toString());
			txt_search.setSelection(Const.DC_INPUT_MAX);

			// LastTapToast limits the warning to one toast per TOAST_DELAYTIME ms; mReleaseToast
			// clears the flag when its delayed message arrives.
			if (!LastTapToast) {
				LastTapToast = true;
				new Messages().showTOAST(this, Messages.MESSAGE_2_restrictSize);
				mReleaseToast.sendEmptyMessageDelayed(0, Const.TOAST_DELAYTIME);
			}
		}
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	/**
	 * Rebuilds items from the current search text on every change and binds a new adapter; the
	 * arguments are not used.
	 */
	public void onTextChanged(CharSequence s, int start, int before, int count) {

		int dPosition = -1;
		StringBuffer sb = new StringBuffer();
		AutoCompleteTextView txt = findViewById(R.id.wc_search_txt_find);
		String str = txt.getText().toString();

		mSearchText = str;

		items.clear();
		if (str.length() != 0) {
			String input = str.toLowerCase();
			List<City.CityInfo> previous_list = Arrays.asList(City.getCitiesByName());

			for (City.CityInfo c : previous_list) {
				// A city matches when, ignoring case, the query starts its name, its country, or
				// any space-separated word of either, and the name or country is at least as long
				// as the query. Example: "yor" matches "New York" through the word "York".
				if (c.getName().length() >= str.length() || c.getCountry().length() >= str.length()) {
					if (c.getName().toLowerCase().startsWith(input) || matchLastString(c.getName(), str)
							|| matchLastString(c.getCountry(), str) || c.getCountry().toLowerCase().startsWith(input)) {

						sb.append(c.getName());
						sb.append(City.divider());
						sb.append(c.getCountry());

						items.add(new ListItem(sb.toString(), c.getGMT(), c.getRawOffsetMillis(), c.getUniqueID()));

						// Keeps the index of the stored city so it stays marked in the filtered
						// list.
						if (uniqueId == c.getUniqueID()) {
							dPosition = items.size() - 1;
						}
						sb.setLength(0);
					}
				}
			}
		} else {
			// An empty query shows the whole list, ordered by GMT when isGMT_sort is set and by
			// name otherwise.
			items = isGMT_sort ? City.setupCityListByGMT() : City.setupCityListByName();
		}
		int listResId = R.layout.list_item_text_two_item;
		// When nothing matches, a single row with the no-result text and a single-line layout is
		// shown instead of an empty list.
		if (items.size() == 0) {
			items.add(new ListItem(getResources().getString(R.string.no_result)));
			listResId = R.layout.list_item_single_line;
		}

		if (items.size() == 0) {
			adapter = new ListAdapter(this, listResId, items);

		} else {
			adapter = new ListAdapter(this, listResId, items, str);
		}
		mList.setAdapter(adapter);
		if (dPosition != -1) {
			items.get(dPosition).setSelected(true);
			tempPos = dPosition;
		}

	}

	/**
	 * True when any word of the first argument, split on single spaces, starts with the matcher,
	 * ignoring case.
	 */
	static boolean matchLastString(String text, String matcher) {
		boolean matched = false;
		String[] array = text.toLowerCase().split(" ");
		matcher = matcher.toLowerCase();
		for (String b : array) {
			if (b.startsWith(matcher)) {
				matched = true;
				break;
			}
		}
		return matched;
	}

	/**
	 * Hides the keyboard and moves focus to the list, so keys stop going to the search field.
	 */
	private void downAutoTextKeypad() {

		AutoCompleteTextView txt_search = findViewById(R.id.wc_search_txt_find);
		InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(txt_search.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		mList.requestFocus();

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	/**
	 * The action bar's home button closes the picker without saving.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			result = true;
			break;
		default:
			break;
		}

		return result;
	}

	/**
	 * Dragging the list hides the keyboard. A fling asks for it to show, but only while the input
	 * method manager reports itself active.
	 */
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			downAutoTextKeypad();
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			AutoCompleteTextView txt_search = findViewById(R.id.wc_search_txt_find);
			InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);

			if (inputManager.isActive()) {
				inputManager.showSoftInput(txt_search, InputMethodManager.SHOW_FORCED);
			}

			break;
		}
	}

	boolean LastTapToast;

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		
	}

	/**
	 * Re-arms the length warning in afterTextChanged.
	 */
	public Handler mReleaseToast = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			LastTapToast = false;
		}
	};

	/**
	 * Shows a cancellable spinner while the location is looked up; cancelling it stops location
	 * updates, and tapping outside does not cancel it.
	 */
	private void createProgressDialog() {
		mDlgProgress = new ProgressDialog(this);
		mDlgProgress.setMessage(getResources().getString(R.string.search));
		mDlgProgress.setIndeterminate(true);
		mDlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mDlgProgress.setCancelable(true);
		mDlgProgress.setCanceledOnTouchOutside(false);
		mDlgProgress.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				mTimeZoneFinder.stopLocationUpdate();
			}
		});
		mDlgProgress.show();

		// Enforces a 60-second limit. If the dialog is still showing then, a failure toast is
		// posted to mFailToastHandler 200 ms later, and the dialog is dismissed. removeMessages
		// keeps only one toast pending, and a new search cancels the previous search's limit.
		TimerTask timeLimit = new TimerTask() {
			public void run() {
				if (null != mDlgProgress) {
					if (mDlgProgress.isShowing()) {
						mFailToastHandler.removeMessages(0);
						mFailToastHandler.sendEmptyMessageDelayed(0, 200);
					}
					removeProgressDialog();
				}
			}
		};
		if (mTimeLimitTimer != null) {
			mTimeLimitTimer.cancel();
		}
		mTimeLimitTimer = new Timer();
		mTimeLimitTimer.schedule(timeLimit, 1000 * 60);
	}

	private void removeProgressDialog() {
		if (null != mDlgProgress && mDlgProgress.isShowing()) {
			mDlgProgress.dismiss();

		}
	}

	/**
	 * Tries the finder's immediate lookup first; on success the dialog closes and the region's
	 * cities are shown at once. Otherwise a network request starts with a listener and a timeout
	 * task, and the dialog closes right away only if that request could not be started.
	 */
	private void findLocation() {

		createProgressDialog();

		if (mTimeZoneFinder == null) {
			mTimeZoneFinder = new TimeZoneFinder(this);
		}
		if (mTimeZoneFinder.updateLocationMNCAtActivity()) {
			removeProgressDialog();
			mCityList = new ArrayList<String>();
			// Each unique ID becomes a city name; setCityList looks the names up again to build
			// the rows.
			for (int city : mTimeZoneFinder.getCurrentCitiesID()) {
				String cn = City.findCity_objectByUniqueID(city);
				mCityList.add(cn);
			}
			setCityList(mCityList);
			isCurrentLocationfind = true;

		} else if (!mTimeZoneFinder.requestCurrentLocationExternalListener2(new NetworkLocationListener("network"),
				new TimeoutTask("network"))) {
			removeProgressDialog();

		}
	}

	/**
	 * Receives a network fix, stops further updates and forwards the coordinates to
	 * mGeocoderHandler, which does the geocoding and the list rebuild.
	 */
	protected class NetworkLocationListener implements LocationListener {
		private String mProvider;
		private boolean mLocationUpdated = false;

		public NetworkLocationListener(String provider) {
			mProvider = provider;
		}

		public boolean isUpdated() {
			return mLocationUpdated;
		}

		@Override
		public void onLocationChanged(Location location) {
			try {
				removeProgressDialog();
				mTimeZoneFinder.stopLocationUpdate();
				Message message = mGeocoderHandler.obtainMessage();
				Bundle bundle = new Bundle();
				// The Source key tells mGeocoderHandler whether a message carries a fix or a
				// timeout.
				bundle.putString("Source", NetworkLocationListener.class.getSimpleName());
				bundle.putDouble("Latitude", location.getLatitude());
				bundle.putDouble("Longitude", location.getLongitude());
				message.setData(bundle);
				mGeocoderHandler.sendMessage(message);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onProviderDisabled(String provider) {

		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

	}

	// Fills the city list from a location fix or from the timeout fallback
	protected final Handler mGeocoderHandler = new Handler() {

		@Override
		public void handleMessage(Message message) {
			try {
				Bundle bundle = message.getData();
				String str = bundle.getString("Source");
				// A fix is geocoded. A null result shows nothing, and "OK" shows only the finder's
				// current city. Any other value is used as a key into the ISO-code map, and all
				// its cities are listed. Any exception along the way is printed and the list is
				// left as it was.
				if (str.equalsIgnoreCase(NetworkLocationListener.class.getSimpleName())) {
					mCityList = new ArrayList<String>();

					String isoCode = mTimeZoneFinder.findLocationNameUsingGC(bundle.getDouble("Latitude"),
							bundle.getDouble("Longitude"));
					if (null != isoCode) {
						if (!isoCode.equalsIgnoreCase("OK")) {
							for (int city : mTimeZoneFinder.getIsoCode2CitiesMap().get(isoCode)) {
								String cn = City.findCity_objectByUniqueID(city);
								mCityList.add(cn);
							}
							setCityList(mCityList);
							isCurrentLocationfind = true;
						} else {
							String cn = City.findCity_objectByUniqueID(mTimeZoneFinder.getCurrentCityID());
							mCityList.add(cn);
							setCityList(mCityList);
							isCurrentLocationfind = true;
						}
					}
				} else if (str.equalsIgnoreCase(TimeoutTask.class.getSimpleName())) {
					// After a timeout the finder's current ISO code is used, unless it is
					// "undefined".
					String isoCode = mTimeZoneFinder.getCurrentISOCode();
					if (!isoCode.equalsIgnoreCase("undefined")) {
						mCityList = new ArrayList<String>();
						for (int city : mTimeZoneFinder.getIsoCode2CitiesMap().get(isoCode)) {
							String cn = City.findCity_objectByUniqueID(city);
							mCityList.add(cn);
						}
						setCityList(mCityList);
						isCurrentLocationfind = true;
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Set once location results are shown; from then on onResume leaves the list alone.
	 */
	private boolean isCurrentLocationfind;

	/**
	 * A TimerTask handed to the finder together with the network listener. When run, it reports
	 * through mGeocoderHandler and closes the dialog only if removeNetworkLocationListener2
	 * returns true for its provider.
	 */
	protected class TimeoutTask extends TimerTask {

		private String mProvider;

		public TimeoutTask(String provider) {
			mProvider = provider;
		}

		@Override
		public void run() {
			Log.secD(TAG, "DelayTimerTask_external -> Location update Fail:");
			if (mTimeZoneFinder.removeNetworkLocationListener2(mProvider)) {
				Message message = mGeocoderHandler.obtainMessage();
				Bundle bundle = new Bundle();
				bundle.putString("Source", TimeoutTask.class.getSimpleName());
				message.setData(bundle);
				mGeocoderHandler.sendMessage(message);
				removeProgressDialog();
			}

		}
	}

	/**
	 * Shows the location time-limit toast on the thread that created this handler; the timer task
	 * in createProgressDialog posts to it.
	 */
	public Handler mFailToastHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Toast.makeText(WCCities.this, WCCities.this.getString(R.string.wc_gps_timelimite), Toast.LENGTH_LONG)
					.show();
		}
	};

	/**
	 * Replaces items with one row per city name, marks the stored city, and installs a click
	 * listener that saves the tapped city. A null or empty list leaves the current list untouched.
	 * If a name cannot be resolved, the loop stops and the rows built so far are still shown.
	 */
	private void setCityList(List<String> cityList) {
		if (null != cityList) {
			if (cityList.size() != 0) {
				int dPosition = -1;
				City.CityInfo selCity = null;
				Iterator<String> i = cityList.iterator();
				items = new ArrayList<ListItem>();
				try {
					while (i.hasNext()) {
						selCity = City.findCity_objectByName(i.next());
						StringBuffer sb = new StringBuffer();
						sb.append(selCity.getName());
						sb.append(City.divider());
						sb.append(selCity.getCountry());
						items.add(new ListItem(sb.toString(), selCity.getGMT(), selCity.getRawOffsetMillis(),selCity.getUniqueID()));
						if (selCity.getUniqueID() == uniqueId) {
							dPosition = items.size() - 1;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Replaces the click listener set in initControl, so taps on location results use
				// the name-only lookup below.
				mList = findViewById(R.id.city_list);
				mList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
				mList.setOnScrollListener(this);
				adapter = new ListAdapter(this, R.layout.list_item_text_two_item, items);
				mList.setAdapter(adapter);
				if (dPosition != -1) {
					items.get(dPosition).setSelected(true);
				}

				mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

						boolean isChecked;
						ListItem item;
						if (isDown == false) {

							item = (ListItem) parent.getItemAtPosition(position);
							String str = item.getTopLabel();
							if (str.contains(City.divider())) {
								String[] arr;
								arr = str.split(City.divider());
								mCity = arr[0];
								mCountry = arr[1];

								try {
									// Only the name is used here; save() checks the country kept
									// in mCountry.
									City.CityInfo selCity = City.findCity_objectByName(mCity);
									checkedTempUniqueId = selCity.uniqueID;
								} catch (Exception e) {
									e.printStackTrace();
								}

								uniqueIdOfCity = checkedTempUniqueId;
								isChecked = item.getSelected();
								if (isChecked == false) {

									try {
										// Moves the mark from tempPos to the tapped row; tapping
										// the row already at tempPos changes nothing.
										if (position != tempPos) {
											items.get(position).setSelected(!isChecked);
											items.get(tempPos).setSelected(isChecked);

										}
									} catch (IndexOutOfBoundsException ie) {
										Log.secE(TAG, ie.toString());
									}
								} else {
									try {
										if (position != tempPos) {
											items.get(position).setSelected(isChecked);
										}
									} catch (IndexOutOfBoundsException ie) {
										Log.secE(TAG, ie.toString());
									}
								}
								mDST = -1;
								// save() finishes the activity, but the rest of this handler still
								// runs: it sets the user-setting flag, sends another
								// "dualclock.add_city" broadcast and updates tempPos.
								save();
								SharedPreference pref = new SharedPreference(mContext);
								pref.setUserSettingFlag(true);
								sendBroadcast(new Intent("dualclock.add_city"));
								tempPos = position;

							}
						}

					}
				});
			}
		}
	}

}
