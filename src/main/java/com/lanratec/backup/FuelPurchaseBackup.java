/*
 * Writes a list of fuel purchases to a CSV file in the root of external storage, header row first,
 * and reads such a file back into FuelPurchase objects. Rows go out through FuelPurchase.toFields
 * and come back through the FuelPurchase(String[]) constructor, so the column order of
 * headerFields must hold in both directions. fullBackupFileName reports where an existing backup
 * lives.
 */
package com.lanratec.backup;

import android.content.Context;
import android.os.Environment;

import au.com.bytecode.opencsv.CSVReader;
import au.com.bytecode.opencsv.CSVWriter;

import com.lanratec.domain.FuelPurchase;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/* 
 * CSV backup and restore of fuel purchases, building on OpenCsv.
 */

public class FuelPurchaseBackup {

    public static String fullBackupFileName (Context con, String fileName) {
        File root = Environment.getExternalStorageDirectory();
        File csvFile = new File(root, fileName);
        // When the file is absent, the returned text is a message rather than a path.
        return csvFile.exists() ? csvFile.getAbsolutePath() : "No backup created yet";
    }

    public static void writeToCsv (Context con, List<FuelPurchase> list, String fileName) throws IOException {

        File root = Environment.getExternalStorageDirectory();
        File csvFile = new File(root, fileName);
        // FileWriter truncates an existing file of the same name, so each backup replaces the
        // previous one.
        FileWriter csvFileWriter = new FileWriter(csvFile);
        CSVWriter writer = new CSVWriter(csvFileWriter);
        writer.writeNext(FuelPurchase.headerFields());
        for (FuelPurchase fp : list) {
            String[] flds = fp.toFields();
            writer.writeNext(flds);
        }
        // Closing the CSVWriter also flushes and closes the FileWriter beneath it.
        writer.close();
    }

    public static List<FuelPurchase> readFromCsv (Context con, String fileName) throws IOException, FileNotFoundException, ParseException {

        // the returnable list to be filled out
        List<FuelPurchase> result = new ArrayList <FuelPurchase> ();

        // start reading the csv file
        File root = Environment.getExternalStorageDirectory();
        File csvFile = new File(root, fileName);
        FileReader csvFileReader = new FileReader(csvFile);
        CSVReader reader = new CSVReader(csvFileReader);
        String[] nextLine;
        // Row one is treated as the header and skipped whatever it contains, so an empty file or a
        // header-only file yields an empty list.
        boolean firstLine = true;
        try {
            // A malformed row throws out of the loop, for example a ParseException from the date
            // or a NumberFormatException from a numeric field, and the finally block still closes
            // the reader.
            while ((nextLine = reader.readNext()) != null) {
                // skip the first line, headers
                if (!firstLine)
                    result.add(new FuelPurchase(nextLine));
                firstLine = false;
            }
        } finally {
            reader.close();
        }
        return result;
    }
}
