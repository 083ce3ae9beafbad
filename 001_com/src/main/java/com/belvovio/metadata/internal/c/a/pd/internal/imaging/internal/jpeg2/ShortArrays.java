/*
 * Static helpers that compare and hash short arrays by their contents.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;

import java.util.Arrays;

public class ShortArrays {
    /**
     * Throws ArgumentNullException for a null argument instead of treating two nulls as equal.
     * Arrays of different lengths are unequal without any element being compared.
     */
    public static boolean arrayEquals(final short[] buffer1, final short[] buffer2) {
        if (buffer1 == null) {
            throw new ArgumentNullException("buffer1");
        }
        if (buffer2 == null) {
            throw new ArgumentNullException("buffer2");
        }
        final int buffer1Len = buffer1.length;
        if (buffer1Len != buffer2.length) {
            return false;
        }
        for (int i = 0; i < buffer1Len; ++i) {
            if (buffer1[i] != buffer2[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * The int from Arrays.hashCode is widened to long, so arrays that arrayEquals finds equal get
     * equal hashes.
     */
    public static long arrayHash(final short[] data) {
        return Arrays.hashCode(data);
    }
}
