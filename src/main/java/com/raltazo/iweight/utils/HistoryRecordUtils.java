package com.raltazo.iweight.utils;

import android.database.Cursor;

/**
 * Reads one measurement value of a data-table row by value type. The types follow the order of
 * the history grid: 0 weight, 1 BMI, 2 body fat, 3 muscle, 4 water, 5 bone mass, 6 subcutaneous
 * fat, 7 BMR, 8 protein, 9 visceral fat, 10 body age.
 */
public class HistoryRecordUtils {

    private static final String[] COLUMNS = {"weight", "bmi", "bfr", "rom", "vwc", "bm", "sfr",
            "bmr", "pp", "uvi", "bodyage"};

    private HistoryRecordUtils() {
    }

    /** The value of the given type in the cursor's current row. */
    public static float getValueByCursor(int valueType, Cursor cursor) {
        return cursor.getFloat(cursor.getColumnIndex(COLUMNS[valueType]));
    }
}
