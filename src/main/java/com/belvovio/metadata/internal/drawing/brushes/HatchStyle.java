/*
 * Wraps an int hatch code in six instances with codes 0 to 5; the private constructor stops other
 * instances being created outside the class. equals and hashCode use only the wrapped value, so
 * objects with the same code compare equal and hash alike.
 */
package com.belvovio.metadata.internal.drawing.brushes;

public final class HatchStyle
{
    private static final HatchStyle HatchStyleDiagonalCross = new HatchStyle(0);
    private static final HatchStyle HatchStyleBackwardDiagonal = new HatchStyle(1);
    private static final HatchStyle HatchStyleCross = new HatchStyle(2);
    private static final HatchStyle HatchStyleDarkDownwardDiagonal = new HatchStyle(3);
    private static final HatchStyle HatchStyleDashedDownwardDiagonal = new HatchStyle(4);
    private static final HatchStyle HatchStyleDashedHorizontal = new HatchStyle(5);

    private int value;

    private HatchStyle(int value)
    {
        this.value = value;
    }

    public int getValue()
    {
        return value;
    }

    @Override
    public int hashCode()
    {
        return value;
    }

    @Override
    public boolean equals(Object obj)
    {
        // instanceof is false for null, so equals(null) returns false without a separate check.
        if (!(obj instanceof HatchStyle))
            return false;
        return this.value == ((HatchStyle) obj).value;
    }
}
