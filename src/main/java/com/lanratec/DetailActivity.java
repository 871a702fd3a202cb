/*
 * Lists the fill-up periods for a single month and lets the user edit or delete purchases from a
 * long-press menu. onCreate reads the month from the launching intent and opens the database.
 * fillData fetches that month's purchases plus the nearest purchase on each side, builds
 * FuelPurchaseResults and binds its fills to the list. fillData runs again after every delete or
 * edit. Edits go through FuelPurchaseActivity, and Utils stores the returned result before the
 * refresh.
 */
package com.lanratec;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.flurry.android.FlurryAgent;
import com.lanratec.domain.FuelPurchase;
import com.lanratec.domain.FuelPurchasePeriod;
import com.lanratec.domain.FuelPurchaseResults;

import java.util.ArrayList;
import java.util.Calendar;

import org.apache.commons.lang.time.DateFormatUtils;
import org.apache.commons.lang.time.DateUtils;

public class DetailActivity extends ListActivity {

	private GasDbAdapter gasDb;
	private Calendar currentDate;
	private ArrayList<FuelPurchasePeriod> purchasePeriods;
	private FuelPurchaseResults purchaseProcessor;

	private static final int ACTIVITY_FUEL_PURCHASE = 0;
	private static final int EDIT_ID = Menu.FIRST + 0;
	private static final int DELETE_ID = Menu.FIRST + 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_list);

		Intent i = getIntent();
		// The launching intent must carry extras with a long "currentDate" in epoch seconds. Any
		// instant inside a month selects that month.
		currentDate = DateUtil.secsToCal(i.getExtras().getLong("currentDate"));

		setTitle("LanraTec - " + DateFormatUtils.format(currentDate, "MMM yyyy"));

		gasDb = new GasDbAdapter(this);
		gasDb.open();

		fillData();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The analytics session starts in onStart and ends in onStop, so it covers the time the
		// activity is visible.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	private void fillData() {
		// For 17 March, truncate gives 1 March 00:00 and ceiling gives 1 April 00:00, the start of
		// the next month.
		Calendar startOfMonth = DateUtils.truncate(currentDate, Calendar.MONTH);
		Calendar endOfMonth = DateUtils.ceiling(currentDate, Calendar.MONTH);

		ArrayList<FuelPurchase> purchases = gasDb.fetchFuelPurchasesForDateRange(startOfMonth,
				endOfMonth);
		// The last purchase before the month and the first after it are passed along with the
		// month's purchases. This gives FuelPurchaseResults the neighbouring purchases across both
		// month boundaries.
		FuelPurchase lastPrior = gasDb.fetchLastFuelPurchaseBeforeDate(startOfMonth);
		FuelPurchase firstAfter = gasDb.fetchFirstFuelPurchaseAfterDate(endOfMonth);
		purchaseProcessor = new FuelPurchaseResults(purchases, startOfMonth, endOfMonth, lastPrior,
				firstAfter);
		purchasePeriods = purchaseProcessor.getStats().getFills();

		// When unset, the preferences fall back to dol, gal, mi and fpu.
		setListAdapter(new FuelPurchasePeriodArrayAdapter(this, R.layout.fp_row, purchasePeriods,
				Utils.getPref(this, "pref_currency", "dol"), Utils.getPref(this,
						"pref_fuel_units", "gal"), Utils.getPref(this,
						"pref_dist_units", "mi"), Utils.getPref(this,
						"pref_efficiency", "fpu")));
		registerForContextMenu(getListView());
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.add(0, EDIT_ID, 0, R.string.menu_edit);
		menu.add(0, DELETE_ID, 0, R.string.menu_delete);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case EDIT_ID:
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
			// The row position indexes the adapter, whose items are the FuelPurchasePeriod fills.
			// The item's id chooses the purchase to edit or delete.
			FuelPurchasePeriod fp = (FuelPurchasePeriod) getListAdapter()
					.getItem(info.position);
			launchAddFuelPurchaseActivity(fp.getId());
			return true;
		case DELETE_ID:
			AdapterView.AdapterContextMenuInfo info2 = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
			FuelPurchasePeriod fp2 = (FuelPurchasePeriod) getListAdapter()
					.getItem(info2.position);
			gasDb.deleteFuelPurchase(fp2.getId());
			fillData();
			return true;
		}
		return super.onContextItemSelected(item);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		switch (requestCode) {
		case ACTIVITY_FUEL_PURCHASE:
			// Runs for this request code whatever the result code, then rebuilds the list.
			Utils.addOrUpdateFuelPurchase(this, gasDb, intent);
			fillData();
			break;
		}
	}

	private void launchAddFuelPurchaseActivity(Long editId) {
		Intent i = new Intent(this, FuelPurchaseActivity.class);
		Bundle b = new Bundle();
		// A null editId leaves the bundle empty.
		if (editId != null) {
			b.putLong("editId", editId);
		}
		i.putExtras(b);
		startActivityForResult(i, ACTIVITY_FUEL_PURCHASE);
	}

	@Override
	protected void onDestroy() {
		gasDb.close();
		super.onDestroy();
	}

}
