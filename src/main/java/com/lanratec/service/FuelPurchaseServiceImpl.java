/*
 * Converts fuel purchases to and from the server's JSON: a GET returns an array whose objects
 * become FuelPurchase instances, and a POST sends one purchase as a JSON object. Both calls block
 * on the network.
 */
package com.lanratec.service;

import android.util.Log;

import com.lanratec.domain.FuelPurchase;
import com.lanratec.util.HttpHelper;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Purchases travel as JSON objects keyed by FuelPurchase.headerFields(), with the values that
 * toFields() writes. The server's address is the system property URL_PROPERTY, or base_url.
 */
public class FuelPurchaseServiceImpl implements FuelPurchaseService {
	
	private static final String TAG = "FuelPurchaseServiceImpl";

	public static final String URL_PROPERTY = "lanratec.fuelpurchases.url";

	private static final String base_url = "http://10.0.2.2:3000/fuelpurchases/";	

	private static String baseUrl() {
		// Read on each call, so changing the property redirects later requests.
		return System.getProperty(URL_PROPERTY, base_url);
	}

	/**
	 * An unreadable body is logged and gives the purchases read before it.
	 */
	@Override
	public ArrayList<FuelPurchase> getFuelPurchases() {
		ArrayList<FuelPurchase> result = new ArrayList<FuelPurchase>();
		// A failed request yields an empty string, which JSONArray rejects, so the result is an
		// empty list.
		String json = HttpHelper.doHttpGet(baseUrl(), "");
		String[] header = FuelPurchase.headerFields();
		try {
			JSONArray purchases = new JSONArray(json);
			for (int i = 0; i < purchases.length(); i++) {
				JSONObject purchase = purchases.getJSONObject(i);
				String[] flds = new String[header.length];
				for (int j = 0; j < header.length; j++) {
					// A missing key makes getString throw, ending the loop with the earlier
					// purchases kept.
					flds[j] = purchase.getString(header[j]);
				}
				result.add(new FuelPurchase(flds));
			}
		} catch (JSONException e) {
			Log.e(TAG, "JSONException: " + e.getMessage());
		} catch (ParseException e) {
			Log.e(TAG, "ParseException: " + e.getMessage());
		}
		return result;
	}

	@Override
	public void postFuelPurchase(FuelPurchase fuelPurchase) {
		String[] header = FuelPurchase.headerFields();
		String[] flds = fuelPurchase.toFields();
		JSONObject purchase = new JSONObject();
		try {
			for (int i = 0; i < header.length; i++) {
				// Fields pair with header names by index, so toFields() needs at least as many
				// entries as headerFields().
				purchase.put(header[i], flds[i]);
			}
		} catch (JSONException e) {
			Log.e(TAG, "JSONException: " + e.getMessage());
			return;
		}
		// The server's reply is ignored.
		HttpHelper.doHttpPost(baseUrl(), purchase.toString());
	}

}
