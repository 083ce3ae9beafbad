/*
 * Small static numeric helpers: two integer step functions that move a value by one within a
 * bound, and three sum overloads that total a table's entry values, a double array or an int
 * array.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrayhelpers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dictionaries.FloatTable;
import com.belvovio.metadata.internal.c.a.pd.internal.disposal.Disposable;

import java.util.Iterator;

public final class ArrayMath {
    /**
     * Steps down by one but never below zero: 5 gives 4, while 1, 0 and -3 all give 0.
     */
    public static int predecessor(int value) {
        return value > 1 ? value - 1 : 0;
    }

    /**
     * Steps up by one but stops at maxValue: (4, 5) gives 5, and (5, 5) or (7, 5) also give 5.
     */
    public static int clampIncrement(int value, int maxValue) {
        return value < maxValue ? value + 1 : maxValue;
    }

    public static double sum(FloatTable array) {
        double result = 0;
        {
            // Only entry values are added; the iterator is disposed in finally when it is
            // Disposable, so disposal also happens if next() or the cast throws.
            Iterator iterator = array.iterator();
            try {
                while (iterator.hasNext()) {
                    FloatTable.Entry pair = (FloatTable.Entry) iterator.next();
                    result += pair.getValue();
                }
            } finally {
                if (ValueConverter.isEnumeratorOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
        return result;
    }

    public static double sum(double[] array) {
        double result = 0;
        for (double item : array) {
            result += item;
        }
        return result;
    }

    public static double sum(int[] array) {
        // Totals in int arithmetic and widens to double only on return.
        int result = 0;
        for (int item : array) {
            result += item;
        }
        return result;
    }

    private ArrayMath() {
    }
}
