/*
 * Tests the main monthly summary screen: the welcome dialog on first start, this month's figures
 * and their change from last month, moving between months, and the welcome dialog's upgrade button
 * and the info menu item. welcomeDialog takes the latest dialog and checks its title, so each step
 * asserts on the welcome dialog and not on some other dialog. Figures are read as their displayed
 * text and text color by view id.
 */
package com.lanratec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import java.util.Calendar;

import org.apache.commons.lang.time.DateFormatUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int color(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getCurrentTextColor();
    }

    private static AlertDialog welcomeDialog() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Welcome to LanraTec Lite!", shadowOf(dialog).getTitle().toString());
        return dialog;
    }

    @Test
    public void startShowsThisMonthAndTheWelcomeOnce() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals(DateFormatUtils.format(Calendar.getInstance(), "MMM yyyy"),
                text(activity, R.id.current_month));
        assertTrue(welcomeDialog().isShowing());
        // With no purchases seeded, the minimum-purchase note shows. The next test finds it hidden
        // once purchases exist.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.min_purchase_note).getVisibility());

        // The negative button closes the dialog. A second activity below does not show it again,
        // so the choice outlives the first instance.
        welcomeDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(welcomeDialog().isShowing());

        Robolectric.buildActivity(MainActivity.class).setup();
        assertFalse(welcomeDialog().isShowing());
    }

    @Test
    public void monthlySummaryComparesWithLastMonth() {
        Purchases.twoMonths();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals(View.GONE, activity.findViewById(R.id.min_purchase_note).getVisibility());
        // 600.0 miles over 15.000 gallons gives 40.00 MPG. $60.00 over 600 miles is $0.100 a mile,
        // and over 15 gallons it is $4.000 a gallon.
        assertEquals("600.0", text(activity, R.id.current_distance));
        assertEquals("2", text(activity, R.id.current_fill_count));
        assertEquals("15.000", text(activity, R.id.current_fuel_quantity));
        assertEquals("$ 60.00", text(activity, R.id.current_cost));
        assertEquals("40.00", text(activity, R.id.current_mpg));
        assertEquals("$ 0.100", text(activity, R.id.current_cost_per_dist));
        assertEquals("$ 4.000", text(activity, R.id.current_cost_per_gal));
        // 40 MPG against 32 is better; $4.00 a gallon against $3.20 is worse; cost per mile held.
        assertEquals("(25.0%)", text(activity, R.id.diff_mpg));
        assertEquals(Color.GREEN, color(activity, R.id.diff_mpg));
        assertEquals("(25.0%)", text(activity, R.id.diff_cost_per_gal));
        assertEquals(Color.RED, color(activity, R.id.diff_cost_per_gal));
        // Last month's $3.20 a gallon at 32 MPG is also $0.100 a mile. An unchanged value shows an
        // empty difference but keeps the green color.
        assertEquals("", text(activity, R.id.diff_cost_per_dist));
        assertEquals(Color.GREEN, color(activity, R.id.diff_cost_per_dist));
    }

    @Test
    public void prevAndNextMoveTheMonth() {
        Purchases.twoMonths();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Calendar last = Calendar.getInstance();
        last.add(Calendar.MONTH, -1);
        View next = activity.findViewById(R.id.btn_next_month);
        // Next is disabled on the current month, so the summary cannot move past it.
        assertFalse(next.isEnabled());

        activity.findViewById(R.id.btn_prev_month).performClick();
        assertEquals(DateFormatUtils.format(last, "MMM yyyy"), text(activity, R.id.current_month));
        // Last month is 800.0 miles at 32.00 MPG, which is 25 gallons over three fills.
        assertEquals("800.0", text(activity, R.id.current_distance));
        assertEquals("3", text(activity, R.id.current_fill_count));
        assertEquals("32.00", text(activity, R.id.current_mpg));
        assertTrue(next.isEnabled());

        next.performClick();
        assertEquals(DateFormatUtils.format(Calendar.getInstance(), "MMM yyyy"),
                text(activity, R.id.current_month));
        assertEquals("600.0", text(activity, R.id.current_distance));
        assertFalse(next.isEnabled());
    }

    @Test
    public void upgradeOpensTheMarketAndInfoShowsTheDialogAgain() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The positive button starts the market listing and closes the dialog. The started intent
        // is read after the looper has run.
        welcomeDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.gasapppro", market.getDataString());
        assertFalse(welcomeDialog().isShowing());

        shadowOf(activity).clickMenuItem(R.id.menu_opt_info);
        // The info menu item reopens the welcome dialog even after it was dismissed.
        assertTrue(welcomeDialog().isShowing());
    }
}
