/*
 * Shows a month-by-month summary of fuel purchases from a local database, comparing each figure
 * with the month before. The shown month lives in mCurrentDate. The previous and next buttons
 * shift it by one month and call fillData, which builds results for two adjoining date ranges
 * through StatsCalculator and writes the rendered stats into the layout. onResume reloads the unit
 * preferences and relabels the headings before refilling, and menu items plus the add button start
 * other activities for a result. A startup dialog appears once for each new version code, and the
 * analytics session and database are opened and closed in matching lifecycle callbacks.
 */
package com.lanratec;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.lanratec.domain.FuelPurchase;
import com.lanratec.domain.FuelPurchaseResults;
import com.lanratec.domain.FuelStats;
import com.lanratec.tasks.GetFuelPurchasesAsyncTask;
import com.lanratec.view.InfoDialog;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.util.Calendar;

import org.apache.commons.lang.time.DateFormatUtils;
import org.apache.commons.lang.time.DateUtils;

public class MainActivity extends Activity {
   private static final String TAG = "MainActivity";
   
   public static final String FLURRY_KEY = "YOUR_FLURRY_API_KEY";

   /**
    * Ids handed to showDialog and matched in onCreateDialog, so each must stay distinct.
    */
   static final int STARTUP_INFO_DIALOG=2;
   static final int INFO_DIALOG=0;
   static final int CHARTS_DIALOG=1;

   private static final String INFO_URL = "http://www.software-vendor.example/lanratec/info.html";
   private static final String CHARTS_URL = "http://www.software-vendor.example/lanratec/charts.html";

   /**
    * Opened in onCreate and closed in onDestroy; fillData and onActivityResult query it in
    * between.
    */
   private GasDbAdapter mDb;

   private Button mPrevMonth;
   private Button mNextMonth;
   private Button mAddButton;

   /**
    * Any instant inside the wanted month works, because fillData truncates it to the month's
    * bounds; the month buttons mutate this object in place.
    */
   private Calendar mCurrentDate = null;

   /**
    * Cached in onResume for the share message only; fillData reads the same preferences again
    * itself.
    */
   private String mPrefDistUnits;
   private String mPrefFuelUnits;
   private String mPrefCurrency;
   private String mPrefEfficiency;

   /**
    * Set together by fillData, so the share message can only be built after a fill, which onResume
    * always performs.
    */
   private FuelPurchaseResults mCurrentResults;
   private FuelPurchaseResults mLastResults;

