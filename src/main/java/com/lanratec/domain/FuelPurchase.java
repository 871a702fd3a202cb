/*
 * Holds one fuel fill-up in fixed internal units: id, time in epoch seconds, quantity in US
 * milligallons, cost, notes, odometer in tenths of a mile, latitude and longitude. It also
 * supplies the static conversions and formatting that turn those units into the user's preferred
 * ones. Preference strings pick the units: "ltr" or "gali" for fuel, "km" for distance, "kr",
 * "pnd" or "eur" for currency, and "kpl", "lpk" or "mpg" for efficiency. Anything else, null
 * included, falls back to US units and dollars. The getPreferenceAdjusted methods compute raw
 * values that the render methods then format, and each purchase converts to and from a CSV row of
 * strings for backups.
 */
package com.lanratec.domain;

import com.lanratec.DateUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.Locale;

import org.apache.commons.lang.time.DateFormatUtils;

public class FuelPurchase {

    // currency symbols
    public static final char POUND_CHAR = 0x00A3; 
    public static final char EURO_CHAR = 0x20AC; 

    // all gallon data stored as US gallons

    public static final double KM_PER_MILE = 1.609344;
    // based on 1 US gallon:
    public static final double LTR_PER_GAL = 3.78541178;
    // based on 1 US gallon:
    public static final double IMP_GAL_PER_GAL = 0.83267418;


    // put all display formats in one spot
    private static final DecimalFormat fuelDf = new DecimalFormat("#0.000");
    // 1/10th-of-miles resolution
    private static final DecimalFormat distDf = new DecimalFormat("#0.0");
    /**
     * The display formats use the default locale's symbols, so on some devices the decimal
     * separator is a comma.
     */
    private static final DecimalFormat costDf = new DecimalFormat("#0.00");
    private static DecimalFormat mpgDf = new DecimalFormat("#0.00");
    /**
     * costPerMileDf shows three decimals and formats the cost per fuel unit as well as the cost
     * per distance.
     */
    private static DecimalFormat costPerMileDf = new DecimalFormat("#0.000");

    // the standard backup format has it's own spot
    private static final DecimalFormat costDfBackup = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
    /**
     * The backup formats pin US symbols, so the file always uses a dot separator whatever the
     * device locale. For example, 51.5 is written as 51.50000000 and -0.12 as -00.12000000,
     * because the pattern keeps at least two integer digits.
     */
    private static final DecimalFormat latLngDfBackup = new DecimalFormat("#00.00000000", new DecimalFormatSymbols(Locale.US));


    // simple preference-adjusted renderer for most models
    // intended principally (exclusively) for a 
    // *quantity* on a given fuel fill-up
    public static String renderFuel (String prefFuelUnits, double milliGals) {
        // Renders with three decimals, e.g. 12345 milligallons with "gal" shows 12.345.
        return fuelDf.format(getPreferenceAdjustedFuel(prefFuelUnits, milliGals));
    }
    /**
     * Converts milligallons to the preferred fuel unit. For example, 5000 milligallons with "ltr"
     * is 5.0 gal × 3.78541178 = 18.9270589 L, which renderFuel shows as 18.927.
     */
    public static double getPreferenceAdjustedFuel (String prefFuelUnits, double fuelQuantityMilliGals) {
        double result = 0;    
        if ("ltr".equals(prefFuelUnits)) {
            result = (((new Double(fuelQuantityMilliGals)) / 1000.0) * LTR_PER_GAL);
        } else if ("gali".equals(prefFuelUnits)) {
            result = (((new Double(fuelQuantityMilliGals)) / 1000.0) * FuelPurchase.IMP_GAL_PER_GAL);
        } else {
            // Any other preference, null included, is treated as US gallons, so 5000 milligallons
            // gives 5.0.
            result = ((new Double(fuelQuantityMilliGals)) / 1000.0);
        }
        return result;
    }

