/*
 * Holds a low and a high int, 0 and 255 by default. The setters are private, so the values are
 * fixed once constructed, and neither is checked, so any ints in any order are kept.
 */
package com.belvovio.metadata.internal.ported.imaging.core.internal.options;

public class ByteRange
{

    private int low;
    private int high;

    ByteRange()
    {
        this(0, 255);

    }

    public ByteRange(int low, int high)
    {
        setLow(low);
        setHigh(high);
    }

    ByteRange(ByteRange clone)
    {
        this(clone.getLow(), clone.getHigh());
    }

    public final int getLow()
    {
        return this.low;
    }

    private void setLow(int value)
    {
        low = value;
    }

    public final int getHigh()
    {
        return high;
    }

    private void setHigh(int value)
    {
        high = value;
    }
}
