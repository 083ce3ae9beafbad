/*
 * Defines a binary elliptic curve over a 233-bit field. The constructor fixes its coefficients,
 * order and cofactor, and the factory overrides produce Sect233K1Point points and
 * Sect233FieldElement elements. It also builds lookup tables that pack point coordinates into a
 * flat long array. They read a point back by index without branching on that index.
 */
package com.belvovio.metadata.internal.arabic.internal;

import java.math.BigInteger;

public final class Sect233K1Curve extends EllipticCurve.BinaryCurve
{
    private final Sect233K1Point infinityPoint = new Sect233K1Point(this, null, null);

    public Sect233K1Curve() 
    {
        super(233, 74, 0, 0);

        this.coefficientA = fromBigInteger(BigInteger.valueOf(1));
        // Coefficient B and the order are read as unsigned values from hex constants.
        this.coefficientB = fromBigInteger(new BigInteger(1, HexEncoding.decode("0066647EDE6C332C7F8C0923BB58213B333B20E9CE4281FE115F7D8F90AD")));
        this.order = new BigInteger(1, HexEncoding.decode("01000000000000000000000000000013E974E72F8A6922031D2603CFE0D7"));
        this.cofactor = BigInteger.valueOf(2);
        // Coordinate system 6 is set here, and it is the only value supportsCoordinateSystem
        // accepts.
        this.coordinateSystem = 6;
    }
    
    @Override 
    protected final EllipticCurve cloneCurve() 
    {
        return new Sect233K1Curve();
    }

    @Override 
    public final boolean supportsCoordinateSystem(int bit) 
    {
        switch (bit) 
        {
            case 6:
                return true;
            default:
                return false;
        }
    }

    @Override 
    public final int getFieldSize() 
    {
        return 233;
    }

    @Override 
    public final FieldElement fromBigInteger(BigInteger x)
    {
        return new Sect233FieldElement(x);
    }

    @Override 
    protected final CurvePoint createRawPoint(FieldElement x, FieldElement y) 
    {
        return new Sect233K1Point(this, x, y);
    }

    @Override 
    protected final CurvePoint createRawPointWithZs(FieldElement x, FieldElement y, FieldElement[] zs) 
    {
        return new Sect233K1Point(this, x, y, zs);
    }

    @Override 
    public final CurvePoint getInfinity() 
    {
        return infinityPoint;
    }

    @Override 
    public final boolean isOptimized() 
    {
        return false;
    }

    @Override 
    public final PointLookupTable createLookupTable(final CurvePoint[] points, final int off, final int len) 
    {
        // Each point takes eight longs, four for x followed by four for y, so len points need len
        // << 3 longs.
        final long[] table = new long[len << 2 << 1];
        int pos = 0;
        for (int i = 0; i < len; ++i) 
        {
            final CurvePoint p = points[off + i];
            LongArrayUtils.copy(((Sect233FieldElement)p.getRawX()).value, 0, table, pos); pos += 4;
            LongArrayUtils.copy(((Sect233FieldElement)p.getRawY()).value, 0, table, pos); pos += 4;
        }

        return new PointLookupTable()
        {
            @Override
            public final int getSize()
            {
                return len;
            }

            @Override
            public final CurvePoint lookup(final int n)
            {
                final long[] x = new long[4];
                final long[] y = new long[4];
                int pos = 0;
                for (int i = 0; i < len; ++i) 
                {
                    // mask is all ones when i equals n, because (0 - 1) >> 31 is -1. For any other
                    // non-negative i and n it is zero, because (i ^ n) - 1 is then non-negative.
                    long mask = ((i ^ n) - 1) >> 31;
                    for (int j = 0; j < 4; ++j)
                    {
                        // Every entry is read and masked whatever n is, so only the matching
                        // entry's words survive the XOR. An n outside 0 to len - 1 matches no
                        // entry and yields zero coordinates.
                        x[j] ^= table[pos + j] & mask;
                        y[j] ^= table[pos + 4 + j] & mask;
                    }
                    pos += 8;
                }

                return Sect233K1Curve.this.createRawPoint(new Sect233FieldElement(x), new Sect233FieldElement(y));
            }
        };
    }
}
