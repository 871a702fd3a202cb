/*
 * Adapts a list of fuel purchase periods to fp_row rows showing cost, end time, fuel, distance
 * covered, odometer and distance per fuel. All values are shown in the unit codes given to the
 * constructor. getView reuses a recycled row view when one is passed, inflates a new one
 * otherwise, then fills each text view from the period at that position.
 */
package com.lanratec;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lanratec.domain.FuelPurchase;
import com.lanratec.domain.FuelPurchasePeriod;

import java.util.ArrayList;

import org.apache.commons.lang.time.DateFormatUtils;

public class FuelPurchasePeriodArrayAdapter extends ArrayAdapter<FuelPurchasePeriod> {
	/**
	 * The same list handed to the superclass, read by position in getView. The unit codes are
	 * never reassigned, so changed preferences need a new adapter.
	 */
	private ArrayList<FuelPurchasePeriod> list;
	private Context ctx;
	private String prefCurrency;
	private String prefFuelUnits;
	private String prefDistanceUnits;
	private String prefEfficiency;

	public FuelPurchasePeriodArrayAdapter(Context context, int textViewResourceId,
			ArrayList<FuelPurchasePeriod> objects, String prefCurrency, String prefFuelUnits,
			String prefDistanceUnits, String prefEfficiency) {
		super(context, textViewResourceId, objects);
		list = objects;
		ctx = context;
		this.prefCurrency = prefCurrency;
		this.prefFuelUnits = prefFuelUnits;
		this.prefDistanceUnits = prefDistanceUnits;
		this.prefEfficiency = prefEfficiency;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;

		if (v == null) {
			LayoutInflater inflater = (LayoutInflater) ctx
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(R.layout.fp_row, null);
		}

		FuelPurchasePeriod period = list.get(position);
		// A null entry leaves the row as freshly inflated, or showing values recycled from another
		// position.
		if (period != null) {
			TextView cost = (TextView) v.findViewById(R.id.fp_cost);
			cost.setText(FuelPurchase.renderCost(period.getCostDollars(), prefCurrency));
			TextView endDate = (TextView) v.findViewById(R.id.fp_end_date);
			// End time is stored in seconds and shown as month/day with 12-hour time and an AM/PM
			// marker.
			endDate.setText(DateFormatUtils.format(DateUtil.secsToCal(period.getEndDt()), "M/d h:mm a"));
			TextView fuel = (TextView) v.findViewById(R.id.fp_fuel);
			// "ltr" shows liters and any other code gallons; likewise "km" shows kilometers and
			// anything else miles for both distance and odometer.
			if ("ltr".equals(prefFuelUnits)) {
				fuel.setText(FuelPurchase.renderFuel(prefFuelUnits,
						period.getFuelQuantityMilliGals()) + " liters");
			}
			else {
				fuel.setText(FuelPurchase.renderFuel(prefFuelUnits,
						period.getFuelQuantityMilliGals()) + " gallons");
			}
			TextView dist = (TextView) v.findViewById(R.id.fp_dist);
			if ("km".equals(prefDistanceUnits)) {
				dist.setText("(" + FuelPurchase.renderDistanceKm(period.getDistanceTenthMiles()) + " km)");
			}
			else {
				dist.setText("(" + FuelPurchase.renderDistance(period.getDistanceTenthMiles()) + " miles)");
			}
			TextView odo = (TextView) v.findViewById(R.id.fp_odo);
			if ("km".equals(prefDistanceUnits)) {
				odo.setText(FuelPurchase.renderDistanceKm(period.getOdoTenthMiles()));
			}
			else {
				odo.setText(FuelPurchase.renderDistance(period.getOdoTenthMiles()));
			}
			TextView mpg = (TextView) v.findViewById(R.id.fp_mpg);
			// The efficiency figure and its unit label both depend on the efficiency style plus
			// the distance and fuel units; the label is appended after a space.
			String label = (" " + FuelPurchase.labelDistancePerFuel(prefEfficiency,
					prefDistanceUnits, prefFuelUnits));
			mpg.setText(FuelPurchase.renderDistancePerFuel(prefEfficiency, prefDistanceUnits,
					prefFuelUnits, period.getDistanceTenthMiles(), period.getFuelQuantityMilliGals())
					+ label);
		}
		return v;
	}

}
