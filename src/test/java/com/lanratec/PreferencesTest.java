/*
 * Drives the preference screen the way a user reaches it from the main screen's menu, and checks
 * that each setting's summary shows its chosen entry before and after a change. It then returns to
 * the main screen to check that its labels use the new units. The main activity is paused while
 * preferences are open and resumed afterwards, so the label checks run only after the main
 * screen's resume.
 */
package com.lanratec;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.ListPreference;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

    @Test
    public void summariesShowTheChosenEntriesAndUnitsChangeTheMainScreen() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(main.get()).clickMenuItem(R.id.menu_opt_preferences);
        // The intent started by the menu click is reused, so the preference activity is built
        // exactly as that click would launch it.
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        main.pause();
        LanraTecPreferenceActivity prefs = Robolectric
                .buildActivity(LanraTecPreferenceActivity.class, intent).setup().get();

        ListPreference fuel = (ListPreference) prefs.findPreference("pref_fuel_units");
        ListPreference dist = (ListPreference) prefs.findPreference("pref_dist_units");
        // These are the summaries before any value is set.
        assertEquals("Units of fuel: Gallons (US)", fuel.getSummary().toString());
        assertEquals("Units of distance: Miles", dist.getSummary().toString());
        assertEquals("Dollars ($)", prefs.findPreference("pref_currency").getSummary().toString());
        assertEquals("Units: Follow fuel and distance units",
                prefs.findPreference("pref_efficiency").getSummary().toString());
        assertEquals("Units: Total cost", prefs.findPreference("pref_cost_units").getSummary().toString());

        // The summaries are read straight after setValue, so they must follow values set in code
        // and not only picks made in the list dialog.
        fuel.setValue("ltr");
        dist.setValue("km");
        assertEquals("Units of fuel: Liters", fuel.getSummary().toString());
        assertEquals("Units of distance: Kilometers", dist.getSummary().toString());

        main.resume();
        assertEquals("Fuel (liters)", label(main, R.id.lbl_fuel));
        assertEquals("Cost per liter", label(main, R.id.lbl_cost_per_fuel));
        assertEquals("Distance (km)", label(main, R.id.lbl_dist));
        assertEquals("Cost per km", label(main, R.id.lbl_cost_per_dist));
        // Efficiency is left to follow the fuel and distance units, so with liters and kilometers
        // the label becomes km / L.
        assertEquals("km / L", label(main, R.id.lbl_mpg));
    }

    private static String label(ActivityController<MainActivity> main, int id) {
        return ((TextView) main.get().findViewById(id)).getText().toString();
    }
}
