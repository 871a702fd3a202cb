/*
 * Holds one fill's share of fuel, cost and distance over a time span, with start and end given in
 * seconds. Values are set once in the constructor and read through getters; toString joins the
 * formatted start, end, fuel, cost and distance into one space-separated line.
 */
package com.lanratec.domain;

import com.lanratec.DateUtil;

import org.apache.commons.lang.time.DateFormatUtils;

/**
 * Represents a portion of a fuel purchase over a specific period of time.  These values have 
 * been scaled to be a portion of the entire fuel purchase.
 *
 */
public class FuelPurchasePeriod { 
    /**
     * Fields are assigned only in the constructor, and no setters change them afterwards.
     */
    private long id;
    private int fuelQuantityMilliGals;
    private double costDollars;
    private int distanceTenthMiles;
    /**
     * Start and end are seconds, since toString converts them with secsToCal and getTimeDeltaSecs
     * subtracts them directly.
     */
    private long startDt;
    private long endDt;
    private int odoTenthMiles;
    
    public long getId() {
        return id;
    }
    public int getFuelQuantityMilliGals() {
        return fuelQuantityMilliGals;
    }
    public double getCostDollars() {
        return costDollars;
    }
    public int getDistanceTenthMiles() {
        return distanceTenthMiles;
    }
    public int getOdoTenthMiles() {
        return odoTenthMiles;
    }
    public long getStartDt() {
        return startDt;
    }
    public long getEndDt() {
        return endDt;
    }
    /**
     * @return duration represented by this portion of a fill in seconds
     */
    public long getTimeDeltaSecs() {
        // For start 3600 and end 7200 this returns 3600.
        return endDt - startDt;
    }
    
    /**
     * The odometer comes before start and end in the argument list, unlike the field order, so
     * callers must pass it in that position.
     */
    public FuelPurchasePeriod(long id,
            int fuelQuantityMilliGals,
            double costDollars,
            int distanceTenthMiles,
            int odoTenthMiles,
            long startDt,
            long endDt) {
        super();
        this.id = id;
        this.fuelQuantityMilliGals = fuelQuantityMilliGals;
        this.costDollars = costDollars;
        this.distanceTenthMiles = distanceTenthMiles;
        this.startDt = startDt;
        this.endDt = endDt;
        this.odoTenthMiles = odoTenthMiles;
    }
    
    @Override
    public String toString() {
        String start = DateFormatUtils.format(DateUtil.secsToCal(getStartDt()), "MM/d E HH:mm");
        String end = " " + DateFormatUtils.format(DateUtil.secsToCal(getEndDt()), "MM/d E HH:mm");
        // Fuel is always rendered with the gal unit here.
        String fuel = " " + FuelPurchase.renderFuel("gal", getFuelQuantityMilliGals());
        String cost = " " + FuelPurchase.renderCostDollars(getCostDollars());
        String distance = " " + FuelPurchase.renderDistance(getDistanceTenthMiles());
        return start + end + fuel + cost + distance;
    }
}