    // simple raw renderer useful in some instances
    // (e.g. intended repeatable edit values)
    public static String renderCostRaw (double cost) {
        // Formats the bare number with no currency sign or unit, still using the default locale's
        // separator.
        return FuelPurchase.costDf.format(cost);
    }
    // simple currency renderers for most models
    public static String renderCostPounds (double cost) {
        // The empty string forces string concatenation; without it, POUND_CHAR + " " would not
        // start a String expression.
        return "" + POUND_CHAR + " " + FuelPurchase.costDf.format(cost);
    }
    public static String renderCostEuro (double cost) {
        return "" + EURO_CHAR + " " + FuelPurchase.costDf.format(cost);
    }
    public static String renderCostDollars (double cost) {
        return "$ " + FuelPurchase.costDf.format(cost);
    }

    public static String renderCostKrona (double cost) {
        return FuelPurchase.costDf.format(cost) + " kr";
    }
    // simple preference-adjusted currency renderer for most models
    public static String renderCost (double cost, String prefCurrency) {
        // Any unrecognised or null currency preference falls back to dollars, e.g. 42.5 with "xyz"
        // renders as "$ 42.50".
        if ("kr".equals(prefCurrency)) 
            return renderCostKrona(cost);
        else if ("pnd".equals(prefCurrency))
            return renderCostPounds(cost);
        else if ("eur".equals(prefCurrency))
            return renderCostEuro(cost);
        else
            return renderCostDollars(cost);
    }    
    // simple currency-unit renderer for most models
    public static String renderCostUnit (String prefCurrency) {
        // Uses the same currency keys and dollar fallback as renderCost, returning only the symbol
        // or unit.
        if ("kr".equals(prefCurrency)) 
            return "kr";
        else if ("pnd".equals(prefCurrency))
            return POUND_CHAR + "";
        else if ("eur".equals(prefCurrency))
            return EURO_CHAR + "";
        else
            return "$";
    }

    // simple renderers for most models
    public static String renderDistance (double tenthMiles) {
        // Converts tenths of a mile to miles with one decimal, e.g. 123456 renders as 12345.6.
        return distDf.format((new Double(tenthMiles)).doubleValue() / 10.0);
    }
    public static String renderDistanceKm (double tenthMiles) {
        // For example, 100 tenths is 10 mi, times 1.609344 is 16.09344, shown as 16.1.
        double kmDistance = (new Double(tenthMiles) / 10.0) * KM_PER_MILE;
        return distDf.format(kmDistance);
    }

    // preference-adjusted renderer for most models
    // intended for the *cost* per distance travelled
    public static String renderCostPerDistance (
            String prefCurrency, 
            String prefDistanceUnits, 
            double distanceTenthMiles, 
            double cost) {

        double rawCostPerDist = getPreferenceAdjustedCostPerDistance(
                prefDistanceUnits, 
                distanceTenthMiles, 
                cost);

        // Uses the same currency dispatch and dollar fallback as renderCost, but with three
        // decimals.
        if ("kr".equals(prefCurrency)) 
            return costPerMileDf.format(rawCostPerDist) + " kr";
        else if ("pnd".equals(prefCurrency))
            return POUND_CHAR + " " + costPerMileDf.format(rawCostPerDist);
        else if ("eur".equals(prefCurrency))
            return EURO_CHAR + " " + costPerMileDf.format(rawCostPerDist);
        else
            return "$ " + costPerMileDf.format(rawCostPerDist);
    }
    // factored out calculate call allows reuse
    static double getPreferenceAdjustedCostPerDistance(String prefDistanceUnits, double distanceTenthMiles,
            double cost) {
        // Returns 0 for a zero or negative distance instead of dividing.
        double result = 0;
        if (distanceTenthMiles > 0) {
            double distMiles = distanceTenthMiles / 10.0;
            if ("km".equals(prefDistanceUnits)) {
                // For example, cost 40 over 2500 tenths (250 mi) with "km" is 40 / (1.609344 ×
                // 250) = 40 / 402.336 ≈ 0.099 per km.
                result = cost / (KM_PER_MILE * distMiles);
            } else {
                result = cost / distMiles;
            }
        }
        return result;
    }

