/*
 * Groups three ByteRanges, each 0..255 by default; DrawingOptions holds one as its colours and
 * copies it through the copy constructor.
 */
package com.belvovio.metadata.internal.ported.imaging.core.internal.options;

public class RangeTriple
{
    private ByteRange first;
    private ByteRange second;
    private ByteRange third;

    public RangeTriple()
    {
        this(new ByteRange(), new ByteRange(), new ByteRange());
    }

    /**
     * Stores the given references as they are, without null checks.
     */
    public RangeTriple(ByteRange first, ByteRange second, ByteRange third)
    {
        setFirst(first);
        setSecond(second);
        setThird(third);
    }

    /**
     * Builds a new ByteRange from each of the source's three, so the copy shares no range objects
     * with it.
     */
    public RangeTriple(RangeTriple clone)
    {
        this(new ByteRange(clone.getFirst()), new ByteRange(clone.getSecond()), new ByteRange(clone.getThird()));
    }

    public final ByteRange getFirst()
    {
        return first;
    }

    private void setFirst(ByteRange value)
    {
        first = value;
    }

    public final ByteRange getSecond()
    {
        return second;
    }

    private void setSecond(ByteRange value)
    {
        second = value;
    }

    public final ByteRange getThird()
    {
        return third;
    }

    private void setThird(ByteRange value)
    {
        third = value;
    }
}
