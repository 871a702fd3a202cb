package com.lanratec.domain;

import android.graphics.Color;

import com.lanratec.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Represents a collection of fuel purchases and statistics representing those purchases.
 */
public class FuelStats {

    /**
     * Holds only periods with a positive share of a fill, in the order they were closed.
     */
    private ArrayList<FuelPurchasePeriod> fills = new ArrayList<FuelPurchasePeriod>();

    /**
     * Adds the part of the current fill that lies within the period from startDt to endDt.  The fill
     * is scaled by the share of the time between the previous and current fill that falls inside the
     * period.  Nothing is added if either fill is null or no part of that time lies in the period.
     */
    public void closePreviousPeriod(FuelPurchase prev, FuelPurchase cur, Calendar startDt, Calendar endDt) {
        // A null prev means there is no earlier fill to measure from. A null cur means there is no
        // later fill to close the span.
        if (prev != null && cur != null) {
            long newPeriodStart = prev.getDt();
            long newPeriodEnd = cur.getDt();
            long startDtSecs = DateUtil.calToSecs(startDt);
            long endDtSecs = DateUtil.calToSecs(endDt);
            long fullTime = cur.getDt() - prev.getDt();
            long fraction;
            // The span prev..cur is clipped to startDt..endDt, and fraction is the seconds left
            // inside. For example, prev=100, cur=300, start=200 and end=1000 give fraction 100 of
            // 200, so multiplier 0.5.
            if (prev.getDt() < startDtSecs) {
                if (cur.getDt() < endDtSecs) {
                    if (cur.getDt() < startDtSecs) {
                        fraction = 0;
                    } else {
                        fraction = cur.getDt() - startDtSecs;
                        newPeriodStart = startDtSecs;
                        newPeriodEnd = cur.getDt();
                    }
                } else {
                    // The span covers the whole period, so only the period's own length counts.
                    fraction = endDtSecs - startDtSecs;
                    newPeriodStart = startDtSecs;
                    newPeriodEnd = endDtSecs;
                }
            } else {
                if (prev.getDt() < endDtSecs) {
                    if (cur.getDt() < endDtSecs) {
                        fraction = fullTime;
                        newPeriodStart = prev.getDt();
                        newPeriodEnd = cur.getDt();
                    } else {
                        fraction = endDtSecs - prev.getDt();
                        newPeriodStart = prev.getDt();
                        newPeriodEnd = endDtSecs;
                    }
                } else {
                    // prev is at or after endDt, so the span lies wholly after the period.
                    fraction = 0;
                }
            }
            double multiplier;
            // Equal timestamps, or cur before prev, give multiplier 0. This avoids dividing by
            // zero, and the fill is dropped below.
            if (fullTime > 0) { 
                multiplier = (double) fraction / (double) fullTime;
            } else {
                multiplier = 0;
            }
            // The int casts truncate. For example, 10001 milliGals at 0.5 gives 5000. Cost is
            // scaled without rounding; odo is never scaled.
            FuelPurchasePeriod fpp = new FuelPurchasePeriod(cur.getId(),
                    (int) (cur.getQuantityMilliGals() * multiplier),
                    cur.getCost() * multiplier,
                    (int) (cur.getDeltaTenthMiles(prev) * multiplier),
                    cur.getOdoTenthMiles(),
                    newPeriodStart,
                    newPeriodEnd);
            // A zero share adds nothing, so fills never holds empty periods.
            if (multiplier > 0) {
                fills.add(fpp);
            }
        }
    }
    
    public String renderFillCount() {
    	return new Integer(fills.size()).toString();
    }
    
    public String renderFuelQuantity(String unitPrefs) {
    	return FuelPurchase.renderFuel(unitPrefs, getFuelQuantityMilliGals());
    }

    public String renderCost(String prefCurrency) {
    	return FuelPurchase.renderCost(getCostDollars(), prefCurrency);
    }

    public String renderDistance(String unitPref) {
    	// Only the exact string "km" switches units; any other value, including null, renders
    	// miles.
    	return "km".equals(unitPref) ? FuelPurchase.renderDistanceKm(getCurrentDistanceTenthMiles())
    								 : FuelPurchase.renderDistance(getCurrentDistanceTenthMiles());
    }
    
