/*
 * Tests the purchase entry form, opened from the main screen's add button. openForm keeps the
 * MainActivity and its start intent in fields. confirm then presses the form's confirm button,
 * checks that the form is finishing and passes its result back to the main screen, which shows the
 * new purchase. The tests check how input is parsed and converted into stored milli-gallons and
 * tenths of a mile, the live total for cost-per-fuel pricing, the future-date and not-a-number
 * checks that keep the form open, and how the previous odometer shown follows the picked date.
 */
package com.lanratec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lanratec.domain.FuelPurchase;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FuelPurchaseActivityTest {

    /**
     * Both fields are set by openForm and read by confirm, so openForm must run first.
     */
    private MainActivity main;
    private Intent request;

    /** Opens the form from the main screen's add button. */
    private FuelPurchaseActivity openForm() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.add_button).performClick();
        request = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(FuelPurchaseActivity.class, request).setup().get();
    }

    private static void type(Activity activity, int id, String value) {
        ((TextView) activity.findViewById(id)).setText(value);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Confirms the form and hands its result back to the main screen. */
    private void confirm(FuelPurchaseActivity form) {
        form.findViewById(R.id.purchase_confirm).performClick();
        // A finishing form means the input was accepted. The rejection tests below assert the
        // opposite.
        assertTrue(form.isFinishing());
        // Robolectric does not deliver results on its own, so the form's result is passed to the
        // main screen with the same request intent.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, shadowOf(form).getResultIntent());
    }

    @Test
    public void recordsAPurchaseAndRefreshesTheMainScreen() {
        // Seconds since the epoch, the unit in which the stored dates are kept.
        long now = System.currentTimeMillis() / 1000;
        // The second argument is the odometer in tenths, shown below as 1300.0. The quantity and
        // cost of this purchase are not checked.
        Purchases.add(now - 2 * Purchases.HOUR, 13000, 10000, 30);
        FuelPurchaseActivity form = openForm();
        // Zero before confirming and 1 after, which shows the main screen reloaded when it got the
        // result.
        assertEquals("0", text(main, R.id.current_fill_count));
        assertEquals("1300.0", text(form, R.id.fp_lbl_last_odo_value));
        // The total row is hidden in the default pricing mode. The cost-per-fuel test below shows
        // it.
        assertEquals(View.GONE, form.findViewById(R.id.fp_row_cost_total).getVisibility());

        type(form, R.id.add_fuel_quantity, "10");
        type(form, R.id.add_fuel_cost, "35.50");
        type(form, R.id.add_fuel_odo, "1600");
        confirm(form);

        assertEquals("Fuel purchase added.", ShadowToast.getTextOfLatestToast());
        // Index 1 is the new purchase, after the one seeded two hours earlier.
        FuelPurchase stored = Purchases.all().get(1);
        assertEquals(10000, stored.getQuantityMilliGals());
        assertEquals(35.50, stored.getCost(), 0.001);
        assertEquals(16000, stored.getOdoTenthMiles());
        // The date defaults to now. It is compared in minutes with one minute of slack, because
        // time passes between reading now and confirming.
        assertEquals(now / 60, stored.getDt() / 60, 1);
        assertEquals("1", text(main, R.id.current_fill_count));
    }

    @Test
    public void litersAndKilometersAreStoredInBaseUnits() {
        Utils.setPref(RuntimeEnvironment.getApplication(), "pref_fuel_units", "ltr");
        Utils.setPref(RuntimeEnvironment.getApplication(), "pref_dist_units", "km");
        FuelPurchaseActivity form = openForm();
        assertEquals("Liters", text(form, R.id.fp_lbl_fuel));
        assertEquals("Odo(km)", text(form, R.id.fp_lbl_odo));

        type(form, R.id.add_fuel_quantity, "40");
        type(form, R.id.add_fuel_cost, "50");
        type(form, R.id.add_fuel_odo, "100");
        confirm(form);

        FuelPurchase stored = Purchases.all().get(0);
        // 40 liters / 3.7854 gives 10.5669 US gallons, stored as 10566 milli-gallons. 100 km /
        // 1.6093 gives 62.137 miles, stored as 621 tenths. Both are cut down, not rounded to the
        // nearest unit.
        assertEquals(10566, stored.getQuantityMilliGals());
        assertEquals(621, stored.getOdoTenthMiles());
    }

    @Test
    public void imperialGallonsAreStoredAsUsMilliGallons() {
        Utils.setPref(RuntimeEnvironment.getApplication(), "pref_fuel_units", "gali");
        FuelPurchaseActivity form = openForm();
        type(form, R.id.add_fuel_quantity, "10");
        type(form, R.id.add_fuel_cost, "50");
        type(form, R.id.add_fuel_odo, "100");
        confirm(form);

        // 10 imperial gallons are 12.0095 US gallons, stored cut down as 12009 milli-gallons.
        assertEquals(12009, Purchases.all().get(0).getQuantityMilliGals());
    }

    @Test
    public void costPerFuelShowsTheLiveTotalAndStoresTheTotal() {
        Utils.setPref(RuntimeEnvironment.getApplication(), "pref_cost_units", "cpf");
        FuelPurchaseActivity form = openForm();
        assertEquals(View.VISIBLE, form.findViewById(R.id.fp_row_cost_total).getVisibility());
        assertEquals("$ per gal", text(form, R.id.fp_lbl_cost));

        type(form, R.id.add_fuel_quantity, "10.5");
        type(form, R.id.add_fuel_cost, "3.20");
        // 10.5 gallons × $3.20 = $33.60, shown while the fields change, before confirm. The cost
        // stored below is this total, not the unit price.
        assertEquals("$ 33.60", text(form, R.id.fp_lbl_cost_total_value));
        type(form, R.id.add_fuel_odo, "1000");
        confirm(form);

        assertEquals(33.60, Purchases.all().get(0).getCost(), 0.001);
    }

    @Test
    public void aFutureDateBringsTheWarningAndStoresNothing() {
        FuelPurchaseActivity form = openForm();
        type(form, R.id.add_fuel_quantity, "10");
        type(form, R.id.add_fuel_cost, "30");
        type(form, R.id.add_fuel_odo, "1000");
        // Moves the date one day ahead, so confirm must refuse it.
        pickDate(form, 1);

        form.findViewById(R.id.purchase_confirm).performClick();

        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        assertEquals("Cannot set fuel purchase date time in future!",
                shadowOf(warning).getMessage().toString());
        assertFalse(form.isFinishing());
        // The form stays open and nothing was stored.
        assertTrue(Purchases.all().isEmpty());
    }

    @Test
    public void aFieldThatIsNotANumberKeepsTheFormOpen() {
        FuelPurchaseActivity form = openForm();
        // Quantity is left empty, which counts as not a number.
        type(form, R.id.add_fuel_cost, "30");
        type(form, R.id.add_fuel_odo, "1000");

        form.findViewById(R.id.purchase_confirm).performClick();

        assertEquals("Fuel, cost and odometer must be numbers.", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
    }

    @Test
    public void lastOdometerFollowsThePickedDate() {
        long now = System.currentTimeMillis() / 1000;
        // Purchases at 1000.0 miles ten days ago and 1300.0 miles two days ago. The label shows
        // the latest purchase before the form's date.
        Purchases.add(now - 10 * Purchases.DAY, 10000, 10000, 30);
        Purchases.add(now - 2 * Purchases.DAY, 13000, 10000, 30);
        FuelPurchaseActivity form = openForm();
        assertEquals("1300.0", text(form, R.id.fp_lbl_last_odo_value));

        // Five days back falls between the two purchases, so the label moves to the one from ten
        // days ago.
        pickDate(form, -5);

        assertEquals("1000.0", text(form, R.id.fp_lbl_last_odo_value));
    }

    /** Moves the form's date by the given days through its date picker. */
    private static void pickDate(FuelPurchaseActivity form, int days) {
        form.findViewById(R.id.pickDate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DATE, days);
        picker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        // The form changes only after the positive button is pressed and the posted work has run.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The date button shows the picked day in DateUtil's format, which confirms that the pick
        // took effect.
        assertEquals(DateUtil.calToDateStr(date), text(form, R.id.pickDate));
    }
}
