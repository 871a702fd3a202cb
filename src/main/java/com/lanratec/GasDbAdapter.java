/*
 * Persists fuel purchases in a single SQLite table and maps rows to and from FuelPurchase objects.
 * The nested helper creates the table when the database file is new and drops and recreates it on
 * a version change. Callers must call open before any other method, because open obtains the
 * writable database kept in mDb, and should call close when done. Writes share one ContentValues
 * mapping and reads share the static fieldByName helpers. The before/after lookups first find a
 * boundary datetime with an aggregate query, then load the full row through
 * fetchFuelPurchaseByDatetime.
 */
package com.lanratec;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.lanratec.domain.FuelPurchase;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Simple data adapter for DB
 */
public class GasDbAdapter {

    /**
     * Autoincrement primary key, used as the WHERE key by update, delete and fetchFuelPurchase.
     */
    private static final String KEY_ROWID = "_id";
    
    private static final String TAG = "GasDbAdapter";
    private DatabaseHelper mDbHelper;
    private SQLiteDatabase mDb;

    /**
     * odo_tenth_miles, lat and lng allow NULL; every other column is not null, so
     * fuelPurchaseToContentValues must supply each of them or the insert fails.
     */
    private static final String FUEL_PURCHASE_CREATE_QUERY =
        "create table fuel_purchase (_id integer primary key autoincrement, " +
        "dt integer not null, " +
        "quantity_milli_gals integer not null, " +
        "cost real not null, " +
        "notes text not null, " +
        "odo_tenth_miles integer null, " +
        "delta_tenth_miles integer not null, " +
        "lat real null, " +
        "lng real null);";
    
    /**
     * Column names must match FUEL_PURCHASE_CREATE_QUERY exactly, since every query and every
     * fieldByName lookup refers to them.
     */
    private static final String FUEL_PURCHASE_DATETIME = "dt";
    private static final String FUEL_PURCHASE_QUANTITY = "quantity_milli_gals";
    private static final String FUEL_PURCHASE_COST = "cost";
    private static final String FUEL_PURCHASE_NOTES = "notes";
    private static final String FUEL_PURCHASE_ODO_MILES = "odo_tenth_miles";
    private static final String FUEL_PURCHASE_DELTA_MILES = "delta_tenth_miles";
    private static final String FUEL_PURCHASE_LATITUDE = "lat";
    private static final String FUEL_PURCHASE_LONGITUDE = "lng";

    private static final String DATABASE_NAME = "gasdata";
    private static final String FUEL_PURCHASE_TABLE_NAME = "fuel_purchase";
    /**
     * Raising this version makes onUpgrade run, which discards all stored purchases.
     */
    private static final int DATABASE_VERSION = 1;

    private final Context mCtx;

    /**
     * Reads a column by name from the cursor's current row; the name must be in the query's
     * projection or be an alias, as the MIN/MAX queries do with "as dt".
     */
    public static int fieldByNameInt(Cursor cur, String fldName)
    {
    	return cur.getInt(cur.getColumnIndex(fldName));
    }

    public static String fieldByNameStr(Cursor cur, String fldName)
    {
    	return cur.getString(cur.getColumnIndex(fldName));
    }

    public static long fieldByNameLong(Cursor cur, String fldName)
    {
    	return cur.getLong(cur.getColumnIndex(fldName));
    }

    public static double fieldByNameDouble(Cursor cur, String fldName)
    {
    	return cur.getDouble(cur.getColumnIndex(fldName));
    }

    /**
     * Opens or creates the database file named DATABASE_NAME; onCreate runs only for a new file,
     * onUpgrade when the stored version is older than DATABASE_VERSION.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {

        	intialize(db);
        }

        private void intialize(SQLiteDatabase db)
        {
            db.execSQL(FUEL_PURCHASE_CREATE_QUERY);
        }
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
                    + newVersion + ", which will destroy all old data");
            // Dropping first lets intialize's plain CREATE TABLE succeed; without it the create
            // would fail because the table already exists.
            db.execSQL("DROP TABLE IF EXISTS " + FUEL_PURCHASE_TABLE_NAME);
            intialize(db);
        }
    }
    
    /**
     * Constructor - takes the context to allow the database to be
     * opened/created
     * 
     * @param ctx the Context within which to work
     */
    public GasDbAdapter(Context ctx) {
        this.mCtx = ctx;
    }
    
