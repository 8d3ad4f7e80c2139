/*
 * Stores saved weather locations in a single SQLite table and tracks which one is currently
 * selected through a text status column. Each write method opens a writable database, runs its
 * statement and closes it again. setSelectedLocation and getSelectedLocation share one rule: the
 * selected row is whichever row holds the active status value. getAllLocations hands back a live
 * cursor instead of building models.
 */
package com.obdetec.weatherforecast.weatherforecast.Reusables;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import com.obdetec.weatherforecast.weatherforecast.Models.LocationModel;

public class ABTDatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "abt_database";

    //TABLE LOCATION VALUES
    private final String TABLE_LOCATION = "location";
    private final String LOCATION_ID = BaseColumns._ID;
    private final String LOCATION_TITLE = "location_title";
    private final String LOCATION_LAT = "location_lat";
    private final String LOCATION_LON = "location_lon";
    /**
     * Status is stored as text, and both selection queries compare it against the quoted strings
     * below rather than against numbers.
     */
    private final String LOCATION_STATUS = "location_status";//0:passive, 1:active
    private final String LOCATION_STATUS_PASSIVE = "0";
    private final String LOCATION_STATUS_ACTIVE = "1";


    public ABTDatabaseHelper(Context context) {
        // This is schema version 1; raising the number makes onUpgrade drop the table, which
        // deletes every saved location.
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        createLocationTable(sqLiteDatabase);
    }

    private void createLocationTable(SQLiteDatabase sqLiteDatabase) {
        // Only _id has a declared type. The other four columns have none, so SQLite keeps each
        // value in the form it was inserted, which here is the strings from insertLocation.
        sqLiteDatabase.execSQL("create table " + TABLE_LOCATION +
                "(" + LOCATION_ID + " integer PRIMARY KEY AUTOINCREMENT," +
                LOCATION_TITLE + "," +
                LOCATION_LAT + "," +
                LOCATION_LON + "," +
                LOCATION_STATUS + ");");
    }

    /**
     * Passing true marks the new row active without clearing other active rows, so more than one
     * row can end up active. The row id from db.insert is not used, and the method returns true in
     * every case.
     */
    public boolean insertLocation(String title, String lat, String lon, boolean status) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(LOCATION_TITLE, title);
        values.put(LOCATION_LAT, lat);
        values.put(LOCATION_LON, lon);
        if (status) {
            values.put(LOCATION_STATUS, LOCATION_STATUS_ACTIVE);
        } else {
            values.put(LOCATION_STATUS, LOCATION_STATUS_PASSIVE);
        }
        db.insert(TABLE_LOCATION, null, values);
        db.close();
        return true;
    }

    public int deleteLocation(int locationId) {
        SQLiteDatabase db = this.getWritableDatabase();
        // The id is bound as an argument. The result is the number of rows deleted: 1 for a
        // matching id, 0 when no row has it.
        int result = db.delete(TABLE_LOCATION, LOCATION_ID + " = ? ", new String[]{Integer.toString(locationId)});
        db.close();
        return result;
    }


    /**
     * Order matters: every active row is cleared first, then the row whose _id equals
     * locationId is set active. Returns 2 when both statements ran and 0 if either threw. If
     * no row has that id, no row is left active, yet the result is still 2.
     */
    public int setSelectedLocation(int locationId) {
        int result = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            db.execSQL("UPDATE " + TABLE_LOCATION + " set " + LOCATION_STATUS + "='" + LOCATION_STATUS_PASSIVE + "' where " + LOCATION_STATUS + "='" + LOCATION_STATUS_ACTIVE + "'");
            db.execSQL("UPDATE " + TABLE_LOCATION + " set " + LOCATION_STATUS + "='" + LOCATION_STATUS_ACTIVE + "' where " + LOCATION_ID + "=" + locationId);
            result = 2;
        } catch (SQLException e) {
        }
        db.close();
        return result;
    }

    public Cursor getAllLocations() {
        SQLiteDatabase db = this.getReadableDatabase();
        // The database is not closed here, so the returned cursor stays usable, and closing it is
        // left to the caller.
        return db.rawQuery("select * from " + TABLE_LOCATION, null);
    }

    public LocationModel getSelectedLocation() {
        LocationModel locationModel;
        // If several rows are active, for example after two inserts with status true, moveToFirst
        // takes whichever row SQLite returns first.
        String querySelectedLocation = "select * from " + TABLE_LOCATION + " where " + LOCATION_STATUS + " = '" + LOCATION_STATUS_ACTIVE + "'";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(querySelectedLocation, null);
        if (c.moveToFirst()) {
            locationModel = new LocationModel();
            // Indexes 0 to 4 follow the column order in createLocationTable (_id, title, lat, lon,
            // status). Reordering those columns would put values into the wrong fields.
            locationModel.set_id(c.getString(0));
            locationModel.setLocation_title(c.getString(1));
            locationModel.setLocation_lat(c.getString(2));
            locationModel.setLocation_lon(c.getString(3));
            locationModel.setLocation_status(c.getString(4));

            c.close();
            return locationModel;
        }
        c.close();
        // Null means no row is active, as with an empty table or after setSelectedLocation was
        // given an id that does not exist.
        return null;
    }


    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // The table is dropped and rebuilt empty, so no rows carry over to the new version.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_LOCATION);
        onCreate(sqLiteDatabase);
    }
}
