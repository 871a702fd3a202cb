/*
 * Sends one fuel purchase to the server on a background thread through its own
 * FuelPurchaseServiceImpl.
 */
package com.lanratec.tasks;

import android.os.AsyncTask;

import com.lanratec.domain.FuelPurchase;
import com.lanratec.service.FuelPurchaseServiceImpl;

public class PostFuelPurchaseAsyncTask extends AsyncTask<FuelPurchase, Integer, Void> {
	
	private FuelPurchaseServiceImpl service;
	
	public PostFuelPurchaseAsyncTask() {
		service = new FuelPurchaseServiceImpl();
	}
	
	@Override
	protected Void doInBackground(FuelPurchase... params) {
		// Only the first argument is posted; executing with none throws
		// ArrayIndexOutOfBoundsException.
		service.postFuelPurchase(params[0]);
		return null;
	}

}
