package com.belvovio.metadata.internal.barcode.linear;

import com.belvovio.metadata.internal.imaging.barcode.engine.internal.collections.IntKeyMap;
import com.belvovio.metadata.internal.imaging.barcode.engine.internal.collections.PointList;
import com.belvovio.metadata.internal.imaging.barcode.engine.internal.tuples.Pair;

/**
 * Helper functions for computing additional values based on scanning operations.
 */
abstract class ScanMathUtils extends DecoderBase {
    public MarkerRegistry scanSettings = null;

    /**
     * Caches all pairs of identical values.
     *
     * @param values The set of values to map
     * @return The cache with identical key-value pairs
     */
    protected static IntKeyMap<Integer, Integer> identityMap(int[] values)

    {
        // Duplicate values in the array simply overwrite the same key, so the map holds each
        // distinct value once.
        IntKeyMap<Integer, Integer> map = new IntKeyMap<Integer, Integer>();
        for (int k = 0; k < values.length; k++) {
            map.put(values[k], values[k]);
        }

        return map;
    }

    /**
     * Prepends <code>header</code> to each pattern on the list.
     *
     * @param header   Pattern to prepend
     * @param patterns The set to prepend the header to
     * @return The patterns with the header prepended
     */
    protected static PointList<PatternCode> prependToAll(
            PatternCode header,
            PointList<PatternCode> patterns) {
        PointList<PatternCode> cpPatterns = new PointList<PatternCode>();

        for (int k = 0; k < patterns.size(); k++) {
            PatternCode pattern = patterns.get(k);
            // Offsets are added together, so the result keeps the header offset plus the pattern
            // offset. Neither input is modified; fresh bit arrays are allocated.
            int newOffset = pattern.offset + header.offset;
            byte[] newBits = new byte[pattern.bits.length + header.bits.length];

            int writePos = 0;
            System.arraycopy(header.bits, 0, newBits, writePos, header.bits.length);

            writePos += header.bits.length;
            System.arraycopy(pattern.bits, 0, newBits, writePos, pattern.bits.length);

            PatternCode val = new PatternCode(newBits, newOffset);
            cpPatterns.add(val);
        }
        return cpPatterns;
    }

    /**
     * Appends <code>end</code> to each pattern on the list.
     *
     * @param end      Pattern to append
     * @param patterns The set to append the end to
     * @return The patterns with the end appended
     */
    protected static PointList<PatternCode> appendToAll(
            PatternCode end,
            PointList<PatternCode> patterns) {
        PointList<PatternCode> cpPatterns = new PointList<PatternCode>();

        for (int k = 0; k < patterns.size(); k++) {
            PatternCode pattern = patterns.get(k);
            // The offsets add up the same way as in prependToAll; only the order of the bits
            // differs.
            int newOffset = pattern.offset + end.offset;
            byte[] newBits = new byte[pattern.bits.length + end.bits.length];

            int writePos = 0;
            System.arraycopy(pattern.bits, 0, newBits, writePos, pattern.bits.length);

            writePos += pattern.bits.length;
            System.arraycopy(end.bits, 0, newBits, writePos, end.bits.length);

            PatternCode val = new PatternCode(newBits, newOffset);
            cpPatterns.add(val);
        }
        return cpPatterns;
    }

    /**
     * Concatenates each pattern of the first set with each pattern of the second set.
     * This calculates the cartesian product of both sets.
     *
     * @param setA   The first set to sample
     * @param setB   The second set to sample
     * @param coffsA Multiplier applied to the offset of the first pattern
     * @param coffsB Value added to the combined offset
     * @return The cartesian product of both sets
     */
    protected static PointList<PatternCode> crossConcat(
            PointList<PatternCode> setA,
            PointList<PatternCode> setB,
            int coffsA,
            int coffsB) {
        // The result holds setA.size() * setB.size() patterns in A-major order. If either set is
        // empty, the result is empty.
        PointList<PatternCode> c = new PointList<PatternCode>();

        for (int k = 0; k < setA.size(); k++) {
            PatternCode patA = setA.get(k);
            for (int k2 = 0; k2 < setB.size(); k2++) {
                PatternCode patB = setB.get(k2);
                byte[] newBits = new byte[patA.bits.length + patB.bits.length];
                System.arraycopy(patA.bits, 0, newBits, 0, patA.bits.length);
                System.arraycopy(patB.bits, 0, newBits, patA.bits.length, patB.bits.length);
                PatternCode val = new PatternCode(newBits,
                        (int) computeIndex(patA.offset, patB.offset, coffsA, coffsB));
                c.add(val);
            }
        }

        return c;
    }

    /**
     * Combines two coordinates into a single index.
     *
     * @param x      The initial x coordinate
     * @param y      The initial y coordinate
     * @param coffsX The multiplier applied to x
     * @param coffsY The value added to the result
     * @return x * coffsX + y + coffsY
     */
    public static long computeIndex(
            int x,
            int y,
            int coffsX,
            int coffsY) {
        // x is widened to long before the multiply, so the product itself does not overflow. For
        // example, x=3, y=4, coffsX=10, coffsY=2 gives 36.
        return ((long) x) * coffsX + y + coffsY;
    }

    /**
     * Splits an index value into its quotient and remainder by <code>coffsX</code>.
     *
     * @param value  The value to transform
     * @param coffsX The divisor used to split the value
     * @param coffsY When not zero, this value is first subtracted from the value
     * @return The pair of quotient and remainder, or <code>null</code> if the supplied value
     * is below a non-zero <code>coffsY</code>.
     */
    public static Pair<Integer, Integer> splitIndex(
            long value,
            int coffsX,
            int coffsY) {
        if (0 != coffsY) {
            if (value < coffsY) {
                return null;
            }

            // The value is reduced by coffsY before being split; a zero coffsX makes the
            // division below throw ArithmeticException.
            value -= coffsY;
        }

        // The pair holds the quotient first and the remainder second. For example, value 34 with
        // coffsX 10 and coffsY 0 gives (3, 4).
        int y = (int) (value / coffsX);
        int x = (int) (value % coffsX);
        return new Pair<Integer, Integer>(y, x);
    }
}