    /**
     * Open the database. If it cannot be opened, try to create a new
     * instance of the database. If it cannot be created, throw an exception to
     * signal the failure
     * 
     * @return this (self reference, allowing this to be chained in an
     *         initialization call)
     * @throws SQLException if the database could be neither opened or created
     */
    public GasDbAdapter open() throws SQLException {
        // getWritableDatabase creates or upgrades the database on first use and throws if it
        // cannot open it; mDb stays null until this succeeds, so every other method depends on
        // open having been called.
        mDbHelper = new DatabaseHelper(mCtx);
        mDb = mDbHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        // Closing the helper also closes mDb; calling this before open throws because mDbHelper is
        // still null.
        mDbHelper.close();
    }

    public long createFuelPurchase(FuelPurchase fuelPurchase) {
        ContentValues args = fuelPurchaseToContentValues(fuelPurchase);

        // Returns the new row id, or -1 if the insert failed; no id is written from fuelPurchase,
        // so the database assigns one.
        return mDb.insert(FUEL_PURCHASE_TABLE_NAME, null, args);
    }

    public boolean updateFuelPurchase(FuelPurchase fuelPurchase) {
        ContentValues args = fuelPurchaseToContentValues(fuelPurchase);
        
        // Matches on the purchase's id and overwrites every mapped column; returns false when no
        // row has that id.
        return mDb.update(FUEL_PURCHASE_TABLE_NAME, args,
        		KEY_ROWID + "=" + fuelPurchase.getId(), null) > 0;
    }
    
    /**
     * Maps every column except _id, so the same values serve both insert, where a new id is
     * assigned, and update, where the id goes in the WHERE clause.
     */
    private ContentValues fuelPurchaseToContentValues(FuelPurchase fuelPurchase)
    {
        ContentValues results = new ContentValues();
        results.put(FUEL_PURCHASE_DATETIME, fuelPurchase.getDt());
        results.put(FUEL_PURCHASE_QUANTITY, fuelPurchase.getQuantityMilliGals());
        results.put(FUEL_PURCHASE_COST, fuelPurchase.getCost());
        results.put(FUEL_PURCHASE_NOTES, fuelPurchase.getNotes());
        results.put(FUEL_PURCHASE_ODO_MILES, fuelPurchase.getOdoTenthMiles());
        // delta_tenth_miles is declared not null, so a value must be supplied even though it is
        // always 0 here.
        results.put(FUEL_PURCHASE_DELTA_MILES, 0 /* not used */);
        results.put(FUEL_PURCHASE_LATITUDE, fuelPurchase.getLat());
        results.put(FUEL_PURCHASE_LONGITUDE, fuelPurchase.getLng());

        return results;
    }

    public boolean deleteFuelPurchase(long rowId) {

        return mDb.delete(FUEL_PURCHASE_TABLE_NAME, KEY_ROWID + "=" + rowId, null) > 0;
    }
    
    public boolean deleteAllFuelPurchases() {

        // A null WHERE clause removes every row; returns false when the table was already empty.
        return mDb.delete(FUEL_PURCHASE_TABLE_NAME, null, null) > 0;
    }

    /**
     * Finds the largest dt strictly before aDate, then loads that row through
     * fetchFuelPurchaseByDatetime; if several rows share that dt, that method returns the one with
     * the highest id.
     */
    public FuelPurchase fetchLastFuelPurchaseBeforeDate(Calendar aDate) {
        FuelPurchase result = null;
        long aDt = DateUtil.calToSecs(aDate);

        Cursor cur = mDb.query (FUEL_PURCHASE_TABLE_NAME, new String[] {"MAX(" + FUEL_PURCHASE_DATETIME + ") as " + FUEL_PURCHASE_DATETIME},
                FUEL_PURCHASE_DATETIME + "<" + aDt, null, null, null,
                null);

        // An aggregate without GROUP BY returns one row even when no purchase matches, so
        // moveToFirst succeeds in that case too and the MAX value read here is NULL.
        if (cur.moveToFirst()) {
        	int dt = fieldByNameInt(cur, FUEL_PURCHASE_DATETIME);
        	result = fetchFuelPurchaseByDatetime(dt);
        }
        cur.close();

        return result;
    }

