/*
 * Compares float arrays element by element wherever an EqualityComparerBase is expected: equalsT
 * and hashCodeT cast their arguments to float[] and delegate to arraysEqual and hashFloatArray. A
 * length mismatch is unequal at once; otherwise the first differing element ends the scan.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwgtemplate;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ByteConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.comparison.EqualityComparerBase;

public class FloatArrayComparer extends EqualityComparerBase<float[]> {

    public final boolean arraysEqual(float[] left, float[] right) {
        if (left.length != right.length) {
            return false;
        }

        for (int index = 0; index < left.length; index++) {
            if (left[index] != right[index]) {
                return false;
            }
        }

        return true;
    }

    public final int hashFloatArray(float[] vector) {

        // Starts at 17 and folds in each element as hash*23 plus the int read back from the
        // float's bytes, wrapping on overflow; an empty array hashes to 17.
        int hash = 17;
        for (float value : vector) {
            hash = hash * 23 + ByteConverter.toInt32(ByteConverter.toBytes(value), 0);
        }

        return hash;
    }

    @Override
    public boolean equalsT(Object x, Object y) {
        // An argument that is not a float[] fails the cast with ClassCastException.
        return this.arraysEqual((float[]) x, (float[]) y);
    }

    @Override
    public int hashCodeT(Object obj) {

        return this.hashFloatArray((float[]) obj);
    }
}
