/*
 * Tests the month detail list of fill periods, opened through the main screen. The shared helper
 * seeds two months of purchases, opens MainActivity, steps back one month and builds
 * DetailActivity from the intent that the menu item started. Row values are read by view id.
 * Long-press actions pick a dialog entry by its text. The tests cover units and formatting,
 * editing a purchase through the form with its result handed back, and deleting a purchase so that
 * the fill periods are rebuilt.
 */
package com.lanratec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanratec.domain.FuelPurchase;

import java.util.List;

import org.apache.commons.lang.time.DateFormatUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Details of last month, reached as a user does: Prev, then menu View.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {

    private DetailActivity openLastMonthsDetails() {
        Purchases.twoMonths();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Prev comes before the menu click, so the detail screen opens on last month rather than
        // the current one.
        main.findViewById(R.id.btn_prev_month).performClick();
        shadowOf(main).clickMenuItem(R.id.menu_opt_view);
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Long-presses a visible row, then clicks every dialog entry whose text equals choice. The
     * looper is idled after each step so the dialog and the chosen action have both run.
     */
    private static void longPressAndChoose(DetailActivity detail, int row, String choice) {
        detail.getListView().getChildAt(row).performLongClick();
        ShadowLooper.idleMainLooper();
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Matches on the adapter item's toString. If no entry matches, nothing is clicked and the
        // test fails at a later assert.
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (choice.equals(items.getAdapter().getItem(i).toString())) {
                items.performItemClick(items.getChildAt(i), i, i);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void listsTheMonthsFillPeriodsInTheChosenUnits() {
        // Units are set before the screen opens, so every value below is shown in liters and
        // kilometres.
        Utils.setPref(RuntimeEnvironment.getApplication(), "pref_fuel_units", "ltr");
        Utils.setPref(RuntimeEnvironment.getApplication(), "pref_dist_units", "km");
        DetailActivity detail = openLastMonthsDetails();

        assertEquals(3, detail.getListView().getAdapter().getCount());
        View row = detail.getListView().getChildAt(0);
        assertEquals("$ 30.00", text(row, R.id.fp_cost));
        // The end date is that of the fill that closes the period, ten days into last month,
        // formatted in the default time zone.
        assertEquals(DateFormatUtils.format(DateUtil.secsToCal(Purchases.startOfLastMonth() + 10 * Purchases.DAY),
                "M/d h:mm a"), text(row, R.id.fp_end_date));
        // 10 US gallons at 3.7854 liters each gives 37.854. 300 miles gives 482.8 km, and an
        // odometer of 1300 miles gives 2092.1 km. 482.8 / 37.854 gives 12.75 km per liter.
        assertEquals("37.854 liters", text(row, R.id.fp_fuel));
        assertEquals("(482.8 km)", text(row, R.id.fp_dist));
        assertEquals("2092.1", text(row, R.id.fp_odo));
        assertEquals("12.75 km / L", text(row, R.id.fp_mpg));
        // the fill across the turn of the month counts half in this month
        assertEquals("$ 20.00", text(detail.getListView().getChildAt(2), R.id.fp_cost));
    }

    @Test
    public void editFillsTheFormAndUpdatesTheRow() {
        DetailActivity detail = openLastMonthsDetails();
        // all() index 2 is the purchase behind list row 1, which the long press below edits.
        FuelPurchase before = Purchases.all().get(2);
        longPressAndChoose(detail, 1, "Edit");
        Intent request = shadowOf(detail).getNextStartedActivity();
        FuelPurchaseActivity form = Robolectric.buildActivity(FuelPurchaseActivity.class, request).setup().get();
        // Fields are read from the decor view because the text helper takes a View.
        View screen = form.getWindow().getDecorView();

        // The form shows the stored values in US units with fixed decimals: 10000 milli-gallons as
        // 10.000 and 16000 tenths as 1600.0. The previous purchase's odometer appears beside them.
        assertEquals("10.000", text(screen, R.id.add_fuel_quantity));
        assertEquals("30.00", text(screen, R.id.add_fuel_cost));
        assertEquals("1600.0", text(screen, R.id.add_fuel_odo));
        assertEquals("1300.0", text(screen, R.id.fp_lbl_last_odo_value));
        ((TextView) form.findViewById(R.id.add_fuel_cost)).setText("33");
        form.findViewById(R.id.purchase_confirm).performClick();
        // Robolectric does not deliver activity results by itself, so the form's result intent is
        // handed to the detail screen with the original request.
        shadowOf(detail).receiveResult(request, Activity.RESULT_OK, shadowOf(form).getResultIntent());

        assertEquals("Fuel purchase updated.", ShadowToast.getTextOfLatestToast());
        List<FuelPurchase> all = Purchases.all();
        assertEquals(5, all.size());
        FuelPurchase after = all.get(2);
        // The id and date are unchanged and the count is still five, so the edit updated the row
        // in place.
        assertEquals(before.getId(), after.getId());
        assertEquals(before.getDt(), after.getDt());
        assertEquals(16000, after.getOdoTenthMiles());
        assertEquals(33.0, after.getCost(), 0.001);
        // The list refresh is posted to the main looper, so the looper is idled before the row is
        // read.
        ShadowLooper.idleMainLooper();
        assertEquals("$ 33.00", text(detail.getListView().getChildAt(1), R.id.fp_cost));
    }

    @Test
    public void deleteRemovesTheRowAndRefreshesTheList() {
        DetailActivity detail = openLastMonthsDetails();
        // The id is taken before the delete, because the row will be gone afterwards.
        long deleted = Purchases.all().get(2).getId();
        longPressAndChoose(detail, 1, "Delete");

        List<FuelPurchase> all = Purchases.all();
        assertEquals(4, all.size());
        for (FuelPurchase fp : all) {
            assertNotEquals(deleted, fp.getId());
        }
        // B..C is gone, so the fill from B runs to D and is split across the turn of the month
        assertEquals(2, detail.getListView().getAdapter().getCount());
    }
}
