/*
 * Stores each year as a Gson JSON string in internal storage, under a file named with the year
 * number. read tries the JSON form. If the stored object is not a String, or its class is unknown,
 * read converts the old cell collection into a new Year, saves it, and reads again.
 */
package ar.jallanor.yip.utils;

import android.content.Context;
import android.util.Log;

import ar.jallanor.yip.Celda;
import ar.jallanor.yip.ColeccionCeldas;
import ar.jallanor.yip.Day;
import ar.jallanor.yip.InternalStorageUtil;
import ar.jallanor.yip.Year;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;

public class JsonStorageUtils {

    private static final String LOGTAG = "JsonStorageUtils";

    /**
     * Day counts for a non-leap year, so a February 29 entry is never copied during migration.
     */
    private static final int[] DAYS = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};

    public static void create(int year, Context context) {
        Year created = new Year(year);
        save(created, context);
        Log.d(LOGTAG, "created!");
    }

    /**
     * Returns the JSON even when the write fails, since the IOException is only printed.
     */
    public static String save(Year year, Context context) {
        String yearJson = new Gson().toJson(year);
        try {
            InternalStorageUtil.writeObject(context, String.valueOf(year.getYearNumber()), yearJson);
            Log.d(LOGTAG, "saved!");
        } catch (IOException io) {
            io.printStackTrace();
        }
        return yearJson;
    }

    public static Year read(int year, Context context) throws IOException {
        String yearJson;
        Gson gson = new Gson();
        Year loadedYear;
        try {
            // An old-format object fails the String cast or cannot be deserialized. Both catch
            // branches migrate and then read again, and by then the file holds a JSON string. An
            // IOException, such as no stored file, propagates to the caller.
            yearJson = (String) InternalStorageUtil.readObject(context, String.valueOf(year));
            loadedYear = gson.fromJson(yearJson, Year.class);
            Log.d(LOGTAG, yearJson);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            migrate(year, context);
            loadedYear = read(year, context);
        } catch (ClassCastException e) {
            e.printStackTrace();
            migrate(year, context);
            loadedYear = read(year, context);
        }
        return loadedYear;
    }

    private static void migrate(int year, Context context) {
        ColeccionCeldas oldYear;
        try {
            oldYear = readOld(year, context);
        } catch (IOException e) {
            e.printStackTrace();
            // When the old object cannot be read, an empty new year replaces it.
            create(year, context);
            return;
        }

        Year newYear = new Year(year);
        // Old cells use 0-based day and month, while Year uses 1-based ones. For example
        // getCelda(0, 1) becomes getMonth(2).setDay(1, ...), February 1. Cells with a state of 0
        // or less are skipped. Each copied day gets an empty note and an empty list.
        for (int m = 0; m < 12; m++) {
            for (int d = 0; d < DAYS[m]; d++) {
                Celda cell = oldYear.getCelda(d, m);
                if (cell.getEstado() > 0) {
                    Day newDay = new Day(cell.getEstado(), "", new ArrayList<>());
                    newYear.getMonth(m + 1).setDay(d + 1, newDay);
                }
            }
        }
        save(newYear, context);
        Log.d(LOGTAG, "migrated!");
    }

    /**
     * Wrapping the ClassNotFoundException as an IOException sends migrate to its empty-year
     * fallback. A ClassCastException here is not caught.
     */
    private static ColeccionCeldas readOld(int year, Context context) throws IOException {
        ColeccionCeldas coleccionCeldas = null;
        // For backwards compat.
        try {
            coleccionCeldas = (ColeccionCeldas) InternalStorageUtil.readObject(context, String.valueOf(year));
            Log.d(LOGTAG, "readOld");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            throw new IOException(e);
        }
        return coleccionCeldas;
    }
}
