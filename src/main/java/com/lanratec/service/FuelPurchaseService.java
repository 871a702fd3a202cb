/*
 * Contract for fetching the list of fuel purchases and sending a single new one.
 */
package com.lanratec.service;

import com.lanratec.domain.FuelPurchase;

import java.util.ArrayList;

public interface FuelPurchaseService {
	
	public ArrayList<FuelPurchase> getFuelPurchases();
	
	public void postFuelPurchase(FuelPurchase fuelPurchase);
	
}
