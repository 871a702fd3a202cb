/*
 * Runs FuelPurchaseServiceImpl.getFuelPurchases on a background thread; the String parameters are
 * ignored and the fetched list is handed to onPostExecute.
 */
package com.lanratec.tasks;

import android.os.AsyncTask;

import com.lanratec.domain.FuelPurchase;
import com.lanratec.service.FuelPurchaseServiceImpl;

import java.util.ArrayList;

public class GetFuelPurchasesAsyncTask extends AsyncTask<String, Integer, ArrayList<FuelPurchase>> {
	
	private FuelPurchaseServiceImpl service;
	
	public GetFuelPurchasesAsyncTask() {
		service = new FuelPurchaseServiceImpl();
	}

	@Override
	protected ArrayList<FuelPurchase> doInBackground(String... params) {
		// An empty list can mean either no purchases or a failed request.
		return service.getFuelPurchases();
	}
	
	@Override
    protected void onPostExecute(ArrayList<FuelPurchase> result) {
    };

}
