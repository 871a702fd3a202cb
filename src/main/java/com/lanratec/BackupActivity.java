/*
 * Backs up all fuel purchases to a CSV file on external storage, or restores them from it and
 * replaces what the database holds. Each button only shows a confirmation dialog. The dialog's Yes
 * listener then calls saveData or restoreData. Both check that storage is available, move the rows
 * between GasDbAdapter and FuelPurchaseBackup, report the result in a short toast and refresh the
 * shown backup path. The database connection is opened in onCreate and closed in onDestroy.
 */
package com.lanratec;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanratec.backup.FuelPurchaseBackup;
import com.lanratec.domain.FuelPurchase;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BackupActivity extends Activity {

	private static final String TAG = "BackupActivity";

	/**
	 * Dialog ids are passed to showDialog and matched in onCreateDialog. The platform builds each
	 * dialog once and reuses it on later showDialog calls.
	 */
	static final int CONFIRM_RESTORE_DIALOG = 0;
	static final int CONFIRM_BACKUP_DIALOG = 1;

	private GasDbAdapter gasDb;
	
	/**
	 * Bare file name. FuelPurchaseBackup turns it into the full path used for reading, writing and
	 * display.
	 */
	private static final String FUELPURCHASES_CSV = "fuelpurchases.csv";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.backup);

		gasDb = new GasDbAdapter(this);
		gasDb.open();

		Button backupBtn = (Button) findViewById(R.id.btn_backup);
		backupBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog(CONFIRM_BACKUP_DIALOG);
			}
		});

		Button restoreBtn = (Button) findViewById(R.id.btn_restore);
		restoreBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog(CONFIRM_RESTORE_DIALOG);
			}
		});

		updateDisplay();
	}

	@Override
	protected void onDestroy() {
		gasDb.close();
		super.onDestroy();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case CONFIRM_RESTORE_DIALOG:
			final String restoreMessage = "Are you sure you want to replace all fuel purchase data "
					+ "with data from last backup file?";
			dialog = createBackupConfirmDialog(restoreMessage, restoreConfirmed);
			break;
		case CONFIRM_BACKUP_DIALOG:
			final String saveMessage = "Are you sure you want to backup?  This will overwrite any "
					+ "previous backups.";
			dialog = createBackupConfirmDialog(saveMessage, saveConfirmed);
			break;
		default:
			dialog = null;
		}
		return dialog;
	}

	private void updateDisplay() {
		TextView backupFilename = (TextView) findViewById(R.id.backup_filename);
		backupFilename.setText(FuelPurchaseBackup.fullBackupFileName(this, FUELPURCHASES_CSV));
	}

	/**
	 * Builds a yes/no dialog whose Yes button runs the given listener. setCancelable(false) stops
	 * the back key from dismissing it, so the user must pick Yes or No. No only cancels the
	 * dialog.
	 */
	private AlertDialog createBackupConfirmDialog(String msg, DialogInterface.OnClickListener yesButtonClickListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(msg).setCancelable(false).setPositiveButton("Yes",
				yesButtonClickListener).setNegativeButton("No",
				new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, final int id) {
						dialog.cancel();
					}
				});
		AlertDialog alert = builder.create();
		return alert;
	}

	/**
	 * Both listeners are field initializers, so they already exist before onCreate and are
	 * non-null when onCreateDialog hands them to the builder.
	 */
	private DialogInterface.OnClickListener saveConfirmed = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int id) {
			saveData();
		}
	};

	private DialogInterface.OnClickListener restoreConfirmed = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int id) {
			restoreData();
		}
	};

	/**
	 * Reads the whole backup first and only then deletes and reinserts rows. A missing, unreadable
	 * or malformed file therefore leaves the current data as it was.
	 */
	protected void restoreData() {
		String msg;
		HashMap<String, Boolean> mediaState = Utils.checkMediaAvailability();
		if (mediaState.get("available")) {

			// read in backup file
			boolean loadedBackup = false;
			List<FuelPurchase> list = null;
			try {
				list = FuelPurchaseBackup.readFromCsv(this, FUELPURCHASES_CSV);
				// Set only when readFromCsv returns normally. Any of the three caught exceptions
				// leaves it false and skips the replacement below.
				loadedBackup = true;
			} catch (FileNotFoundException fe) {
				Log.e(TAG, fe.getMessage());
				Utils.toastShort(this, "No backup file found, cannot restore.");
			} catch (IOException ioe) {
				Log.e(TAG, ioe.getMessage());
				Utils.toastShort(this, "IO Exception trying to read backup, cannot restore.");
			} catch (ParseException pe) {
				Log.e(TAG, pe.getMessage());
				Utils
						.toastShort(this,
								"Problem understanding format of backup file, cannot restore.");
			}

			if (loadedBackup) {
				// delete all data
				gasDb.deleteAllFuelPurchases();

				// replace with backup data
				int cnt = 0;
				for (FuelPurchase fp : list) {
					gasDb.createFuelPurchase(fp);
					cnt++;
				}
				// Plural depends on the count: 1 gives "1 fuel purchase", while 3 gives "3 fuel
				// purchases".
				msg = "Data replaced with " + cnt + " fuel purchase" + (cnt == 1 ? "" : "s")
						+ " restored from backup!";
				Log.d(TAG, msg);
				Utils.toastShort(this, msg);
			}

		} else {
			msg = "External storage not available, cannot save data.";
			Log.d(TAG, msg);
			Utils.toastShort(this, msg);
		}
		// Runs on every path, success or failure.
		updateDisplay();
	}

	private void saveData() {
		String msg;
		HashMap<String, Boolean> mediaState = Utils.checkMediaAvailability();
		if (mediaState.get("available")) {
			if (mediaState.get("writeable")) {
				// Takes every stored purchase and hands the list to the CSV writer. Nothing is
				// written unless storage is both available and writeable.
				ArrayList<FuelPurchase> list = gasDb.fetchAllFuelPurchases();
				try {
					FuelPurchaseBackup.writeToCsv(this, list, FUELPURCHASES_CSV);
					msg = "Data saved successfully!";
					Log.d(TAG, msg);
					Utils.toastShort(this, msg);
				} catch (IOException e) {
					Log.d(TAG, e.getMessage());
					Utils.toastShort(this, "IO Exception trying to save backup, cannot save data.");
				}
			} else {
				msg = "External storage not in a readable state, cannot save data.";
				Log.d(TAG, msg);
				Utils.toastShort(this, msg);
			}
		} else {
			msg = "External storage not available, cannot save data.";
			Log.d(TAG, msg);
			Utils.toastShort(this, msg);
		}
		updateDisplay();
	}
}
