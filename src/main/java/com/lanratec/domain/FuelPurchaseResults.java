package com.lanratec.domain;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Represents collection of fuel purchases and a bunch of collected statistics over them.
 */
public class FuelPurchaseResults {
    
    private FuelPurchase firstPrior;
    private FuelPurchase lastAfter;
    private Calendar startDt;
    private Calendar endDt;
    private FuelStats stats;
    
    public FuelStats getStats() {
        return stats;
    }

    public FuelPurchase getFirstPrior() {
        return firstPrior;
    }

    public FuelPurchase getLastAfter() {
        return lastAfter;
    }

    /**
     * Represents the seconds over the time period between fill at the beginning of the period
     * to the last fill in the period.
     */
    public EstimateResults secsOverPeriod() {
        EstimateResults results = new EstimateResults();
        results.secsOverPeriod = 0;
        results.tDelta = 0;
        long startTime = 0;
        long endTime = 0;
        int cnt = stats.getFillCount();
        // With fewer than two periods, both times stay 0, so secsOverPeriod and tDelta are both 0.
        if (cnt > 1) {
            // if no prior fill, start at the beginning of your earliest fill
            if (firstPrior == null) {
                startTime = stats.getFills().get(0).getStartDt();
            } else {
                // startDt is in millis. Dividing by 1000 matches the seconds used by the periods.
                startTime = startDt.getTimeInMillis() / 1000;
            }
            // if no forward fill, end at the end of your last fill
            long lastFillInPeriod = stats.getFills().get(cnt - 1).getEndDt();
            // This is set whether or not lastAfter exists. For example, endDt at 1000 s with the
            // last period ending at 700 s gives 300. It is 0 when that period was clipped to
            // endDt.
            results.tDelta = endDt.getTimeInMillis() / 1000 - lastFillInPeriod;
            if (lastAfter == null) {
                endTime = lastFillInPeriod;
            } else {
                endTime = endDt.getTimeInMillis() / 1000;
            }
        }
        results.secsOverPeriod = endTime - startTime;
        return results;
    }

    /**
     * Fields are filled in by secsOverPeriod; a fresh instance reports zeros.
     */
    public static class EstimateResults {
        long secsOverPeriod;
        long tDelta;
        public long getSecsOverPeriod() {
            return secsOverPeriod;
        }
        public long gettDelta() {
            return tDelta;
        }
    }
    
    public FuelPurchaseResults(ArrayList<FuelPurchase> purchases, 
            Calendar startDt,
            Calendar endDt,
            FuelPurchase firstPrior,
            FuelPurchase lastAfter) {
        this.firstPrior = firstPrior;
        this.lastAfter = lastAfter;
        this.startDt = startDt;
        this.endDt = endDt;
        this.stats = new FuelStats();
        process(purchases, startDt, endDt, firstPrior, lastAfter);
    }

    private void process(ArrayList<FuelPurchase> purchases,
            Calendar startDt,
            Calendar endDt,
            FuelPurchase firstPrior,
            FuelPurchase lastAfter) {
        // This replaces the stats made in the constructor, so each call starts empty.
        this.stats = new FuelStats();
        FuelPurchase prev = firstPrior;
        // Each purchase closes the span since the one before it. firstPrior seeds prev so the span
        // into the first purchase is counted. When firstPrior is null, the first purchase only
        // seeds.
        for (FuelPurchase cur : purchases) {
            stats.closePreviousPeriod(prev, cur, startDt, endDt);
            prev = cur;
        }
        // in general case, this will add the fill for time between the last full fill and the 
        // time over the period
        stats.closePreviousPeriod(prev, lastAfter, startDt, endDt);
    }
    
}
