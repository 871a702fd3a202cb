package com.lanratec;

import android.content.Context;

import com.lanratec.domain.FuelPurchase;

import java.util.Calendar;
import java.util.List;

import org.apache.commons.lang.time.DateUtils;
import org.robolectric.RuntimeEnvironment;

/**
 * Puts purchases in and reads them back through the app's own GasDbAdapter.
 */
class Purchases {

    static final long HOUR = 3600;
    static final long DAY = 24 * HOUR;

    static long startOfThisMonth() {
        return DateUtil.calToSecs(DateUtils.truncate(Calendar.getInstance(), Calendar.MONTH));
    }

    static long startOfLastMonth() {
        Calendar last = DateUtils.truncate(Calendar.getInstance(), Calendar.MONTH);
        last.add(Calendar.MONTH, -1);
        return DateUtil.calToSecs(last);
    }

    static void add(long dt, int odoTenthMiles, int milliGals, double cost) {
        GasDbAdapter db = new GasDbAdapter(context()).open();
        db.createFuelPurchase(new FuelPurchase(0, dt, milliGals, cost, "", odoTenthMiles, 0, 0));
        db.close();
    }

    static List<FuelPurchase> all() {
        GasDbAdapter db = new GasDbAdapter(context()).open();
        List<FuelPurchase> result = db.fetchAllFuelPurchases();
        db.close();
        return result;
    }

    /**
     * Last month: 800 miles on 25 gallons for $80. This month: 600 miles on 15 gallons for $60.
     * The fill across the turn of the month is split half and half.
     */
    static void twoMonths() {
        long lastMonth = startOfLastMonth();
        long thisMonth = startOfThisMonth();
        add(lastMonth + DAY, 10000, 10000, 30);
        add(lastMonth + 10 * DAY, 13000, 10000, 30);
        add(thisMonth - 12 * HOUR, 16000, 10000, 30);
        add(thisMonth + 12 * HOUR, 20000, 10000, 40);
        add(thisMonth + 5 * DAY, 24000, 10000, 40);
    }

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }
}