    // simple preference-adjusted renderer for most models
    // intended principally (exclusively) for a 
    // *cost* of a given fuel fill-up
    public static String renderCostPerFuel (
            String prefCurrency, 
            String prefFuelUnits, 
            double fuelMilliGals, 
            double cost) {

        double rawCostPerFuel = getPreferenceAdjustedCostPerFuel(
                prefFuelUnits, 
                fuelMilliGals, 
                cost);

        if ("kr".equals(prefCurrency)) 
            return costPerMileDf.format(rawCostPerFuel) + " kr";
        else if ("pnd".equals(prefCurrency))
            return POUND_CHAR + " " + costPerMileDf.format(rawCostPerFuel);
        else if ("eur".equals(prefCurrency))
            return EURO_CHAR + " " + costPerMileDf.format(rawCostPerFuel);
        else
            return "$ " + costPerMileDf.format(rawCostPerFuel);
    }
    // raw preference-adjusted renderer
    public static String renderRawCostPerFuel (
            String prefFuelUnits, 
            double fuelMilliGals, 
            double cost) {

        double rawCostPerFuel = getPreferenceAdjustedCostPerFuel(
                prefFuelUnits, 
                fuelMilliGals, 
                cost);

        // Gives the same number as renderCostPerFuel, but with no currency sign or unit.
        return costPerMileDf.format(rawCostPerFuel);
    }
    // factored out calculate call allows reuse
    static double getPreferenceAdjustedCostPerFuel (String unitPrefs, double fuelMilliGals, double cost) {
        // Returns 0 when the fuel quantity is zero or negative.
        double result = 0;
        if (fuelMilliGals > 0) {
            double fuelGallons = (fuelMilliGals / 1000.0);
            if ("ltr".equals(unitPrefs)) {
                // For example, cost 30 for 8000 milligallons (8 gal) with "ltr" is 30 /
                // (3.78541178 × 8) = 30 / 30.2833 ≈ 0.991 per liter.
                result = cost / (LTR_PER_GAL * fuelGallons);
            } else if ("gali".equals(unitPrefs)) {
                result = cost / (IMP_GAL_PER_GAL * fuelGallons);
            } else {
                result = cost / fuelGallons;
            }
        }
        return result;
    }

    // simple preference-adjusted renderer for most models
    public static String renderDistancePerFuel (
            String prefEfficiency, 
            String prefDistanceUnits, 
            String prefFuelUnits, 
            double distanceTenthMiles, 
            double fuelMilliGals) {
        double result = getPreferenceAdjustedDistancePerFuel(
                prefEfficiency, 
                prefDistanceUnits, 
                prefFuelUnits, 
                distanceTenthMiles, 
                fuelMilliGals);
        // Two decimals, e.g. 20.0 renders as 20.00.
        return mpgDf.format(result);
    }


