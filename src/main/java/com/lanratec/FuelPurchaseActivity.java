/*
 * Collects one fuel purchase (fuel quantity, cost, odometer, date and time) on a form and returns
 * it to the calling activity as result extras. It does not write the purchase to the database
 * itself. onCreate reads the unit preferences and labels the form for them. When an "editId" extra
 * is present it fills the fields from the stored purchase, then shows the odometer of the latest
 * purchase before the chosen moment. The mYear..mMin fields and the picker buttons' text together
 * hold the chosen date and time, and the confirm button parses that text, rejects future moments
 * and packs the values into a Bundle.
 */
package com.lanratec;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.flurry.android.FlurryAgent;
import com.lanratec.domain.FuelPurchase;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.text.ParseException;
import java.util.Calendar;

public class FuelPurchaseActivity extends Activity {
	private static final String TAG = "FuelPurchaseActivity";

	/**
	 * Opened in onCreate and closed in onDestroy; here it is used only for reads
	 * (fetchFuelPurchase and fetchLastFuelPurchaseBeforeDate).
	 */
	private GasDbAdapter gasDb;

	/**
	 * Chosen date and time. mMonth is 0-based as in Calendar, so the button shows it plus one.
	 * These seed the picker dialogs and are rewritten by the pickers and by setDateTimeView.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	private int mHour;
	private int mMin;
	private Button pickDateButton;
	private Button pickTimeButton;
	/**
	 * Preference codes loaded by getPreferences and compared against literal codes such as "cpf",
	 * "km", "ltr" and "kr".
	 */
	private String mPrefCostUnits;
	private String mPrefDistanceUnits;
	private String mPrefFuelUnits;
	private String mPrefCurrency;
	private EditText mCostEdit;
	private EditText mFuelEdit;
	private TextView mCostTotalValue;
	private View mCostTotalView;
	/**
	 * Row id of the purchase being edited, or null when adding a new one. When set, it is passed
	 * back in the result bundle under "editId".
	 */
	private Long mEditId;

