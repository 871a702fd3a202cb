/*
 * Checks FuelStats, FuelPurchase and FuelPurchaseResults on plain purchases and second-based
 * calendars, with no database. Period shares are probed through one fixed window from 1000 to 2000
 * seconds, changing only when the fill interval starts and ends.
 */
package com.lanratec.domain;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;

import com.lanratec.DateUtil;

import java.util.ArrayList;

import org.junit.Test;

/**
 * The rules behind the monthly summary: how a fill is shared out to a period, how efficiency
 * follows the unit preferences, and how a change against last month is shown.
 */
public class FuelStatsTest {

    /**
     * dt is passed both as the first constructor argument and as the purchase date.
     */
    private static FuelPurchase purchase(long dt, int odoTenthMiles, int milliGals, double cost) {
        return new FuelPurchase(dt, dt, milliGals, cost, "", odoTenthMiles, 0, 0);
    }

    /** The milligallons of a 6000 fill from prevDt to curDt that fall in the period 1000..2000. */
    private static int shareInPeriod(long prevDt, long curDt) {
        FuelStats stats = new FuelStats();
        stats.closePreviousPeriod(purchase(prevDt, 0, 6000, 0), purchase(curDt, 600, 6000, 60),
                DateUtil.secsToCal(1000), DateUtil.secsToCal(2000));
        return stats.getFuelQuantityMilliGals();
    }

    @Test
    public void aFillIsSharedByTheTimeItSpendsInThePeriod() {
        assertEquals(0, shareInPeriod(0, 500));
        // Half of 500..1500 lies inside 1000..2000, so half of 6000 is counted. For 0..3000, 1000
        // of the 3000 seconds lie inside, which gives 2000.
        assertEquals(3000, shareInPeriod(500, 1500));
        assertEquals(6000, shareInPeriod(1200, 1800));
        assertEquals(3000, shareInPeriod(1500, 2500));
        assertEquals(2000, shareInPeriod(0, 3000));
        // An interval that starts at the period's end, or has zero length, adds nothing.
        assertEquals(0, shareInPeriod(2000, 2500));
        assertEquals(0, shareInPeriod(1500, 1500));
    }

    @Test
    public void efficiencyFollowsTheUnitPreferences() {
        // 300 miles on 10 US gallons
        assertEquals(30.0, FuelPurchase.getPreferenceAdjustedDistancePerFuel("fpu", "mi", "gal", 3000, 10000), 0.001);
        // Under the mpg preference the result stays 30 even though the units are km and ltr.
        assertEquals(30.0, FuelPurchase.getPreferenceAdjustedDistancePerFuel("mpg", "km", "ltr", 3000, 10000), 0.001);
        assertEquals(57.982, FuelPurchase.getPreferenceAdjustedDistancePerFuel("fpu", "km", "gali", 3000, 10000), 0.001);
        // kpl gives 12.754 and lpk gives 7.841, and 100 / 12.754 ≈ 7.841, so lpk is the amount per
        // hundred distance units, as its label shows.
        assertEquals(12.754, FuelPurchase.getPreferenceAdjustedDistancePerFuel("kpl", "mi", "gal", 3000, 10000), 0.001);
        assertEquals(7.841, FuelPurchase.getPreferenceAdjustedDistancePerFuel("lpk", "mi", "gal", 3000, 10000), 0.001);
        // The lpk and mpg labels ignore the distance and fuel units, while the fpu label is built
        // from them.
        assertEquals("L / 100 km", FuelPurchase.labelDistancePerFuel("lpk", "mi", "gal"));
        assertEquals("MPG", FuelPurchase.labelDistancePerFuel("mpg", "km", "ltr"));
        assertEquals("km / gal", FuelPurchase.labelDistancePerFuel("fpu", "km", "gal"));
    }

    @Test
    public void aChangeIsShownOnlyAgainstAMonthWithFigures() {
        FuelStats empty = new FuelStats();
        FuelStats month = new FuelStats();
        month.closePreviousPeriod(purchase(0, 0, 10000, 0), purchase(100, 3000, 10000, 40),
                DateUtil.secsToCal(0), DateUtil.secsToCal(200));

        // Comparing a month against an empty FuelStats, or an empty one against a month with
        // figures, gives 0 either way.
        assertEquals(0.0, month.percDiffMpg(empty), 0);
        assertEquals(0.0, empty.percDiffCostPerGallonDollars(month), 0);
        assertEquals("", FuelStats.renderPercDiff(0.0, false));
        // With false the sign is flipped, so -10.0 reads +10.0%. With true it is kept, and -12.5
        // is also colored red.
        assertEquals("(+10.0%)", FuelStats.renderPercDiff(-10.0, false));
        assertEquals("(-12.5%)", FuelStats.renderPercDiff(-12.5, true));
        assertEquals(Color.RED, FuelStats.percDiffColor(-12.5, true));
    }

    @Test
    public void withoutAPriorFillTheTimeRunsFromTheFirstFill() {
        ArrayList<FuelPurchase> month = new ArrayList<FuelPurchase>();
        month.add(purchase(1100, 0, 1000, 10));
        month.add(purchase(1300, 100, 1000, 10));
        month.add(purchase(1600, 200, 1000, 10));
        FuelPurchaseResults results = new FuelPurchaseResults(month,
                DateUtil.secsToCal(1000), DateUtil.secsToCal(2000), null, null);

        // There are three fills, at 1100, 1300 and 1600, and both trailing arguments are null.
        // Time is counted from the first fill to the last, 1600 - 1100 = 500, not from the period
        // start at 1000.
        assertEquals(500, results.secsOverPeriod().getSecsOverPeriod());
        assertEquals(400, results.secsOverPeriod().gettDelta());
    }
}