    /**
     * Mirror of fetchLastFuelPurchaseBeforeDate using the smallest dt strictly after aDate; a
     * purchase exactly at aDate is returned by neither method.
     */
    public FuelPurchase fetchFirstFuelPurchaseAfterDate(Calendar aDate) {
        FuelPurchase result = null;
        long aDt = DateUtil.calToSecs(aDate);

        Cursor cur = mDb.query (FUEL_PURCHASE_TABLE_NAME, new String[] {"MIN(" + FUEL_PURCHASE_DATETIME + ") as " + FUEL_PURCHASE_DATETIME},
                FUEL_PURCHASE_DATETIME + ">" + aDt, null, null, null,
                null);

        if (cur.moveToFirst()) {
        	int dt = fieldByNameInt(cur, FUEL_PURCHASE_DATETIME);
        	result = fetchFuelPurchaseByDatetime(dt);
        }
        cur.close();

        return result;
    }

    /**
     * Returns null when no row has this dt; with duplicates, ordering by _id descending picks the
     * most recently inserted one, since autoincrement ids only grow.
     */
    public FuelPurchase fetchFuelPurchaseByDatetime(int dt) throws SQLException {
        FuelPurchase result = null;

        Cursor cur = mDb.query(true, FUEL_PURCHASE_TABLE_NAME, new String[] {
                        KEY_ROWID, FUEL_PURCHASE_DATETIME, FUEL_PURCHASE_QUANTITY,
                        FUEL_PURCHASE_COST, FUEL_PURCHASE_NOTES, FUEL_PURCHASE_ODO_MILES, FUEL_PURCHASE_DELTA_MILES,
                        FUEL_PURCHASE_LATITUDE, FUEL_PURCHASE_LONGITUDE
                        }, FUEL_PURCHASE_DATETIME + "=" + dt, null,
                        null, null, KEY_ROWID + " DESC", null);

        if (cur.moveToFirst()) {
            result = new FuelPurchase(
            		fieldByNameLong(cur, KEY_ROWID),
            		fieldByNameInt(cur, FUEL_PURCHASE_DATETIME),
            		fieldByNameInt(cur, FUEL_PURCHASE_QUANTITY),
            		fieldByNameDouble(cur, FUEL_PURCHASE_COST),
            		fieldByNameStr(cur, FUEL_PURCHASE_NOTES),
            		fieldByNameInt(cur, FUEL_PURCHASE_ODO_MILES),
            		fieldByNameDouble(cur, FUEL_PURCHASE_LATITUDE),
            		fieldByNameDouble(cur, FUEL_PURCHASE_LONGITUDE));
        }
        cur.close();

        return result;
    }

    /**
     * Returns null when no row has rowId; the distinct flag changes nothing here because each row
     * includes its unique _id.
     */
    public FuelPurchase fetchFuelPurchase(long rowId) throws SQLException {
        FuelPurchase result = null;

        Cursor cur = mDb.query(true, FUEL_PURCHASE_TABLE_NAME, new String[] {
                        KEY_ROWID, FUEL_PURCHASE_DATETIME, FUEL_PURCHASE_QUANTITY,
                        FUEL_PURCHASE_COST, FUEL_PURCHASE_NOTES, FUEL_PURCHASE_ODO_MILES, FUEL_PURCHASE_DELTA_MILES,
                        FUEL_PURCHASE_LATITUDE, FUEL_PURCHASE_LONGITUDE
                        }, KEY_ROWID + "=" + rowId, null,
                        null, null, null, null);

        if (cur.moveToFirst()) {
            result = new FuelPurchase(
            		fieldByNameLong(cur, KEY_ROWID),
            		fieldByNameInt(cur, FUEL_PURCHASE_DATETIME),
            		fieldByNameInt(cur, FUEL_PURCHASE_QUANTITY),
            		fieldByNameDouble(cur, FUEL_PURCHASE_COST),
            		fieldByNameStr(cur, FUEL_PURCHASE_NOTES),
            		fieldByNameInt(cur, FUEL_PURCHASE_ODO_MILES),
            		fieldByNameDouble(cur, FUEL_PURCHASE_LATITUDE),
            		fieldByNameDouble(cur, FUEL_PURCHASE_LONGITUDE));
        }
        cur.close();

        return result;
    }

