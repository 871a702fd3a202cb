package com.lanratec.service;

import com.lanratec.domain.FuelPurchase;
import com.lanratec.util.HttpHelper;

import java.util.ArrayList;

public class FuelPurchaseServiceImpl implements FuelPurchaseService {
	
	private static final String base_url = "http://10.0.2.2:3000/fuelpurchases/";	

	@Override
	public ArrayList<FuelPurchase> getFuelPurchases() {
		// Blocking network call. The empty query string requests the base collection URL as is.
		HttpHelper.doHttpGet(base_url, "");
		return null;
	}

	@Override
	public void postFuelPurchase(FuelPurchase fuelPurchase) {
		
	}

}
