/*
 * Describes a window onto a ByteStore as an offset plus an optional length cap, so several
 * segments can share one store. Child segments are built from a parent by adding the parent's
 * offset to their own, and size and capacity are the store's values seen from the window start,
 * cut to the cap.
 */
package com.aspose.tasks.private_.buffer;

import com.aspose.tasks.private_.convert.MathUtil;

public abstract class DataSegment {
    /**
     * Marks a segment with no length cap of its own.
     */
    protected static int unlimited = Integer.MAX_VALUE;

    public ByteStore store;
    private int offset;
    private int length = unlimited;

    protected DataSegment(ByteStore store)
    {
    	if (store.size() == 0)
    		;
        this.store = store;
    }

    /**
     * The range is measured from the parent's start, so a parent at offset 4 and a child offset of
     * 2 start at store index 6.
     */
    protected DataSegment(DataSegment parent, int offset, int length)
    {
    	this(parent.store);
    	setRange(parent.offset + offset, length);
    }

    protected DataSegment(DataSegment parent, int offset)
    {    	
        this(parent.store);
    	setRange(parent.offset + offset, parent.length == unlimited ? unlimited : parent.length - offset);
    }
    
    /**
     * Adds startIndex to the current offset; an out-of-range request returns false and leaves the
     * offset and length unchanged.
     */
    public boolean setRange(int startIndex, int length)
    {
        if ((startIndex + length <= capacity()) && (startIndex >= 0) && (length >= 0))
        {
            this.offset += startIndex;
            this.length = length;
            return true;
        }
        return false;
    }

    /**
     * For example, a store holding 100 bytes with offset 30 and length 50 gives size 50; with
     * offset 80 it gives 20.
     */
    public int size()
    {
        return MathUtil.min(store.size() - offset, length);
    }

    public int capacity()
    {
        return MathUtil.min(store.capacity() - offset, length);
    }

    protected int absoluteIndex(int index)
    {
        return index + offset;
    }

    /**
     * Cuts a count so it ends at the segment's length; with an unlimited length it is normally
     * returned unchanged.
     */
    protected int clampCount(int index, int count)
    {
        return MathUtil.min(count, length - index);
    }    
}