    // unformatted efficiency value
    public static double getPreferenceAdjustedDistancePerFuel (
            String prefEfficiency, 
            String prefDistanceUnits, 
            String prefFuelUnits, 
            double distanceTenthMiles, 
            double fuelMilliGals) {
        double result = 0;

        // An efficiency preference of "kpl" or "lpk" overrides the separate fuel and distance
        // preferences; the precedence is worked out in checkNonDefaultUnits.
        NonDefaultUnitsUse metricUse = checkNonDefaultUnits(
                prefEfficiency, 
                prefDistanceUnits, 
                prefFuelUnits);

        // With no fuel recorded, the result stays 0 whatever the distance.
        if (fuelMilliGals > 0) {
            double fuelGallons = (fuelMilliGals / 1000.0);
            double fuelPrefs = fuelGallons;
            if (metricUse.testUseLiters()) {
                // converting based on standard US gallon
                fuelPrefs = LTR_PER_GAL;
                fuelPrefs *= fuelGallons;
            }
            // Each unit branch recomputes from fuelGallons rather than from the previous value.
            // That is sound because checkNonDefaultUnits never sets both the liters and imperial
            // flags, or both km and 100km.
            if (metricUse.testUseImperialGals()) {
                // converting based on standard US gallon
                fuelPrefs = IMP_GAL_PER_GAL;
                fuelPrefs = (fuelGallons * fuelPrefs);
            }
            double distMiles = distanceTenthMiles / 10.0;
            double distPrefs = distMiles;
            if (metricUse.testUseKm()) {
                distPrefs = KM_PER_MILE;
                distPrefs *= distMiles;
            }
            if (metricUse.testUse100km()) {
                distPrefs = KM_PER_MILE;
                distPrefs *= distMiles;       // take to km
                // Dividing by 100 counts distance in hundreds of km, so the lpk ratio comes out as
                // liters per 100 km.
                distPrefs = distPrefs / 100;  // take to 100 km
            }

            // final divide, with check if mpg vs. lpk
            if ("lpk".equals(prefEfficiency)) {
                // The lpk case inverts the ratio to fuel over distance. For example, 400 tenths
                // (40 mi) on 2000 milligallons (2 gal) gives 20.00 for mpg. With kpl it is 64.374
                // km / 7.571 L ≈ 8.50, and with lpk it is 7.571 L / 0.64374 ≈ 11.76.
                if (distPrefs > 0) {
                    result = (fuelPrefs / distPrefs);
                }
            } else {
                // mpg, kpl
                if (fuelPrefs > 0) {
                    result = (distPrefs / fuelPrefs);
                }
            }
        }
        return result;
    }


    /**
     * Maps the preferences to conversion flags. "kpl" means liters and km, "lpk" means liters and
     * hundreds of km, and "mpg" means no conversion. Any other efficiency value, null included,
     * falls back to the separate fuel and distance unit preferences.
     */
    private static NonDefaultUnitsUse checkNonDefaultUnits (
            String prefEfficiency, 
            String prefDistUnits, 
            String prefFuelUnits) {

        NonDefaultUnitsUse result = new NonDefaultUnitsUse();

        if ("kpl".equals(prefEfficiency)) {
            result.setUseLiters(true);  // overwriting in case other fuel units set
            result.setUseKm(true);      // overwriting in case other dist units set
        } else if ("lpk".equals(prefEfficiency)) {
            result.setUseLiters(true);  // overwriting in case other fuel units set
            result.setUse100km(true);   // overwriting in case other dist units set
        } else if (!("mpg".equals(prefEfficiency))) {
            // no efficiency preference, fall back to the individual unit preferences

            if ("ltr".equals(prefFuelUnits)) {
                result.setUseLiters(true);
            } else if ("gali".equals(prefFuelUnits)) {
                result.setUseImperialGals(true);
            }
            if ("km".equals(prefDistUnits)) {
                result.setUseKm(true);
            }
        }

        return result;
    }


