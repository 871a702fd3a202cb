/*
 * Collects the fuel purchases inside a date range from the database adapter, along with the
 * nearest purchase before the start and the nearest after the end, and bundles all of them into
 * one results object.
 */
package com.lanratec;

import com.lanratec.domain.FuelPurchase;
import com.lanratec.domain.FuelPurchaseResults;

import java.util.ArrayList;
import java.util.Calendar;

public class StatsCalculator {

    public static FuelPurchaseResults buildFuelPurchaseResultsForDateRange (
            GasDbAdapter gasDb, Calendar startOfPeriod, Calendar endOfPeriod) {

        ArrayList<FuelPurchase> purchases = 
            gasDb.fetchFuelPurchasesForDateRange(startOfPeriod, endOfPeriod);
        
        // Both edge purchases are fetched separately from the range query, so the results object
        // also holds the purchase just outside each end of the period.
        FuelPurchase lastPrior = gasDb.fetchLastFuelPurchaseBeforeDate(startOfPeriod);
        
        FuelPurchase firstAfter = gasDb.fetchFirstFuelPurchaseAfterDate(endOfPeriod);

        FuelPurchaseResults results = new FuelPurchaseResults(
                purchases, startOfPeriod, endOfPeriod, lastPrior, firstAfter);
        
        return results;
    }
}
