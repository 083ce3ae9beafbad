/*
 * Tests whether a number falls in any of a set of closed intervals, held as two flat arrays of
 * bound pairs, each bound widened by a shared tolerance. The constructor also takes an offset and
 * a scale that only the getters return, and transform returns its argument as is.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.geometry3;

import com.belvovio.metadata.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.c.a.cd.internal.numerics.Tolerance;
import com.belvovio.metadata.internal.c.a.cd.internal.ranges.RangeTest;

public class NumericRanges implements RangeTest {
    private Double[] ranges1;
    private Double[] ranges2;
    private Double offset;
    private Double scale;

    public NumericRanges(Double[] ranges1, Double[] ranges2, double offset, double scale) {
        // A null argument leaves the matching field null, but contains reads both arrays' lengths,
        // so both must be set before it is called.
        if (ranges1 != null) {
            this.ranges1 = new Double[ranges1.length];
            // A fresh array of the same length is handed to SystemArray.copy along with the
            // caller's array.
            SystemArray.copy(this.ranges1, ranges1, ranges1.length);
        }
        if (ranges2 != null) {
            this.ranges2 = new Double[ranges2.length];
            SystemArray.copy(this.ranges2, ranges2, ranges2.length);
        }
        this.offset = offset;
        this.scale = scale;
    }
    public final Double[] getRanges1() {
        return ranges1;
    }

    public final Double[] getRanges2() {
        return ranges2;
    }

    public final Double getOffset() {
        return offset;
    }

    public final Double getScale() {
        return scale;
    }

    // Each array holds consecutive bound pairs in either order; a value matches
    // when it lies between the bounds of a pair, within the tolerance.
    @Override
    public final boolean contains(double value) {
        int i = 0;
        // The index advances twice per pair, so each array needs an even length or ranges1[second]
        // goes out of bounds. Example: for the pair (5, 2) the first test fails for 3, but the
        // second holds, since 3 is at most 5 plus epsilon and at least 2 minus epsilon.
        while (i < ranges1.length) {
            int first = i;
            i++;
            int second = i;
            if (value >= (ranges1[first] - Tolerance.getInstance().getEpsilon()) && value <= (ranges1[second] + Tolerance.getInstance().getEpsilon())) {
                return true;
            }
            if (value <= (ranges1[first] + Tolerance.getInstance().getEpsilon()) && value >= (ranges1[second] - Tolerance.getInstance().getEpsilon())) {
                return true;
            }
            i++;
        }
        int j = 0;
        // ranges2 is scanned only when no pair in ranges1 matched, using the same two tests.
        while (j < ranges2.length) {
            int first = j;
            j++;
            int second = j;
            if (value >= (ranges2[first] - Tolerance.getInstance().getEpsilon()) && value <= (ranges2[second] + Tolerance.getInstance().getEpsilon())) {
                return true;
            }
            if (value <= (ranges2[first] + Tolerance.getInstance().getEpsilon()) && value >= (ranges2[second] - Tolerance.getInstance().getEpsilon())) {
                return true;
            }
            j++;
        }
        return false;
    }

    @Override
    public final double transform(double value) {
        return value;
    }
}