    // simple strings label renderer for most models
    public static String labelDistancePerFuel (String prefEfficiency, String prefDistUnits, String prefFuelUnits) {
        // Follows the same precedence as checkNonDefaultUnits. In the fallback branch only "ltr"
        // changes the fuel part: "km" with "ltr" gives "km / L", another distance with "ltr" gives
        // "MPL", and otherwise the label is "km / gal" or "MPG".
        String p1;
        String p2;
        String p3;
        if ("kpl".equals(prefEfficiency)) {
            p1 = "km";
            p2 = " / ";
            p3 = "L";
        } else if ("lpk".equals(prefEfficiency)) {
            p1 = "L";
            p2 = " / ";
            p3 = "100 km";
        } else if ("mpg".equals(prefEfficiency)) {
            p1 = "M";
            p2 = "P";
            p3 = "G";
        } else {
            if ("ltr".equals(prefFuelUnits)) {
                p3 = "L";
                if ("km".equals(prefDistUnits)) {
                    p1 = "km";
                    p2 = " / ";
                } else {
                    p1 = "M";
                    p2 = "P";
                }
            } else {
                if ("km".equals(prefDistUnits)) {
                    p1 = "km";
                    p2 = " / ";
                    p3 = "gal";
                } else {
                    p1 = "M";
                    p2 = "P";
                    p3 = "G";
                }
            }
        }
        return p1 + p2 + p3;
    }


    // simple strings label renderers for most models
    public static String labelCostPerFuel (String prefFuelUnits) {
        // Only "ltr" gives a liter label; every other fuel preference, null included, is labelled
        // in gallons. labelFuel and labelFuelUnit below follow the same rule.
        String result;
        if ("ltr".equals(prefFuelUnits))
            result = "Cost per liter";
        else
            result = "Cost per gallon";
        return result;
    }
    public static String labelFuel (String prefFuelUnits) {
        String result;
        if ("ltr".equals(prefFuelUnits))
            result = "Fuel (liters)";
        else
            result = "Fuel (gallons)";
        return result;
    }
    public static String labelFuelUnit (String prefFuelUnits) {
        String result;
        if ("ltr".equals(prefFuelUnits))
            result = "liter";
        else
            result = "gallon";
        return result;
    }
    public static String labelCostPerDist (String prefDistUnits) {
        // Only "km" switches to kilometre labels; every other distance preference uses miles, and
        // the two labels below behave the same way.
        String result;
        if ("km".equals(prefDistUnits))
            result = "Cost per km";
        else
            result = "Cost per mile";
        return result;
    }
    public static String labelDist (String prefDistUnits) {
        String result;
        if ("km".equals(prefDistUnits))
            result = "Distance (km)";
        else
            result = "Distance (miles)";
        return result;
    }
    public static String labelDistUnit (String prefDistUnits) {
        String result;
        if ("km".equals(prefDistUnits))
            result = "km";
        else
            result = "mile";
        return result;
    }

    // domain data
    private long id;
    /**
     * Time of purchase in whole seconds since the epoch.
     */
    private long dt;
    /**
     * US gallons × 1000, truncated to an int when converted from user input.
     */
    private int quantityMilliGals;
    /**
     * A bare amount with no currency stored beside it; the currency preference only affects
     * rendering.
     */
    private double cost;
    private String notes;
    // default model/data is miles, with rendering to other units as preferred
    private int odoTenthMiles;

    // geo-spatial data
    private double lat;
    private double lng;

    /**
     * Takes values already in internal units; Utils.addOrUpdateFuelPurchase, for one, converts
     * them before calling here.
     */
    public FuelPurchase(long id, long dt, int quantityMilliGals,
            double cost, String notes, int odoTenths, double lat, double lng) {
        super();
        this.id = id;
        this.dt = dt;
        this.quantityMilliGals = quantityMilliGals;
        this.cost = cost;
        this.notes = notes;
        this.odoTenthMiles = odoTenths;
        this.lat = lat;
        this.lng = lng;
    }

    public long getId() {
        return id;
    }

    public long getDt() {
        return dt;
    }

    public int getQuantityMilliGals() {
        return quantityMilliGals;
    }

    public double getCost() {
        return cost;
    }

    public String getNotes() {
        return notes;
    }

    public int getOdoTenthMiles() {
        return odoTenthMiles;
    }