    public String renderCostPerDistance(String prefCurrency, String prefDistanceUnits) {
    	return FuelPurchase.renderCostPerDistance(prefCurrency, prefDistanceUnits, getCurrentDistanceTenthMiles(), getCostDollars()); 
    }
    
    public String renderCostPerFuel(String prefCurrency, String prefFuelUnits) {
    	return FuelPurchase.renderCostPerFuel(prefCurrency, prefFuelUnits, getFuelQuantityMilliGals(), getCostDollars());
    }
    
    public String renderDistancePerFuel(String prefEfficiency, String prefDistanceUnits, String prefFuelUnits) {
    	return FuelPurchase.renderDistancePerFuel(prefEfficiency, prefDistanceUnits, prefFuelUnits, getCurrentDistanceTenthMiles(), getFuelQuantityMilliGals());
    }
    
    public int getFillCount() {
    	return fills.size();
    }
    
	/**
	 * The sums run over the scaled periods, so an empty list gives 0.
	 */
	public int getFuelQuantityMilliGals() {
		int result = 0;
		for (FuelPurchasePeriod fill : fills) {
			result += fill.getFuelQuantityMilliGals();
		}
		return result;
	}

	public double getCostDollars() {
		double result = 0.0;
		for (FuelPurchasePeriod fill : fills) {
			result += fill.getCostDollars();
		}
		return result;
	}
	
    public int getCurrentDistanceTenthMiles() {
        int result = 0;
        for (FuelPurchasePeriod fill : fills) {
            result += fill.getDistanceTenthMiles();
        }
        return result;
    }

    public double getCurrentCostPerMileDollars() {
    	double result = 0.0;
    	if (getCurrentDistanceTenthMiles() > 0) {
    	    // Tenth miles divided by 10 gives miles. A zero distance returns 0 rather than
    	    // dividing.
    	    result = getCostDollars() / (new Double(getCurrentDistanceTenthMiles()) / 10);
    	}
        return result;
    }
    
    public double getCurrentCostPerDistanceDollars(String prefDistanceUnits) {
    	double result = 0.0;
    	if (getCurrentDistanceTenthMiles() > 0) {
        	double distMiles = (new Double(getCurrentDistanceTenthMiles()) / 10);
    		if ("km".equals(prefDistanceUnits)) {
        		result = getCostDollars() / (FuelPurchase.KM_PER_MILE * distMiles);
        	} else {
        		result = getCostDollars() / distMiles;
        	}
    	}
        return result;
    }
    
    public double getCurrentCostPerGallonDollars() {
        double result = 0.0;
        if (getFuelQuantityMilliGals() > 0) {
        	result = getCostDollars() / (new Double(getFuelQuantityMilliGals()) / 1000);
        }
        return result;
    }
    
	public double getCurrentCostPerFuelDollars(String fuelUnitPrefs) {
		double result = 0.0;
        if (getFuelQuantityMilliGals() > 0) {
        	double fuelGallons = (new Double(getFuelQuantityMilliGals()) / 1000);
        	if ("ltr".equals(fuelUnitPrefs)) {
        		result = getCostDollars() / (FuelPurchase.LTR_PER_GAL * fuelGallons);
        	} else if ("gali".equals(fuelUnitPrefs)) {
        		result = getCostDollars() / (FuelPurchase.IMP_GAL_PER_GAL * fuelGallons);
        	} else {
        		result = getCostDollars() / fuelGallons;
        	}
        }
        return result;
	}
    
    public double getCurrentMpg() {
        double result = 0.0;
        if (getFuelQuantityMilliGals() > 0) {
        	result = (new Double(getCurrentDistanceTenthMiles()) / 10) / 
                     (new Double(getFuelQuantityMilliGals()) / 1000);
        }
        return result;
    }
    