	/**
	 * Ids passed to showDialog and switched on in onCreateDialog.
	 */
	static final int DATE_DIALOG_ID = 0;
	static final int TIME_DIALOG_ID = 1;
	static final int BAD_DATETIME_ID = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.purchase_form2);

		mCostTotalView = findViewById(R.id.fp_row_cost_total);
		mCostTotalValue = (TextView) findViewById(R.id.fp_lbl_cost_total_value);
		mCostEdit = ((EditText) findViewById(R.id.add_fuel_cost));
		mFuelEdit = (EditText) findViewById(R.id.add_fuel_quantity);
		mEditId = null;

		setTitle("Record your fuel purchase");

		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			// The form is in edit mode only if the caller supplied an "editId" extra; without it a
			// new purchase is recorded.
			if (extras.containsKey("editId")) {
				mEditId = extras.getLong("editId");
				setTitle("Edit your fuel purchase");
			}
		}

		gasDb = new GasDbAdapter(this);
		// Must be open before conditionallySetForEdit and setLastOdometer query it below.
		gasDb.open();
		pickDateButton = (Button) findViewById(R.id.pickDate);
		pickTimeButton = (Button) findViewById(R.id.pickTime);

		final Calendar now = Calendar.getInstance();

		pickDateButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog(DATE_DIALOG_ID);
			}
		});

		pickTimeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog(TIME_DIALOG_ID);
			}
		});

		// Default to the current moment; in edit mode conditionallySetForEdit later replaces these
		// with the stored purchase's time.
		mYear = now.get(Calendar.YEAR);
		mMonth = now.get(Calendar.MONTH);
		mDay = now.get(Calendar.DAY_OF_MONTH);
		mHour = now.get(Calendar.HOUR_OF_DAY);
		mMin = now.get(Calendar.MINUTE);

		// display current date
		pickDateButton.setText(new StringBuilder()
				// Month is 0 based so add 1
				.append(String.format("%04d", mYear)).append("-")
				.append(String.format("%02d", mMonth + 1)).append("-")
				.append(String.format("%02d", mDay)));

		// display current time
		pickTimeButton
				.setText(new StringBuilder().append(String.format("%02d", mHour)).append(":")
						.append(String.format("%02d", mMin)));

		Button confirmButton = (Button) findViewById(R.id.purchase_confirm);
		confirmButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// The moment is rebuilt from the button text: year, zero-padded month and day
				// joined by "-", a space, then hour and minute joined by ":". This same string is
				// returned under "dt".
				String dt = pickDateButton.getText() + " " + pickTimeButton.getText();

				Calendar nowCal = Calendar.getInstance();
				Calendar dtCal = Calendar.getInstance();
				boolean valid = true;
				try {
					// A parse failure is only logged; valid stays false and the click does nothing
					// further.
					dtCal = DateUtil.dateTimeStrToCal(dt);
				} catch (ParseException e) {
					valid = false;
					Log.e(TAG, "bad date:" + e.getMessage());
				}
				if (valid) {
					// A time equal to or earlier than now is accepted; a later time opens the
					// BAD_DATETIME_ID alert and the form stays open.
					if (dtCal.getTimeInMillis() <= nowCal.getTimeInMillis()) {
						Log.d(TAG, "TODO: build bundle to send back to main activity to add fuel purchase");
						// An empty or non-numeric field keeps the form open with what was typed.
						try {
							Bundle bundle = buildFuelPurchaseBundle(dt);
							Intent mIntent = new Intent();
							mIntent.putExtras(bundle);
							setResult(Activity.RESULT_OK, mIntent);
							finish();
						} catch (NumberFormatException e) {
							Utils.toastShort(FuelPurchaseActivity.this, "Fuel, cost and odometer must be numbers.");
						}
					}
					else {
						showDialog(BAD_DATETIME_ID);
					}
				}
			}
		});

		// Order matters: preferences must be loaded before the labels and the edit fill read them.
		// conditionallySetForEdit runs before setLastOdometer so the odometer lookup uses the
		// edited purchase's stored time rather than now.
		getPreferences();
		setPreferenceSpecificLabels();

		EditText fuelEdit = (EditText) findViewById(R.id.add_fuel_quantity);

		conditionallySetForEdit();
		setLastOdometer();
		fuelEdit.requestFocusFromTouch();

		AdView adView = (AdView) findViewById(R.id.ad_fuel_purchase);
		AdRequest request = new AdRequest();
		Utils.configureAdMobAdRequest(request);
		adView.loadAd(request);
	}

	private void getPreferences() {
		mPrefCurrency = Utils.getPref(this, "pref_currency", "dol");
		mPrefCostUnits = Utils.getPref(this, "pref_cost_units", "tot");
		mPrefDistanceUnits = Utils.getPref(this, "pref_dist_units", "mi");
		mPrefFuelUnits = Utils.getPref(this, "pref_fuel_units", "gal");
	}

	/**
	 * Reads the buttons, not the mYear..mMin fields, so every change to those fields must also be
	 * written to the button text.
	 */
	private Calendar getDateTimeFromButtons() throws ParseException {
		String dt = pickDateButton.getText() + " " + pickTimeButton.getText();
		return DateUtil.dateTimeStrToCal(dt);
	}

	/**
	 * Shows the odometer of the last purchase before the chosen moment, in km or miles per
	 * preference. If parsing fails or no earlier purchase is found, the label keeps whatever text
	 * it already had.
	 */
	private void setLastOdometer() {
		boolean valid = true;
		Calendar dt = null;
		try {
			dt = getDateTimeFromButtons();
		} catch (ParseException e) {
			Log.e(TAG, "Failed to parse datetime from button text..." + e.getMessage());
			valid = false;
		}
		if (valid) {
			FuelPurchase fp = gasDb.fetchLastFuelPurchaseBeforeDate(dt);
			TextView lastOdo = (TextView) findViewById(R.id.fp_lbl_last_odo_value);
			if (fp != null) {
				if ("km".equals(mPrefDistanceUnits)) {
					lastOdo.setText(FuelPurchase.renderDistanceKm(fp.getOdoTenthMiles()));
				}
				else {
					lastOdo.setText(FuelPurchase.renderDistance(fp.getOdoTenthMiles()));
				}
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Analytics session opened here and ended in onStop, matching the activity's visible
		// lifetime.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	/**
	 * Copies a Calendar into the five date fields and rewrites both buttons in the same format
	 * updateDisplay uses.
	 */
	private void setDateTimeView(Calendar aDatetime) {
		mYear = aDatetime.get(Calendar.YEAR);
		mMonth = aDatetime.get(Calendar.MONTH);
		mDay = aDatetime.get(Calendar.DAY_OF_MONTH);
		mHour = aDatetime.get(Calendar.HOUR_OF_DAY);
		mMin = aDatetime.get(Calendar.MINUTE);

		// display the date
		pickDateButton.setText(new StringBuilder()
				// Month is 0 based so add 1
				.append(String.format("%04d", mYear)).append("-")
				.append(String.format("%02d", mMonth + 1)).append("-")
				.append(String.format("%02d", mDay)));

		// display the time
		pickTimeButton
				.setText(new StringBuilder().append(String.format("%02d", mHour)).append(":")
						.append(String.format("%02d", mMin)));
	}

	/**
	 * In edit mode, loads the stored purchase and fills fuel, cost, odometer and date-time in the
	 * preferred units; it returns true only then. In "cpf" mode the cost field shows cost per fuel
	 * unit, so that buildFuelPurchaseBundle, which multiplies it by quantity, yields the stored
	 * total again.
	 */
	private boolean conditionallySetForEdit() {
		boolean result = false;
		if (mEditId != null) {
			FuelPurchase fp = gasDb.fetchFuelPurchase(mEditId);
			TextView fuel = (TextView) findViewById(R.id.add_fuel_quantity);
			fuel.setText(FuelPurchase.renderFuel(mPrefFuelUnits, fp.getQuantityMilliGals()));
			if ("cpf".equals(mPrefCostUnits)) {
				mCostEdit.setText(FuelPurchase.renderRawCostPerFuel(mPrefFuelUnits,
						fp.getQuantityMilliGals(), fp.getCost()));
			}
			else {
				mCostEdit.setText(FuelPurchase.renderCostRaw(fp.getCost()));
			}
			TextView odo = (TextView) findViewById(R.id.add_fuel_odo);
			if ("km".equals(mPrefDistanceUnits)) {
				odo.setText(FuelPurchase.renderDistanceKm(fp.getOdoTenthMiles()));
			}
			else {
				odo.setText(FuelPurchase.renderDistance(fp.getOdoTenthMiles()));
			}
			setDateTimeView(DateUtil.secsToCal(fp.getDt()));
			result = true;
		}
		return result;
	}

	/**
	 * In "cpf" mode the cost label reads e.g. "$ per gal", the running-total row is shown and both
	 * edits get the watcher. Otherwise the label reads "Total $", the row is hidden and the
	 * watcher is removed. Unknown currency codes fall back to "$", unknown fuel codes to gallons
	 * and unknown distance codes to miles.
	 */
	private void setPreferenceSpecificLabels() {
		TextView costLabel = (TextView) findViewById(R.id.fp_lbl_cost);
		String fuelUnits = "gal";
		TextView fuelLabel = (TextView) findViewById(R.id.fp_lbl_fuel);
		if ("ltr".equals(mPrefFuelUnits)) {
			fuelUnits = "L";
			fuelLabel.setText("Liters");
		}
		else {
			fuelLabel.setText("Gallons");
		}

		String currencyText = "$";
		if ("kr".equals(mPrefCurrency)) {
			currencyText = "kr";
		}
		else if ("pnd".equals(mPrefCurrency)) {
			currencyText = String.format("%s", FuelPurchase.POUND_CHAR);
		}
		else if ("eur".equals(mPrefCurrency)) {
			currencyText = String.format("%s", FuelPurchase.EURO_CHAR);
		}

		String costUnitText = null;
		if ("cpf".equals(mPrefCostUnits)) {
			costUnitText = new StringBuilder(currencyText).append(" per ").append(fuelUnits)
					.toString();
			mCostTotalView.setVisibility(View.VISIBLE);
			mCostEdit.addTextChangedListener(costTotalTextWatcher);
			mFuelEdit.addTextChangedListener(costTotalTextWatcher);
		}
		else {
			costUnitText = "Total " + currencyText;
			mCostTotalView.setVisibility(View.GONE);
			mCostEdit.removeTextChangedListener(costTotalTextWatcher);
			mFuelEdit.removeTextChangedListener(costTotalTextWatcher);
		}
		costLabel.setText(costUnitText);

		TextView distLabel = (TextView) findViewById(R.id.fp_lbl_odo);
		if ("km".equals(mPrefDistanceUnits)) {
			distLabel.setText("Odo(km)");
		}
		else {
			distLabel.setText("Odo(miles)");
		}
	}

	/**
	 * Recomputes the total row on every edit to either the fuel or the cost field; it is attached
	 * only in "cpf" mode.
	 */
	private TextWatcher costTotalTextWatcher = new TextWatcher() {

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
			Log.d(TAG, "text changed!");
			mCostTotalValue.setText(calcCostTotal(mFuelEdit.getText().toString(), mCostEdit.getText()
					.toString()));
		}

		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * Multiplies quantity by per-unit cost: "10" and "3.5" give renderCost(35.0, currency). If
	 * either string is empty or not a number, the result stays "--".
	 */
	private String calcCostTotal(String quantity, String costPerVolume) {
		String result = "--";
		try {
			double q = new Double(quantity);
			double cost = new Double(costPerVolume);
			result = FuelPurchase.renderCost((q * cost), mPrefCurrency);

		} catch (NumberFormatException e) {
		}
		return result;
	}

	/**
	 * Parses the three edits; an empty or non-numeric field throws NumberFormatException, which
	 * the confirm handler catches. In "cpf" mode the entered cost is per unit and is turned into a
	 * total, so 3.5 with quantity 10 becomes 35.0. Notes, latitude and longitude are always sent
	 * as "" and 0.0.
	 */
	private Bundle buildFuelPurchaseBundle(String dateTimeValue) {
		Bundle bundle = new Bundle();
		String fuelQuantity = getEditTextValue(R.id.add_fuel_quantity);
		String fuelCost = getEditTextValue(R.id.add_fuel_cost);
		String fuelOdo = getEditTextValue(R.id.add_fuel_odo);

		double cost = new Double(fuelCost);
		double quantity = new Double(fuelQuantity);
		double odo = new Double(fuelOdo);
		if ("cpf".equals(mPrefCostUnits)) {
			cost = cost * quantity;
		}

		String notes = "";
		double lat = 0.0;
		double lng = 0.0;

		bundle.putString("dt", dateTimeValue);
		bundle.putDouble("quantity", quantity);
		bundle.putDouble("cost", cost);
		bundle.putDouble("odo", odo);
		bundle.putString("notes", notes);
		bundle.putDouble("lat", lat);
		bundle.putDouble("lng", lng);
		if (mEditId != null) {
			bundle.putLong("editId", mEditId);
		}
		return bundle;
	}

	private String getEditTextValue(int resourceId) {
		EditText editText = (EditText) findViewById(resourceId);
		String value = editText.getText().toString();
		return value;
	}

	/**
	 * Stores the picked values, rewrites the buttons, then repeats the odometer lookup.
	 * setLastOdometer parses the button text, so updateDisplay must run first.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDisplay();
			setLastOdometer();
		}
	};

	private TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			mHour = hourOfDay;
			mMin = minute;
			updateDisplay();
			setLastOdometer();
		}

	};

	/**
	 * Android creates each id's dialog on its first showDialog call and reuses it afterwards. The
	 * pickers are seeded from mYear..mMin, and an unknown id yields null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;

		switch (id) {
		case DATE_DIALOG_ID:
			dialog = new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
			break;
		case TIME_DIALOG_ID:
			dialog = new TimePickerDialog(this, mTimeSetListener, mHour, mMin, true);
			break;
		case BAD_DATETIME_ID:
			dialog = createBadDatetimeDialog();
			break;
		default:
			dialog = null;
			break;
		}
		return dialog;
	}

	@Override
	protected void onDestroy() {
		// Closes the database adapter opened in onCreate before the superclass teardown.
		gasDb.close();
		super.onDestroy();
	}

	/**
	 * Single-button alert for a future date-time. It is not cancelable, so it can be dismissed
	 * only through "Ok".
	 */
	private Dialog createBadDatetimeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Cannot set fuel purchase date time in future!").setCancelable(false)
				.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		AlertDialog alert = builder.create();
		return alert;
	}

	// updates the date and time shown on the picker buttons
	private void updateDisplay() {
		pickDateButton.setText(new StringBuilder()
		// Month is 0 based so add 1
				.append(String.format("%04d", mYear)).append("-")
				.append(String.format("%02d", mMonth + 1)).append("-")
				.append(String.format("%02d", mDay)));

		// display the time
		pickTimeButton
				.setText(new StringBuilder().append(String.format("%02d", mHour)).append(":")
						.append(String.format("%02d", mMin)));
	}
}
