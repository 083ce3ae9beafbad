/*
 * Splits the entries of an IfdEditor into runs of consecutive indices that share one offset
 * change, and walks each run's indices in a direction set by that change. TagWriter takes the runs
 * in list order and visits every index of each run. A range is its own iterator, so it can be
 * walked only once, and hasNext must be called before each next because only hasNext moves the
 * position.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.K;
import com.belvovio.metadata.internal.c.a.ms.e.aJ;
import com.belvovio.metadata.internal.c.a.ms.e.h;
import com.belvovio.metadata.internal.c.a.ms.e.a.a.l;
import com.belvovio.metadata.internal.c.a.ms.c.c;

import java.util.Iterator;

final class IndexRange implements Iterable<Integer>, Iterator {
    private int position;

    private final int step;
    private final int limit;

    /**
     * Direction 1 walks from toValue down to fromValue, and direction -1 walks from fromValue up
     * to toValue. Position starts one step before the first index so the first hasNext lands on
     * it. Example: direction 1 with 2..5 sets step -1, limit 2 and position 6, then yields 5, 4,
     * 3, 2.
     */
    private IndexRange(int direction, int fromValue, int toValue) {
        int fromIndex;
        if (direction == 1) {
            fromIndex = toValue;   //begin
            limit = fromValue;   //end
        } else if (direction == -1) {
            fromIndex = fromValue; //begin
            limit = toValue;   //end
        } else
            throw new h("direction");

        step = -direction;
        position = fromIndex - step;
    }

    public final Integer getCurrent() {
        return position;
    }

    /**
     * Runs cover whole index spans, so cached entries and entries with no change that lie between
     * members fall inside a run, and callers must filter them. Example: changes 0, 1, 1, -1, 0 at
     * indices 1 to 5 give run (1, 1..3) and run (-1, 4..5).
     */
    public static l<IndexRange> splitIntoRuns(IfdEditor tiffFile) {
        final l<IfdNode> items = tiffFile.getEntries();
        final l<IndexRange> runs = new l<IndexRange>();

        int currentOffset = 0;
        int runStart = 1;     //skip IFD header
        for (int i = 1; i < items.size(); i++) {
            final IfdNode item = items.get_Item(i);
            if (item.isCached())
                continue;

            final long srcOff = c.W(item.getOffset(), 10);
            final long dstOff = c.W(item.getOriginalOffset(), 10);
            // The change becomes a run's direction, so the constructor throws for any value other
            // than 1 or -1.
            final int offsetChange = aJ.js(srcOff - dstOff);
            if (offsetChange == 0 || currentOffset == offsetChange)
                continue;

            // runStart is not moved here, so the first run still begins at index 1 and takes in
            // the unchanged entries before it.
            if (currentOffset == 0) {
                //Assign initial offset change while no group is open
                currentOffset = offsetChange;
                continue;
            }

            //Offset change differs => close the current group of items

            runs.addItem(new IndexRange(currentOffset, runStart, i - 1));
            //Next group starts immediately with initial offset change
            currentOffset = offsetChange;
            runStart = i;
        }

        //Put last group into the list
        if (currentOffset != 0)
            runs.addItem(new IndexRange(currentOffset, runStart, items.size() - 1));

        return runs;
    }

    @Override
    public final Iterator<Integer> blU() {
        return this;
    }

    // advances first, then reports whether the position is still inside the range
    @Override
    public final boolean hasNext() {
        position += step;
        return step > 0 && position <= limit || step < 0 && position >= limit;
    }

    @Override
    public final void dispose() {
        K.fJ(this);
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Iterator blV() {
        return blU();
    }

    @Override
    public Iterator iterator() {
        return blU();
    }

    @Override
    public Object next() {
        return getCurrent();
    }
}
