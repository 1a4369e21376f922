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

    /** The column a value type reads, or null for an unknown type. */
    static String columnOf(int valueType) {
        return valueType >= 0 && valueType < COLUMNS.length ? COLUMNS[valueType] : null;
    }

    /**
     * The value of the given type in the cursor's current row. An unknown type, a missing column,
     * an empty cell or text that is not a number gives 0.
     */
    public static float getValueByCursor(int valueType, Cursor cursor) {
        String column = columnOf(valueType);
        if (column == null || cursor == null) {
            return 0;
        }
        int index = cursor.getColumnIndex(column);
        if (index < 0 || cursor.isNull(index)) {
            return 0;
        }
        // weight and height are text columns, so the text is parsed rather than read as a float.
        String text = cursor.getString(index);
        try {
            return Float.parseFloat(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
