/*
 * Pair of integer x and y values with a ratio view, value equality and a matching hash.
 */
package com.belvovio.metadata.internal.imaging.internal.tiff;

public class IntPoint
{
    private int y;

    public final int getY()
    {
        return y;
    }

    private int x;

    public final int getX()
    {
        return x;
    }

    public IntPoint()
    {
    }

    public IntPoint(int x, int y)
    {
        this.x = x;
        this.y = y;
    }

    /**
     * Uses floating-point division, so 3 and 2 give 1.5; a y of 0 gives infinity, or NaN when x is
     * also 0.
     */
    public final double getRatio()
    {
        return (double) x / y;
    }

    @Override
    public String toString()
    {
        // Text is the ratio formatted with F2, then both parts in parentheses separated by a
        // slash.
        return com.belvovio.metadata.internal.array.StringUtils.concat(new Object[]{com.belvovio.metadata.internal.array.DoubleUtils.format(getRatio(), "F2"), " (", com.belvovio.metadata.internal.array.HexIntFormatter.format(x), "/", com.belvovio.metadata.internal.array.HexIntFormatter.format(y), Character.valueOf(')')});
    }

    /**
     * Two nulls are equal and a single null is unequal; otherwise both coordinates must match.
     */
    public static boolean equalValues(IntPoint left, IntPoint right)
    {
        if (com.belvovio.metadata.internal.array.ObjectUtils.referenceEquals(left, null) || com.belvovio.metadata.internal.array.ObjectUtils.referenceEquals(right, null))
        {
            return com.belvovio.metadata.internal.array.ObjectUtils.referenceEquals(left, null) && com.belvovio.metadata.internal.array.ObjectUtils.referenceEquals(right, null);
        }

        return (left.x == right.x && left.y == right.y);
    }


    @Override
    public boolean equals(Object obj)
    {
        // The argument is coerced to IntPoint before the comparison, so a null argument reaches
        // the null rules in equalValues.
        IntPoint param = com.belvovio.metadata.internal.conversion.ObjectConverter.coerce(obj, IntPoint.class);
        return IntPoint.equalValues(this, param);
    }

    @Override
    public int hashCode()
    {
        // Equal points share a hash; swapped points such as (1,2) and (2,1) also share one.
        return x ^ y;
    }
}
