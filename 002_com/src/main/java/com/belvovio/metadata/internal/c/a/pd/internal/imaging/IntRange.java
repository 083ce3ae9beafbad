package com.belvovio.metadata.internal.c.a.pd.internal.imaging;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.coreexceptions.IndexOutOFRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;

/**
 * Class for getting a custom integer interval.
 */
public class IntRange {
    private int[] range;

    public IntRange(int start, int count) {
        this(start, count, 1);
    }

    public IntRange(int start, int count, int step) {
        this.range = getRange(start, count, step);
    }

    public IntRange(int[] range) {
        this.range = range;
    }

    /**
     * Gets the range.
     *
     * @return int[]
     */
    public int[] getRange() {
        return range;
    }

    public void setRange(int[] piArray) {
        range = piArray;
    }

    /**
     * Returns a one-item array with the value at the given index.
     */
    public int[] getArrayOneItemFromIndex(int index) {
        // Valid indexes run from 0 to range.length - 1.
        if (index < 0 || index >= range.length) {
            throw new IndexOutOFRangeException("Index is out of range");
        } else {
            return new int[]{range[index]};
        }
    }

    /**
     * Return range as an int array
     *
     * @return int[]
     */
    public static int[] getRange(int start, int count, int step) {
        // Values are start, start + step, start + 2*step and so on; for example start 2, count 3,
        // step 4 gives 2, 6, 10.
        int[] piArray = new int[count];
        if (count < 1) {
            throw new ArgumentException("Count can not be lover than 1");
        }

        // Only start is checked; a negative step can still produce values below 0.
        if (start < 0) {
            throw new ArgumentException("Start page can not be lover than 0");
        }

        for (int i = 0; i < count; i++) {
            piArray[i] = start + (i * step);
        }

        return piArray;
    }
}