   /**
    * Request codes for startActivityForResult; onActivityResult acts only on
    * ACTIVITY_FUEL_PURCHASE.
    */
   private static final int ACTIVITY_FUEL_PURCHASE = 0;
   private static final int ACTIVITY_VIEW_DETAIL = 1;
   private static final int ACTIVITY_PREFS = 2;
   private static final int ACTIVITY_BACKUP = 3;
   private static final int ACTIVITY_FB = 4;

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.main);
      // Runs before the database opens; showDialog builds the dialog lazily through
      // onCreateDialog.
      checkToDisplayStartupDialog();
      AdView adView = (AdView) findViewById(R.id.ad_main);
      AdRequest request = new AdRequest();
      Utils.configureAdMobAdRequest(request);
      adView.loadAd(request);
      mDb = new GasDbAdapter(this);
      mDb.open();

      mPrevMonth = (Button) findViewById(R.id.btn_prev_month);
      mPrevMonth.setOnClickListener(new View.OnClickListener() {
         public void onClick(View v) {
            // DateUtils.addMonths goes through Calendar.add, which clamps the day, so the 31st of
            // a 31-day month minus one month lands on the last day of a 30-day month; the day does
            // not matter here.
            mCurrentDate.setTime(DateUtils.addMonths(mCurrentDate.getTime(), -1));
            fillData(mCurrentDate);  
         }
      });
      mNextMonth = (Button) findViewById(R.id.btn_next_month);
      mNextMonth.setOnClickListener(new View.OnClickListener() {
         public void onClick(View v) {
            mCurrentDate.setTime(DateUtils.addMonths(mCurrentDate.getTime(), 1));
            fillData(mCurrentDate);  
         }
      });

      mAddButton = (Button) findViewById(R.id.add_button);
      mAddButton.setOnClickListener(new View.OnClickListener() {
         public void onClick(View v) {
            launchAddFuelPurchaseActivity();
         }
      });
      // The click listeners read mCurrentDate only when tapped, which happens after this
      // assignment gives them today's date.
      if(mCurrentDate == null) {
         mCurrentDate = Calendar.getInstance();
      }
      
      // With readAgain false, defaults from the preferences XML are written only on the first
      // call, so later launches keep user choices.
      PreferenceManager.setDefaultValues(this, R.xml.preferences, false);
   }

   private void checkToDisplayStartupDialog() {
      PackageManager pm = this.getPackageManager();
      String packageName = getPackageName();
      try {
         PackageInfo info;

         info = pm.getPackageInfo(packageName, PackageManager.GET_META_DATA);
         int newVersion = info.versionCode;
         Log.d(TAG, "version:" + newVersion);
         
         // A missing key yields 0, so the very first run differs from any real version code. For
         // example, stored 0 and version 5 stores 5 and shows the dialog, while the next launch
         // sees 5 equal 5 and skips it.
         int currentVersion = Utils.getPrefInt(
               MainActivity.this,
               "currentVersionCode",
               0);
         
         if(currentVersion != newVersion) {
            Utils.setPrefInt(
                  MainActivity.this,
                  "currentVersionCode", 
                  newVersion);
            // if the persisted app version is missing or doesn't match the 
            // newVersion, the user has either upgraded or it's the first run
            showDialog(STARTUP_INFO_DIALOG);
         }
      } catch (PackageManager.NameNotFoundException e) {
         // Looking up this app's own package should succeed; if it throws, only a log line
         // results, with no dialog and no stored version.
         Log.e(TAG, e.getMessage());
      }
      
   }
   
   @Override
   protected void onStart() {
     super.onStart();
     // Paired with onEndSession in onStop so every visible period counts as one analytics session.
     FlurryAgent.onStartSession(this, FLURRY_KEY);
   }

   @Override
  protected void onStop() {
     super.onStop();
     FlurryAgent.onEndSession(this);
  }

   /**
    * Starts GetFuelPurchasesAsyncTask with no parameters; its result is not read here.
    */
   protected void testCall() {
      new GetFuelPurchasesAsyncTask().execute();
   }

   @Override
   protected void onResume() {
      super.onResume();
      mPrefDistUnits = Utils.getPref(this, "pref_dist_units", "mi");
      mPrefFuelUnits = Utils.getPref(this, "pref_fuel_units", "gal");
      mPrefCurrency = Utils.getPref(this, "pref_currency", "dol");
      mPrefEfficiency = Utils.getPref(this, "pref_efficiency", "fpu");
      // Labels are set before fillData so headings and values agree on units.
      setPreferenceSpecificLabels();
      fillData(mCurrentDate);
   }

   /**
    * Any id other than the three dialog constants yields null.
    */
   @Override
   protected Dialog onCreateDialog(int id) {
      Dialog dialog;
      switch(id) {
      case INFO_DIALOG:
         dialog = createInfoDialog();
         break;
      case CHARTS_DIALOG:
         dialog = createChartsDialog();
         break;
      case STARTUP_INFO_DIALOG:
         dialog=createStartupInfoDialog();
         break;
      default:
         dialog = null;
      }
      return dialog;
   }

   public AlertDialog createStartupInfoDialog() {
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      String stringMessage=getString(R.string.release_notes);
      // Not cancelable, so back cannot close it and the user must choose a button; the positive
      // one opens the market listing.
      builder.setCancelable(false)
      .setTitle("Welcome to LanraTec Lite!")
      .setIcon(R.drawable.ic_launcher)
      .setMessage(stringMessage)
      .setPositiveButton("Upgrade",
            new DialogInterface.OnClickListener() {
         public void onClick(DialogInterface dialog, int which) {
            Utils.toastShort(MainActivity.this, "Thank you!");
            launchActivityMarket();
         }
      }).setNegativeButton("Not yet",
            new DialogInterface.OnClickListener() {
         public void onClick(DialogInterface dialog, int which) {
            Utils.toastShort(MainActivity.this, "Enjoy!");
            // Dismissing through the activity keeps the managed dialog state in step with
            // showDialog.
            MainActivity.this.dismissDialog(STARTUP_INFO_DIALOG);
         }
      });
      return builder.create();
   }
   
   private Dialog createInfoDialog() {
      // Each info dialog wraps one fixed page URL; the charts dialog differs only in its URL.
      InfoDialog infoDialog = new InfoDialog(this, INFO_URL);
      return infoDialog;
   }

   private Dialog createChartsDialog() {
      InfoDialog chartsDialog = new InfoDialog(this, CHARTS_URL);
      return chartsDialog;
   }


   private void checkToIncludeMinPurchaseNote(FuelPurchaseResults results) {
      TextView note=(TextView)findViewById(R.id.min_purchase_note);
      // The note appears only when the month has no fills and both neighbouring lookups,
      // getFirstPrior and getLastAfter, returned null; any one of them present hides it.
      if(results.getStats().getFillCount() == 0 && 
            results.getFirstPrior() == null &&
            results.getLastAfter() == null) {
         note.setVisibility(View.VISIBLE);
      } else {
         note.setVisibility(View.GONE);
      }
   }

   private void setPreferenceSpecificLabels() {
      TextView costPerDistLabel=(TextView)findViewById(R.id.lbl_cost_per_dist);
      TextView distLabel=(TextView)findViewById(R.id.lbl_dist);
      String prefDistUnits=Utils.getPref(this, "pref_dist_units", "mi");
      // Only the exact value "km" switches to kilometres; any other stored value, including an
      // unknown one, falls back to miles, and "ltr" works the same way for liters against gallons.
      if("km".equals(prefDistUnits)) {
         costPerDistLabel.setText("Cost per km");
         distLabel.setText("Distance (km)");
      } else {
         costPerDistLabel.setText("Cost per mile");
         distLabel.setText("Distance (miles)");
      }

      TextView costPerFuelLabel=(TextView)findViewById(R.id.lbl_cost_per_fuel);
      TextView fuelLabel=(TextView)findViewById(R.id.lbl_fuel);
      String prefFuelUnits=Utils.getPref(this, "pref_fuel_units", "gal");
      if("ltr".equals(prefFuelUnits)) {
         costPerFuelLabel.setText("Cost per liter");
         fuelLabel.setText("Fuel (liters)");
      } else {
         costPerFuelLabel.setText("Cost per gallon");
         fuelLabel.setText("Fuel (gallons)");
      }

      TextView mpgLabel=(TextView)findViewById(R.id.lbl_mpg);
      String prefEfficiency = Utils.getPref(this, "pref_efficiency", "fpu");
      // The efficiency heading depends on all three unit settings, so it is built by FuelPurchase
      // rather than picked from two fixed strings.
      mpgLabel.setText(FuelPurchase.labelDistancePerFuel(prefEfficiency, prefDistUnits, prefFuelUnits));
   }

   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
      MenuInflater inflater = getMenuInflater();
      inflater.inflate(R.menu.main_menu, menu);
      return true;
   }

   @Override
   public boolean onMenuItemSelected(int featureId, MenuItem item) {
      boolean result;
      // Every handled item returns true to consume the event; unknown ids go to the superclass.
      switch(item.getItemId()) {
      case com.lanratec.R.id.menu_opt_fb:
         launchActivityFb(generateFacebookMessage());
         result = true;
         break;
      case com.lanratec.R.id.menu_opt_view:
         launchDetailActivity(mCurrentDate);
         result = true;
         break;
      case com.lanratec.R.id.menu_opt_save:
         launchBackupActivity();
         result = true;
         break;
      case com.lanratec.R.id.menu_opt_chart:
         showDialog(STARTUP_INFO_DIALOG);
         result = true;
         break;
      case com.lanratec.R.id.menu_opt_preferences:
         launchActivityPref();
         result = true;
         break;
      case com.lanratec.R.id.menu_opt_info:
         showDialog(STARTUP_INFO_DIALOG);
         result = true;
         break;
      default:
         result = super.onMenuItemSelected(featureId, item);
      }

      return result;
   }

   private void launchActivityFb(String message) {
      // The text travels under the "message" key, which the receiving activity must read by that
      // name.
      Intent intent = new Intent(this, LanraTecToFacebook.class);
      Bundle bundle = new Bundle();
      bundle.putString("message", message);
      intent.putExtras(bundle);
      startActivityForResult(intent, ACTIVITY_FB);
   }

   private String generateFacebookMessage() {
      // Reads the cached preference fields from onResume and both result sets from the last
      // fillData, not fresh values.
      String absoluteDate = DateFormatUtils.format(mCurrentDate, "MMMM yyyy");

      String mpg  = mCurrentResults.getStats().renderDistancePerFuel(
            mPrefEfficiency, mPrefDistUnits, mPrefFuelUnits);
      String mpgLabel = FuelPurchase.labelDistancePerFuel(mPrefEfficiency, mPrefDistUnits, mPrefFuelUnits);
      // The boolean given to each comparison matches the one fillData passes for the same figure:
      // true for efficiency, false for both costs.
      String mpgDiff = FuelStats.renderPercDiff(mCurrentResults.getStats().percDiffMpg(mLastResults.getStats()), true);

      String costPerMile=mCurrentResults.getStats().renderCostPerDistance(mPrefCurrency, mPrefDistUnits);
      String distLabel = FuelPurchase.labelDistUnit(mPrefDistUnits);
      String costPerMileDiff = FuelStats.renderPercDiff(mCurrentResults.getStats().percDiffCostPerMileDollars(mLastResults.getStats()), false);

      String costPerGal = mCurrentResults.getStats().renderCostPerFuel(mPrefCurrency, mPrefFuelUnits);
      String fuelLabel = FuelPurchase.labelFuelUnit(mPrefFuelUnits);
      String costPerGalDiff = FuelStats.renderPercDiff(mCurrentResults.getStats().percDiffCostPerGallonDollars(mLastResults.getStats()), false);

      // Yields a heading with the full month name and four-digit year, then three lines each
      // holding a value, a unit label and its change against the previous month.
      String message = 
            String.format("Checkout my LanraTec stats for %s: \n"
                  + "%s %s %s\n"
                  + "%s / %s %s \n"
                  + "%s / %s %s",
                  absoluteDate,
                  mpg, mpgLabel, mpgDiff,
                  costPerMile, distLabel, costPerMileDiff,
                  costPerGal, fuelLabel, costPerGalDiff);
      return message;
   }

   private void launchActivityPref() {
      Intent intent = new Intent(this, LanraTecPreferenceActivity.class);
      startActivityForResult(intent, ACTIVITY_PREFS);
   }

   /**
    * Looks the view up on every call; fillData calls this once for each stat.
    */
   private void setTextView(int resourceId, String value) {
      TextView txtView=(TextView)findViewById(resourceId);
      txtView.setText(value);
   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode,
         Intent intent) {
      super.onActivityResult(requestCode, resultCode, intent);
      switch(requestCode) {
      case ACTIVITY_FUEL_PURCHASE:
         // Utils saves the purchase carried in the returned intent, and the refill makes it show
         // up in the totals at once.
         Utils.addOrUpdateFuelPurchase(this, mDb, intent);
         fillData(mCurrentDate);
         break;
      default: // do nothing
      }
   }

   private void fillData(Calendar date) {
      TextView currentMonth = (TextView) findViewById(R.id.current_month);
      currentMonth.setText(DateFormatUtils.format(date, "MMM yyyy"));

      // Truncate gives the first instant of the month and ceiling the first instant of the next,
      // so for any day in month M the range runs from the start of M to the start of M+1.
      Calendar startOfMonth=DateUtils.truncate(date, Calendar.MONTH);
      Calendar endOfMonth=DateUtils.ceiling(date, Calendar.MONTH);
      
      Calendar startOfLastMonth=Calendar.getInstance();
      // The previous range runs from the start of M-1 to the start of M, meeting the current range
      // with no gap or overlap.
      startOfLastMonth.setTime(DateUtils.addMonths(startOfMonth.getTime(), -1));
      Calendar endOfLastMonth=Calendar.getInstance();
      endOfLastMonth.setTime(startOfMonth.getTime());

      // While the current month is shown, now is before its end and next is disabled, so no future
      // month can be reached; on any earlier month, now is past its end and next is enabled.
      if(Calendar.getInstance().getTimeInMillis() < endOfMonth.getTimeInMillis()) {
         mNextMonth.setEnabled(false);
      } else {
         mNextMonth.setEnabled(true);
      }

      mCurrentResults=StatsCalculator.buildFuelPurchaseResultsForDateRange(mDb, startOfMonth, endOfMonth);
      mLastResults=StatsCalculator.buildFuelPurchaseResultsForDateRange(mDb, startOfLastMonth, endOfLastMonth);

      // Preferences are read again here rather than taken from the cached fields, so a fill uses
      // whatever is stored at that moment.
      String prefDistUnits=Utils.getPref(this, "pref_dist_units", "mi");
      String prefFuelUnits=Utils.getPref(this, "pref_fuel_units", "gal");
      String prefCurrency=Utils.getPref(this, "pref_currency", "dol");
      String prefEfficiency=Utils.getPref(this, "pref_efficiency", "fpu");

      checkToIncludeMinPurchaseNote(mCurrentResults);

      setTextView(R.id.current_distance, mCurrentResults.getStats().renderDistance(prefDistUnits));
      setTextView(R.id.current_fill_count, mCurrentResults.getStats().renderFillCount());
      setTextView(R.id.current_fuel_quantity, mCurrentResults.getStats().renderFuelQuantity(prefFuelUnits));
      setTextView(R.id.current_cost, mCurrentResults.getStats().renderCost(prefCurrency));
      setTextView(R.id.current_mpg, mCurrentResults.getStats().renderDistancePerFuel(prefEfficiency, prefDistUnits, prefFuelUnits));
      setTextView(R.id.current_cost_per_dist, mCurrentResults.getStats().renderCostPerDistance(prefCurrency, prefDistUnits));
      setTextView(R.id.current_cost_per_gal, mCurrentResults.getStats().renderCostPerFuel(prefCurrency, prefFuelUnits)); 
      setPercTextView(R.id.diff_mpg, mCurrentResults.getStats().percDiffMpg(mLastResults.getStats()), true);
      setPercTextView(R.id.diff_cost_per_dist, mCurrentResults.getStats().percDiffCostPerMileDollars(mLastResults.getStats()), false);
      setPercTextView(R.id.diff_cost_per_gal, mCurrentResults.getStats().percDiffCostPerGallonDollars(mLastResults.getStats()), false);
   }

   /**
    * The colour comes from the change and whether a rise is good; the text uses the one-argument
    * render.
    */
   private void setPercTextView(int resourceId, double perc, boolean isPositiveGood) {
      TextView textView=(TextView)findViewById(resourceId);
      textView.setTextColor(FuelStats.percDiffColor(perc, isPositiveGood));
      setTextView(resourceId, FuelStats.renderPercDiff(perc));
   }

   @Override
   protected void onDestroy() {
      // The database closes before the superclass teardown, ending the open from onCreate.
      mDb.close();
      super.onDestroy();
   }

   private void launchAddFuelPurchaseActivity() {
      Intent intent = new Intent(this, FuelPurchaseActivity.class);
      startActivityForResult(intent, ACTIVITY_FUEL_PURCHASE);
   }

   protected void launchDetailActivity(Calendar currentDate) {
      Intent intent = new Intent(this, DetailActivity.class);
      Bundle bundle = new Bundle();
      // The shown month goes to the detail screen as seconds from DateUtil.calToSecs under
      // "currentDate".
      bundle.putLong("currentDate", DateUtil.calToSecs(currentDate));
      intent.putExtras(bundle);
      startActivityForResult(intent, ACTIVITY_VIEW_DETAIL);

   }

   private void launchBackupActivity() {
      Intent intent = new Intent(this, BackupActivity.class);
      startActivityForResult(intent, ACTIVITY_BACKUP);
   }
   
   private void launchActivityMarket() {
      // A market URI opened with ACTION_VIEW; started without a result, since nothing comes back.
      Intent goToMarket = new Intent(Intent.ACTION_VIEW)
         .setData(Uri.parse("market://details?id=com.gasapppro"));
      startActivity(goToMarket);
   }
}
