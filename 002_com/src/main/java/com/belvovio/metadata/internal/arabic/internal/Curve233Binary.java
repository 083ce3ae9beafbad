/*
 * Defines a binary-field curve over a 233-bit field with cofactor 4, together with its constants,
 * factories for field elements and points, and a table lookup for precomputed points. The
 * constructor fills in the inherited constants that the base class reads. createLookupTable
 * flattens a run of points into one long array, and the returned lookup rebuilds one point from
 * that array without branching on the requested index.
 */
package com.belvovio.metadata.internal.arabic.internal;

import java.math.BigInteger;

public final class Curve233Binary extends CurveBase.BinaryCurve {
    private BinaryPoint pointAtInfinity;

    public Curve233Binary() {
        super(233, 74, 0, 0);
        // The point at infinity has null coordinates. It is created once here, and getInfinity
        // returns this same object every time.
        this.pointAtInfinity = new BinaryPoint(this, null, null);
        this.zero = fromBigInteger(BigInteger.valueOf(0L));
        this.one = fromBigInteger(BigInteger.valueOf(1L));
        // The group order is read as an unsigned big-endian value, because the sign argument 1
        // keeps it positive.
        this.order = new BigInteger(1, HexDecoder.decode("8000000000000000000000000000069D5BB915BCD46EFB1AD5F173ABDF"));
        this.cofactor = BigInteger.valueOf(4L);
        this.coordinateSystem = 6;
    }

    /**
     * Returns a new instance, so the copy gets its own infinity point and constants.
     */
    @Override
    protected final CurveBase cloneCurve() {
        return new Curve233Binary();
    }

    @Override
    public final boolean isTrinomialBasis(int ks) {
        switch (ks) {
            case 6:
                return true;
            default:
                return false;
        }
    }

    @Override
    protected final Multiplier newMultiplier() {
        return new DefaultMultiplier();
    }

    @Override
    public final int getFieldSize() {
        return 233;
    }

    @Override
    public final FieldElement fromBigInteger(final BigInteger x) {
        return new BinaryFieldElement(x);
    }

    @Override
    protected final ShapeBounds createPoint(final FieldElement x, final FieldElement y) {
        return new BinaryPoint(this, x, y);
    }

    @Override
    protected final ShapeBounds createPointWithZs(final FieldElement x, final FieldElement y, final FieldElement[] zs) {
        return new BinaryPoint(this, x, y, zs);
    }

    @Override
    public final ShapeBounds getInfinity() {
        return this.pointAtInfinity;
    }

    @Override
    public final boolean hasEfficientLookup() {
        return true;
    }

    @Override
    public final PointLookup createLookupTable(final ShapeBounds[] points, final int from, final int len) {
        // Each point takes eight longs, four for x followed by four for y. For example, len 3
        // gives a 24-long table in which the second point has x at offset 8 and y at offset 12.
        final long[] table = new long[(len << 2) << 1];
        for (int i = 0, offset = 0; i < len; ++i, offset += 8) {
            final ShapeBounds shapeBounds = points[from + i];
            LongArrays.copy(((BinaryFieldElement)shapeBounds.getX()).words, 0, table, offset);
            LongArrays.copy(((BinaryFieldElement)shapeBounds.getY()).words, 0, table, offset + 4);
        }
        return new PointLookup() {
            @Override
            public final int getSize() {
                return len;
            }

            @Override
            public final ShapeBounds lookup(final int pos) {
                // Every entry is XORed into zeroed buffers under its mask, so only the entry at
                // pos remains. A pos outside 0..len-1 matches no entry and yields a point whose
                // coordinates are all zero.
                final long[] x = new long[4];
                final long[] y = new long[4];
                int offset = 0;
                for (int i = 0; i < len; ++i) {
                    // all bits set only for the entry at pos, so every entry is read without branching
                    final long mask = ((i ^ pos) - 1) >> 31;
                    for (int j = 0; j < 4; ++j) {
                        x[j] ^= table[offset + j] & mask;
                        y[j] ^= table[offset + 4 + j] & mask;
                    }
                    offset += 8;
                }
                return Curve233Binary.this.createPoint(new BinaryFieldElement(x), new BinaryFieldElement(y));
            }
        };
    }
}
