/*
 * Drives the backup screen, opened as a user opens it from the main menu, and checks backing up to
 * and restoring from a CSV file at the root of external storage under Robolectric. Each test
 * starts from the same five seeded purchases with storage mounted. clickAndConfirm presses a
 * button, accepts the confirmation dialog and runs queued main-thread work, so the toasts and
 * database changes exist before the asserts. The tests cover a full round trip, a missing backup,
 * an unreadable file, removed storage, a failed write and the restoring of coordinates.
 */
package com.lanratec;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.lanratec.domain.FuelPurchase;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BackupActivityTest {

    private BackupActivity backup;

    @Before
    public void openFromTheMainMenu() {
        // Storage is marked mounted before the screen is built, so each test starts with it
        // available. The third test changes this state part way through.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Seeds two months of purchases, which gives the five rows the tests count.
        Purchases.twoMonths();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The backup screen is started from the intent the menu produced, so it gets whatever
        // extras MainActivity puts on it.
        shadowOf(main).clickMenuItem(R.id.menu_opt_save);
        Intent intent = shadowOf(main).getNextStartedActivity();
        backup = Robolectric.buildActivity(BackupActivity.class, intent).setup().get();
    }

    private void clickAndConfirm(int buttonId) {
        backup.findViewById(buttonId).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the confirm click posted to the main looper, so the toast and any database
        // change are in place before the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void backUpThenRestoreBringsThePurchasesBack() throws Exception {
        List<FuelPurchase> original = Purchases.all();
        clickAndConfirm(R.id.btn_backup);

        // The backup file name is fixed. After a backup, the screen's label shows its absolute
        // path.
        File csv = new File(Environment.getExternalStorageDirectory(), "fuelpurchases.csv");
        assertEquals(csv.getAbsolutePath(), ((TextView) backup.findViewById(R.id.backup_filename)).getText().toString());
        List<String> lines = Files.readAllLines(csv.toPath());
        // One header line plus one line per purchase: 1 + 5 = 6.
        assertEquals(6, lines.size());
        // The column names and their quotes are matched exactly, so renaming, reordering or
        // unquoting a column fails here.
        assertEquals("\"id\",\"dt\",\"fuel-milli-gals\",\"cost\",\"notes\",\"odo-tenth-miles\",\"lat\",\"lng\"", lines.get(0));

        // Deleting one purchase and adding another keeps the count at five. The field checks
        // below, not the count, are what show that the old rows came back.
        GasDbAdapter db = new GasDbAdapter(backup).open();
        db.deleteFuelPurchase(original.get(0).getId());
        db.createFuelPurchase(new FuelPurchase(0, 1000, 1, 1, "", 1, 0, 0));
        db.close();
        clickAndConfirm(R.id.btn_restore);

        // The number in the toast is the count of CSV data lines, five.
        assertEquals("Data replaced with 5 fuel purchases restored from backup!", ShadowToast.getTextOfLatestToast());
        List<FuelPurchase> restored = Purchases.all();
        assertEquals(original.size(), restored.size());
        // Rows are compared by position and their ids are not compared.
        for (int i = 0; i < original.size(); i++) {
            assertEquals(original.get(i).getDt(), restored.get(i).getDt());
            assertEquals(original.get(i).getQuantityMilliGals(), restored.get(i).getQuantityMilliGals());
            // Cost is a double, so it is compared within a thousandth.
            assertEquals(original.get(i).getCost(), restored.get(i).getCost(), 0.001);
            assertEquals(original.get(i).getOdoTenthMiles(), restored.get(i).getOdoTenthMiles());
        }
    }

    @Test
    public void restoreWithoutABackupKeepsTheData() {
        // Before any backup exists, the label shows a placeholder instead of a path.
        assertEquals("No backup created yet", ((TextView) backup.findViewById(R.id.backup_filename)).getText().toString());
        clickAndConfirm(R.id.btn_restore);

        assertEquals("No backup file found, cannot restore.", ShadowToast.getTextOfLatestToast());
        assertEquals(5, Purchases.all().size());
    }

    @Test
    public void anUnreadableBackupOrMissingStorageKeepsTheData() throws Exception {
        File csv = new File(Environment.getExternalStorageDirectory(), "fuelpurchases.csv");
        // The header lacks most columns and the date is not a date, so restore rejects the file
        // and all five purchases stay.
        Files.write(csv.toPath(), "id,dt\n1,yesterday,1,1,,1,0,0\n".getBytes());
        clickAndConfirm(R.id.btn_restore);
        assertEquals("Problem understanding format of backup file, cannot restore.", ShadowToast.getTextOfLatestToast());
        assertEquals(5, Purchases.all().size());

        // With storage removed, backup is refused before it writes anything. The two-line file
        // left from the previous step is still unchanged below.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        clickAndConfirm(R.id.btn_backup);
        assertEquals("External storage not available, cannot save data.", ShadowToast.getTextOfLatestToast());
        // Still the two lines written above, so nothing was written.
        assertEquals(2, Files.readAllLines(csv.toPath()).size());

        // a folder where the file should be: the write fails
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        csv.delete();
        // A directory with the file's name makes the write itself fail with an IOException while
        // storage still reports mounted.
        csv.mkdir();
        clickAndConfirm(R.id.btn_backup);
        assertEquals("IO Exception trying to save backup, cannot save data.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void restoreKeepsEachPurchasesCoordinates() throws Exception {
        File csv = new File(Environment.getExternalStorageDirectory(), "fuelpurchases.csv");
        // An unquoted header and coordinates with eight decimals. Restore must parse both, and the
        // latitude and longitude must come back within 1e-9.
        Files.write(csv.toPath(), ("id,dt,fuel-milli-gals,cost,notes,odo-tenth-miles,lat,lng\n"
                + "1,2026-01-02 10:00,10000,30.00,,10000,51.50000000,-0.12000000\n").getBytes());
        clickAndConfirm(R.id.btn_restore);

        FuelPurchase restored = Purchases.all().get(0);
        assertEquals(51.5, restored.getLat(), 1e-9);
        assertEquals(-0.12, restored.getLng(), 1e-9);
    }
}
