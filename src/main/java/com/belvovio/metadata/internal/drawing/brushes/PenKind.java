/*
 * Wraps an int pen kind in four fixed instances, 1 to 4; although the class is not final, its
 * private constructor blocks subclasses and new values from outside. Equality and hashing use only
 * the value.
 */
package com.belvovio.metadata.internal.drawing.brushes;

public class PenKind
{
    public static final PenKind PenKind1 = new PenKind(1);
    public static final PenKind PenKind2 = new PenKind(2);
    public static final PenKind PenKind3 = new PenKind(3);
    public static final PenKind PenKind4 = new PenKind(4);

    private int value;

    private PenKind(int value)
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
        if (!(obj instanceof PenKind))
            return false;
        return this.value == ((PenKind) obj).value;
    }
}
