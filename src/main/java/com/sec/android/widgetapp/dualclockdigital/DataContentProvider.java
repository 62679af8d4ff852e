/*
 * Serves one SQLite table of widget clock rows through the ContentProvider interface, and every
 * URI reaches that same table. The uri argument is used only for change notification and to build
 * the returned row URI. The helper is made in onCreate, and the database opens on the first query
 * or write. Each write notifies observers of the URI it touched, and query registers its cursor on
 * the caller's URI so those notifications reach it.
 */
package com.sec.android.widgetapp.dualclockdigital;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Stores each widget's cities in the table Const.TABLE_NAME, one row a clock, under
 * content://com.sec.android.widgetapp.dualclockdigital/HOMEZONE. Selections, arguments and sort
 * orders are passed on to SQLite as the caller gives them.
 */
public class DataContentProvider extends ContentProvider {
    public static final Uri DATA_URI = Const.DATA_URI;

    private DatabaseHelper mHelper;

    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, Const.DATABASE_NAME, null, Const.DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(Const.CREATE_TABLE_WC);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // An upgrade discards every stored row for every widget and recreates the table empty.
            db.execSQL("DROP TABLE IF EXISTS " + Const.TABLE_NAME);
            onCreate(db);
        }
    }

    @Override
    public boolean onCreate() {
        mHelper = new DatabaseHelper(getContext());
        // No database is opened here; returning true reports that the provider loaded.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        Cursor c = mHelper.getReadableDatabase().query(Const.TABLE_NAME, projection, selection,
                selectionArgs, null, null, sortOrder);
        // Cursors are registered on the caller's URI, so a later notifyChange on that URI or a row
        // URI under it reaches them.
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public String getType(Uri uri) {
        // Null means the provider reports no MIME type for any URI.
        return null;
    }

    /**
     * An SQLiteFullException is passed on, so that the caller can show its toast.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // insertOrThrow throws instead of returning -1, so a failed insert never yields a row URI.
        long rowId = mHelper.getWritableDatabase().insertOrThrow(Const.TABLE_NAME, null, values);
        // Example: the table URI with rowId 7 gives that URI ending in /7, which is both notified
        // and returned.
        Uri rowUri = ContentUris.withAppendedId(uri, rowId);
        getContext().getContentResolver().notifyChange(rowUri, null);
        return rowUri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = mHelper.getWritableDatabase().delete(Const.TABLE_NAME, selection, selectionArgs);
        // Observers are notified even when count is 0.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = mHelper.getWritableDatabase().update(Const.TABLE_NAME, values, selection,
                selectionArgs);
        // As in delete, the caller's URI is notified whatever the count.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }
}
