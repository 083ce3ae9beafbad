/*
 * Lets an array of doubles serve as a hash key: equals and hashCode hand the work to the static
 * arraysEqual and computeHash, which both read each element through the same 64-bit conversion, so
 * keys that compare equal also hash equally.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.ArrayHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ByteConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;

/**
 * Dictionary key holding an array of doubles.
 * Keys are compared and hashed element by element using the bit patterns of the values.
 */
class DoubleArrayKey {
    private double[] values;

    public DoubleArrayKey(double[] values) {
        this.values = ArrayHelper.copyOf(values);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || ObjectUtils.getType(this) != ObjectUtils.getType(obj)) {
            return false;
        }
        DoubleArrayKey data = (DoubleArrayKey) obj;
        return arraysEqual(values, data.values);
    }

    @Override
    public int hashCode() {
        return computeHash(this.values);
    }

    public static int computeHash(double[] data) {
        if (data == null) {
            return 0;
        }

        // Null hashes to 0 and an empty array to 1. Each 64-bit value is folded by XORing its high
        // half into its low half, then mixed as 31 * result + fold, with int overflow wrapping
        // silently. For one element whose value is 0, the result is 31 * 1 + 0 = 31.
        int result = 1;
        for (double element : data) {
            long v = ByteConverter.doubleToInt64Bits(element);
            result = 31 * result + (int) (v ^ (v >> 32));
        }
        return result;
    }

    public static boolean arraysEqual(double[] data, double[] dataCompared) {
        // The same reference, or two nulls, counts as equal.
        if (data == dataCompared) {
            return true;
        }
        if (data == null || dataCompared == null) {
            return false;
        }
        int length = data.length;
        if (dataCompared.length != length) {
            return false;
        }
        // Stops at the first element whose converted value differs.
        for (int i = 0; i < length; i++) {
            if (ByteConverter.doubleToInt64Bits(data[i]) != ByteConverter.doubleToInt64Bits(dataCompared[i])) {
                return false;
            }
        }
        return true;
    }
}
