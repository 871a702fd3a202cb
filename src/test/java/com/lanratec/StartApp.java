/*
 * Builds the main activity once and prints to standard output the month heading, every table row,
 * the minimum-purchase note when it is visible, and the title of a showing dialog. Nothing is
 * asserted, so the run passes whatever the screen holds.
 */
package com.lanratec;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as the launcher does and prints what the main screen shows. Run it with
 * mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println(((TextView) activity.findViewById(R.id.current_month)).getText());
        printRows(activity.getWindow().getDecorView());
        TextView note = (TextView) activity.findViewById(R.id.min_purchase_note);
        if (note.getVisibility() == View.VISIBLE) {
            System.out.println(note.getText());
        }
        // Only the newest dialog is read, and it is cast to AlertDialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog: " + shadowOf((AlertDialog) dialog).getTitle());
        }
    }

    /**
     * Walks the view tree depth first from the decor view. A TableRow becomes one line of its
     * cells' text with two spaces between cells, and its children are not searched further. A view
     * that is neither a row nor a group prints nothing.
     */
    private static void printRows(View view) {
        if (view instanceof TableRow) {
            StringBuilder line = new StringBuilder();
            for (int i = 0; i < ((TableRow) view).getChildCount(); i++) {
                // Each cell is cast to TextView, so a row holding any other kind of view throws
                // ClassCastException.
                line.append(((TextView) ((TableRow) view).getChildAt(i)).getText()).append("  ");
            }
            System.out.println(line.toString().trim());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printRows(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
