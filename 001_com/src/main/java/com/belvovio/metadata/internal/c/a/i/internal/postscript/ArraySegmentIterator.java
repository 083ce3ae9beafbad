/*
 * Walks an ArraySegment by position, with the position starting at -1. hasNext moves the position
 * forward before testing it, so each next must follow its own hasNext call. Calling hasNext twice
 * skips an item, and next before any hasNext reads index -1, which the segment rejects.
 */
package com.belvovio.metadata.internal.c.a.i.internal.postscript;

import com.belvovio.metadata.internal.imaging.common.lib.internal.Exceptions.ArgumentNullException2;
import com.belvovio.metadata.internal.imaging.common.lib.system.collections.Generic.Enumerator;

/**
 * Enumerates the items of an {@link ArraySegment}; {@link #hasNext()} advances the position.
 */
public class ArraySegmentIterator<T> implements Enumerator<T> {
    private final ArraySegment<T> segment;
    /**
     * Position of the current item; reset puts it back to -1, before the first item.
     */
    private int index;

    public ArraySegmentIterator(ArraySegment<T> segment)
    {
        if (segment == null)
            throw new ArgumentNullException2("subArray");

        this.segment = segment;
        this.reset();
    }

    @Override
    public final T next() { return this.segment.getItem(this.index); }
    @Override
    public final boolean hasNext()
    {
        this.index++;
        return this.index < this.segment.getLength();
    }
    public final void reset() {
        this.index = -1;
    }
    @Override
    public final void dispose()
    {
        // we have nothing to dispose
    }

	@Override
	public void remove() {
		// Items cannot be removed through this enumerator.
		throw new UnsupportedOperationException();
	}
}