    public double getCurrentDistancePerFuel(String prefDistanceUnits, String prefFuelUnits) {
    	double result = 0.0;
    	if (getFuelQuantityMilliGals() > 0) {
    		double fuelGallons = (new Double(getFuelQuantityMilliGals()) / 1000);
    		double fuelPrefs = fuelGallons;
        	// Only "ltr" converts fuel here; every other value stays in US gallons.
        	if ("ltr".equals(prefFuelUnits)) {
        		fuelPrefs = fuelGallons * FuelPurchase.LTR_PER_GAL;
        	}
        	double distMiles = (new Double(getCurrentDistanceTenthMiles()) / 10);
        	double distPrefs = distMiles;
        	if ("km".equals(prefDistanceUnits)) {
        		distPrefs = distMiles * FuelPurchase.KM_PER_MILE;
        	}
        	if (fuelPrefs > 0.0) {
        		result = distPrefs / fuelPrefs;
        	}
    	}
    	return result;
    }

	public ArrayList<FuelPurchasePeriod> getFills() {
		return fills;
	}

    /**
     * Determine correct display color for higher or lower is better stats.  Red when the stat 
     * moved in the worse direction, green otherwise.
     */
    public static int percDiffColor(double perc, boolean isPositiveGood) {
    	// A zero change is green in both directions.
    	int color;
    	if (isPositiveGood) {
    		if (perc < 0) {
    			color = Color.RED;
    		} else {
    			color = Color.GREEN;
    		}
    	} else {
    		if (perc > 0) {
    			color = Color.RED;
    		} else {
    			color = Color.GREEN;
    		}
    	}
    	return color;
    }

    /**
     * Render percentage diff for general stats.  Output is in percentage format surrounded 
     * by parens.  A zero percent would not display a "(0%)" but rather an empty string.
     */
    public static String renderPercDiff(double perc) {
    	// For example, 12.34 renders "(12.3%)". Negative values keep their "-".
    	return perc == 0 ? "" : '(' + String.format("%2.1f", perc) + "%)";
    }

    /**
     * Render percentage diff for a more or less stats.  Output is in percentage format 
     * surrounded by parens.  A zero percent would not display a "(0%)" but rather an empty
     * string.  A plus or minus sign is displayed in front of each number to reflect the
     * direction the percent represents compared to the baseline. 
     * 
     * @param isPositiveGood - false if lower stat is better (i.e. for cost), which flips the sign
     */
    public static String renderPercDiff(double perc,
    		boolean isPositiveGood) {
    	String result = "";
    	if (perc != 0) {
        	// Both branches negate perc, so a +5 cost change renders "(-5.0%)". The "+" flag
        	// forces a sign on positive values.
        	if (!isPositiveGood) {
                    if (perc > 0) {
                        perc -= 2 * perc;
                    } else {
                        perc += Math.abs(perc) * 2;
                    }
    		}
    		result = '(' + String.format("%+2.1f", perc) + "%)";
    	}
    	return result;
    }

	/**
	 * Percentage of difference between MPG.  Zero indicates no difference (or no baseline).  Positive
	 * indicates higher MPG, negative indicates lower MPG.
	 */
	public double percDiffMpg(FuelStats other) {
		return percDiffDouble(getCurrentMpg(), other.getCurrentMpg());
	}

	/**
	 * Percentage of difference between cost per mile.  Zero indicates no difference (or no baseline).
	 * Positive indicates higher cost per mile, negative indicates lower cost per mile.
	 */
	public double percDiffCostPerMileDollars(FuelStats other) {
		return percDiffDouble(getCurrentCostPerMileDollars(), other.getCurrentCostPerMileDollars());
	}

	/**
	 * Percentage of difference between cost per gallon.  Zero indicates no difference (or no baseline).
	 * Positive indicates higher cost per gallon, negative indicates lower cost per gallon.
	 */
	public double percDiffCostPerGallonDollars(FuelStats other) {
		return percDiffDouble(getCurrentCostPerGallonDollars(), other.getCurrentCostPerGallonDollars());
	}

	/**
	 * Returns the percent above or below the baseline. For example, 33 against 30 gives 110, then
	 * +10. A non-positive baseline gives 0.
	 */
	private static double percDiffDouble(double value, double other) {
		double result;
		if (other > 0.0) {
		    result = (value / other) * 100;
		} else {
			result = 0;
		}
        // An exact 0 is kept, so a zero value against a positive baseline reports 0 rather than
        // -100.
        if (result == 0.0) {
			result = 0.0;
		} else {
			result -= 100;
		}
		return result;
	}

}
