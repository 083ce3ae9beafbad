/*
 * Records rows of a fixed count and width, keeping the first row index seen for each measured
 * width. decodeZebra checks the dimensions, decodeRow measures the width through
 * ElementGrouper.decodeBits and registers it, and only rows with a new width update the
 * per-position minimum and maximum bytes.
 */
package com.belvovio.metadata.internal.c.a.b.internal.geometry2;

import com.belvovio.metadata.internal.shaded.vendor.barcode.barcoderecognition.BarcodeDefaults;
import com.belvovio.metadata.internal.shaded.vendor.barcode.barcoderecognition.BarcodeHint;
import com.belvovio.metadata.internal.shaded.vendor.barcode.internal.collections.IntKeyMap;
import com.belvovio.metadata.internal.shaded.vendor.barcode.internal.exceptions.ArgumentException;

public class ZebraScan {
    public int count = 0;
    public int width = 0;
    public BarcodeHint color;
    public IntKeyMap<Integer, Integer> seenRows;
    public byte[] minValues;
    public byte[] maxValues;

    /**
     * Minimum values start at width cast to a byte and maximum values start at 0. Because
     * updateExtremes compares unsigned, a minimum only drops below that starting value.
     */
    public ZebraScan(int cnt, int w, BarcodeHint col) {
        color = BarcodeDefaults.defaultHint;
        seenRows = null;
        minValues = null;
        maxValues = null;
        count = cnt;
        width = w;
        color = col;
        seenRows = new IntKeyMap<Integer, Integer>();
        minValues = new byte[count];
        maxValues = new byte[count];
        for (int i = 0; i < count; i++) {
            minValues[i] = (byte) width;
            maxValues[i] = 0;
        }
    }

    /**
     * Each byte is compared as an unsigned value from 0 to 255. vals must not be longer than
     * count, which decodeZebra ensures.
     */
    protected void updateExtremes(byte[] vals) {
        for (int i = 0; i < vals.length; ++i) {
            byte val = vals[i];
            if ((val & 255) < (minValues[i] & 255)) {
                minValues[i] = val;
            }

            if ((maxValues[i] & 255) < (val & 255)) {
                maxValues[i] = val;
            }
        }

    }

    /**
     * The first row registered for a width wins; a repeated width returns false and keeps the
     * earlier row.
     */
    protected boolean registerRow(int widthDetected, int row) {
        if (!seenRows.containsKey(widthDetected)) {
            seenRows.put(widthDetected, row);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the measured width, or -1 if that width was already seen; extremes come only from
     * the first row of each width.
     */
    protected int decodeRow(byte[] row, int rowIndex, boolean accumulate) {
        int widthDetected = measureWidth(row);
        if (registerRow(widthDetected, rowIndex)) {
            if (accumulate) {
                updateExtremes(row);
            }

            return widthDetected;
        } else {
            return -1;
        }
    }

    /**
     * Throws ArgumentException unless the result's data length equals count and its width equals
     * width.
     */
    protected void decodeZebra(DecodeResult result) {

        if (result.data.length == count && result.width == width) {
            decodeRow(result.data, result.row, true);
        } else {
            throw new ArgumentException("Count and width of zebra must be the same.");
        }
    }

    public int measureWidth(byte[] row) {
        return ElementGrouper.decodeBits(row, width);
    }
}