    /**
     * Returns purchases with startDt <= dt < endDt in ascending dt order, or an empty list, never
     * null; a purchase exactly at endDate is excluded, so back-to-back ranges never share a row.
     */
    public ArrayList<FuelPurchase> fetchFuelPurchasesForDateRange(Calendar startDate, Calendar endDate) {
        ArrayList<FuelPurchase> result = new ArrayList<FuelPurchase>();

        long startDt = DateUtil.calToSecs(startDate);
        long endDt = DateUtil.calToSecs(endDate);
        
        Cursor cur = mDb.query (FUEL_PURCHASE_TABLE_NAME, new String[] {
                    KEY_ROWID, FUEL_PURCHASE_DATETIME, FUEL_PURCHASE_QUANTITY, FUEL_PURCHASE_COST, FUEL_PURCHASE_NOTES,
                    FUEL_PURCHASE_ODO_MILES, FUEL_PURCHASE_DELTA_MILES, FUEL_PURCHASE_LATITUDE, FUEL_PURCHASE_LONGITUDE
                }, FUEL_PURCHASE_DATETIME + ">=" + startDt + " AND "
                              + FUEL_PURCHASE_DATETIME + "<" + endDt, null, null, null,
                FUEL_PURCHASE_DATETIME + " ASC");

        if (cur.moveToFirst()) {
            do {
                FuelPurchase fuelPurchase = new FuelPurchase(
                		fieldByNameLong(cur, KEY_ROWID),
                		fieldByNameInt(cur, FUEL_PURCHASE_DATETIME),
                		fieldByNameInt(cur, FUEL_PURCHASE_QUANTITY),
                		fieldByNameDouble(cur, FUEL_PURCHASE_COST),
                		fieldByNameStr(cur, FUEL_PURCHASE_NOTES),
                		fieldByNameInt(cur, FUEL_PURCHASE_ODO_MILES),
                		fieldByNameDouble(cur, FUEL_PURCHASE_LATITUDE),
                		fieldByNameDouble(cur, FUEL_PURCHASE_LONGITUDE));
                result.add(fuelPurchase);
            } while (cur.moveToNext());
        }
        cur.close();

        return result;
    }

    /**
     * Same mapping as fetchFuelPurchasesForDateRange but with no WHERE clause: every purchase,
     * oldest dt first.
     */
    public ArrayList<FuelPurchase> fetchAllFuelPurchases() {
        ArrayList<FuelPurchase> result = new ArrayList<FuelPurchase>();

        Cursor cur = mDb.query (FUEL_PURCHASE_TABLE_NAME, new String[] {
                    KEY_ROWID, FUEL_PURCHASE_DATETIME, FUEL_PURCHASE_QUANTITY, FUEL_PURCHASE_COST, FUEL_PURCHASE_NOTES,
                    FUEL_PURCHASE_ODO_MILES, FUEL_PURCHASE_DELTA_MILES, FUEL_PURCHASE_LATITUDE, FUEL_PURCHASE_LONGITUDE
                }, null, null, null, null,
                FUEL_PURCHASE_DATETIME + " ASC");

        if (cur.moveToFirst()) {
            do {
                FuelPurchase fuelPurchase = new FuelPurchase(
                		fieldByNameLong(cur, KEY_ROWID),
                		fieldByNameInt(cur, FUEL_PURCHASE_DATETIME),
                		fieldByNameInt(cur, FUEL_PURCHASE_QUANTITY),
                		fieldByNameDouble(cur, FUEL_PURCHASE_COST),
                		fieldByNameStr(cur, FUEL_PURCHASE_NOTES),
                		fieldByNameInt(cur, FUEL_PURCHASE_ODO_MILES),
                		fieldByNameDouble(cur, FUEL_PURCHASE_LATITUDE),
                		fieldByNameDouble(cur, FUEL_PURCHASE_LONGITUDE));
                result.add(fuelPurchase);
            } while (cur.moveToNext());
        }
        cur.close();

        return result;
    }

}