    /**
     * Distance driven since lastPurchase, in tenths of a mile, and negative if lastPurchase has
     * the higher reading. For example, 12500 - 12150 = 350, i.e. 35.0 miles.
     */
    public int getDeltaTenthMiles (FuelPurchase lastPurchase) {
        return (this.getOdoTenthMiles() - lastPurchase.getOdoTenthMiles());
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    /* 
     *
     * the following are hand-rolled to preserve 
     * model integrity, though it wouldn't be hard 
     * to use reflection instead
     *
     */
    public FuelPurchase (String[] flds) throws ParseException {
        // Expects the fields in headerFields order: id, date-time string, milligallons, cost,
        // notes, odometer, lat and lng.
        this.setFromFields(flds);
    }

    private void setFromFields (String[] flds) throws ParseException {
        // A numeric field with bad text throws NumberFormatException, and a row with fewer than
        // eight fields throws ArrayIndexOutOfBoundsException.
        this.id = new Long(flds[0]);
        this.dt = DateUtil.calToSecs(DateUtil.dateTimeStrToCal(flds[1]));
        this.quantityMilliGals = new Integer(flds[2]);
        // Parsing a Double from a string always expects a dot separator, which matches the
        // US-symbol backup formats whatever the device locale.
        this.cost = new Double(flds[3]);
        this.notes = flds[4];
        this.odoTenthMiles = new Integer(flds[5]);
        this.lat = new Double(flds[6]);
        this.lng = new Double(flds[7]);    
    }

    /**
     * Column names written as the first CSV row, which readFromCsv skips without checking.
     */
    public static String[] headerFields () {
        final String[] flds = {
                "id",
                "dt",
                "fuel-milli-gals",
                "cost",
                "notes",
                "odo-tenth-miles",
                "lat",
                "lng",
        };
        return flds;
    }

    public String[] toFields () {
        // Time goes out as a date-time string rather than raw seconds, and cost and coordinates
        // use the US-symbol backup formats, so setFromFields can read the row back in any locale.
        final String[] flds = {
                Long.toString(id),
                DateUtil.secsToDateTimeStr(dt),
                Integer.toString(getQuantityMilliGals()),
                FuelPurchase.costDfBackup.format(getCost()),
                getNotes(),
                Integer.toString(getOdoTenthMiles()),
                FuelPurchase.latLngDfBackup.format(getLat()),
                FuelPurchase.latLngDfBackup.format(getLng()),
        };
        return flds;
    }

    // even when not in a list, don't need or want full details
    @Override
    public String toString () {
        // Ignores unit and currency preferences and always shows month/day, then dollars, US
        // gallons and odometer miles. For example, cost 42.5, 12345 milligallons and 123456 tenths
        // give "$ 42.50 12.345 12345.6" after the date.
        String s = DateFormatUtils.format(DateUtil.secsToCal(getDt()), "MM/dd");
        String s1 = " " + renderCostDollars(this.getCost());
        String s2 = " " + renderFuel("gal", this.getQuantityMilliGals());
        String s3 = " " + renderDistance(this.odoTenthMiles);

        return s + s1 + s2 + s3;

    }

    /**
     * Conversion flags read by getPreferenceAdjustedDistancePerFuel; they all start false, which
     * means miles and US gallons.
     */
    private static class NonDefaultUnitsUse {
        private boolean useKm = false;
        private boolean useLiters = false;
        private boolean use100km = false;
        private boolean useImperialGals = false; // uk

        public void setUseKm(boolean useKm) {
            this.useKm = useKm;
        }
        public void setUseLiters(boolean useLiters) {
            this.useLiters = useLiters;
        }

        public boolean testUseKm() {
            return useKm;
        }
        public boolean testUseLiters() {
            return useLiters;
        }

        public boolean testUse100km() {
            return use100km;
        }

        public void setUse100km(boolean use100km) {
            this.use100km = use100km;
        }

        public boolean testUseImperialGals() {
            return useImperialGals;
        }

        public void setUseImperialGals(boolean useImperialGals) {
            this.useImperialGals = useImperialGals;
        }

    }

}
