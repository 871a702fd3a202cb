/*
 * Static helpers for the fuel log: typed reads and writes of the default shared preferences, an
 * external-storage state check, short toasts, and conversion of user-entered amounts into the
 * model's integer units. addOrUpdateFuelPurchase ties these together. It reads a purchase's fields
 * from an intent's extras, converts quantity and odometer using the stored unit preferences, and
 * parses the date into epoch seconds. It then creates or updates the row through the database
 * adapter and toasts the outcome. Keywords are also set on an ad request here.
 */
package com.lanratec;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.lanratec.domain.FuelPurchase;
import com.google.ads.AdRequest;

import java.text.ParseException;
import java.util.Calendar;
import java.util.HashMap;

public class Utils {

    private static final String TAG = "Utils";

    // just short-hand for default shared prefs
    public static int getPrefInt (Context ctx, String key, int defValue) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        return prefs.getInt(key, defValue);
    }

    /**
     * commit() writes synchronously, so the value is stored before this method returns.
     */
    public static void setPrefInt (Context ctx, String key, int value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt(key, value);
        edit.commit();
    }

    public static String getPref (Context ctx, String key, String defValue) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        return prefs.getString(key, defValue);
    }

    public static void setPref (Context ctx, String key, String value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(key, value);
        edit.commit();
    }

    // reports whether external storage is readable and writeable
    public static HashMap <String, Boolean> checkMediaAvailability () {
        // Both keys start false, so any state other than mounted or mounted-read-only (for example
        // removed or shared) reports neither available nor writeable.
        HashMap <String, Boolean> result = new HashMap <String, Boolean> ();
        result.put("available", false);
        result.put("writeable", false);
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // We can read and write the media
            result.put("available", true);
            result.put("writeable", true);
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            // We can only read the media
            result.put("available", true);
        }
        return result;
    }

    public static void toastShort (Context con, String msg) {
        int duration = Toast.LENGTH_SHORT;
        Toast toast = Toast.makeText(con, msg, duration);
        toast.show();
    }

    
    /**
     * Converts a quantity typed in the preferred fuel unit ("gal" by default, or "ltr" or "gali")
     * into integer US milligallons. For example, 10 with "ltr" gives 10 / 3.78541178 ≈ 2.64172
     * gal, times 1000 is 2641.72, and that becomes 2641.
     */
    public static int quantityFromPrefsToMilliGals (Context context, double quantity) {
        // convert preference-selected units to US gallons
        // assume quantity as passed in is in gallons by default
        String prefFuel = getPref(context, "pref_fuel_units", "gal");
        if ("ltr".equals(prefFuel)) {
            quantity = quantity / FuelPurchase.LTR_PER_GAL;
        } else if ("gali".equals(prefFuel)) {
            // IMP_GAL_PER_GAL is imperial gallons per US gallon, so dividing by it turns imperial
            // gallons into US gallons.
            quantity = quantity / FuelPurchase.IMP_GAL_PER_GAL;
        }
        // store quantity as milligallons
        quantity = quantity * 1000;
        // intValue truncates toward zero rather than rounding, so any fraction of a milligallon is
        // dropped.
        return new Double(quantity).intValue();
    }

    /**
     * Converts an odometer reading in the preferred distance unit ("mi" by default, or "km") to
     * integer tenths of a mile. For example, 1000 km is 1000 / 1.609344 ≈ 621.371 mi, then
     * 6213.71, truncated to 6213.
     */
    public static int odoFromPrefsToTenthMiles (Context context, double odo) {
        // convert preference-selected units to miles
        // assume odo input is miles by default
        String prefDist = getPref(context, "pref_dist_units", "mi");
        if ("km".equals(prefDist)) {
            odo = odo / FuelPurchase.KM_PER_MILE;
        }
        // store distance as 10ths of a mile
        odo = odo * 10;
        return new Double(odo).intValue();
    }

    /**
     * Expects extras under the keys dt, quantity, cost, odo, notes, lat and lng, plus an optional
     * editId. Whether editId is present decides between update and create.
     */
    public static void addOrUpdateFuelPurchase (Context context, GasDbAdapter gasDb, Intent intent) {
        if (intent!=null) {
            Bundle extras = intent.getExtras();
            String dateTimeStr = extras.getString("dt");
            // the model expects quantities to be in gallons
            double quantity = extras.getDouble("quantity");
            double cost = extras.getDouble("cost");
            // the model expects distances to be in miles
            double odo = extras.getDouble("odo");
            // convert as necessary from to model-friendly units
            int quantityMilliGals = Utils.quantityFromPrefsToMilliGals(context, quantity);
            int odoTenthMiles = Utils.odoFromPrefsToTenthMiles(context, odo);

            String notes = extras.getString("notes");
            double lat = extras.getDouble("lat");
            double lng = extras.getDouble("lng");
            // Boxed so that a missing editId key can be told apart from a real id of 0.
            Long editId = null;
            if (extras.containsKey("editId"))
                editId = extras.getLong("editId");

            try {
                Calendar dt = DateUtil.dateTimeStrToCal(dateTimeStr);
                // Purchases keep their time in whole seconds since the epoch, so the milliseconds
                // are divided away here.
                long datetime = dt.getTimeInMillis() / 1000;
                FuelPurchase fp = new FuelPurchase(
                        editId == null ? 0 : editId.longValue(),
                        datetime,
                        quantityMilliGals,
                        cost,
                        notes,
                        odoTenthMiles,
                        lat,
                        lng
                        );
                if (editId != null) {
                    gasDb.updateFuelPurchase(fp);
                    toastShort(context, "Fuel purchase updated.");
                } else {
                    gasDb.createFuelPurchase(fp);
                    toastShort(context, "Fuel purchase added.");
                }

            } catch (ParseException e) {
                // If the date string does not parse, the error is logged and nothing is saved or
                // toasted.
                Log.e(TAG, "ParseException: " + e.getMessage());
            }
        }
        else { 
            Log.d(TAG, "addOrUpdateFuelPurchase intent is null");
        }

    }

    /**
     * Turns on test mode and adds the same fixed keyword list to whatever request it is given.
     */
    public static void configureAdMobAdRequest (AdRequest request) {

        // testing
        request.setTesting(true);

        // targeting
        request.addKeyword("fuel economy");
        request.addKeyword("gas");
        request.addKeyword("mileage");
        request.addKeyword("fuel");
        request.addKeyword("mpg");
        request.addKeyword("car");
        request.addKeyword("auto");
    }
}
