/*
 * Keeps a piecewise table: positions holds range boundaries and values holds one object per range,
 * so entry i covers positions[i] up to, but not including, positions[i+1], and n entries normally
 * use n+1 positions. Lookups binary-search adjacent position pairs, which assumes ascending
 * positions, while findFirstFrom scans linearly and wraps the first position at or after the
 * target in a PlcfCursor.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ElementList;

public class PlcfTable {
    private final PositionList positions = new PositionList();
    private final ElementList values = new ObjectList();

    public int getStart() {
        return positions.get(0);
    }

    public int getEnd() {
        // An empty table reports 0 as its end, whereas getStart has no such guard.
        return positions.size() > 0 ? positions.get(positions.size() - 1) : 0;
    }

    public void setEnd( int value ) {
        positions.set(positions.size() - 1, value);
    }

    public int getPositionCount() {
        return positions.size();
    }

    public int getValueCount() {
        return values.size();
    }

    public int addEntryWithStart( int start, int end, Object value ) {
        // The start is recorded only for the first entry; later entries begin at the previous end.
        if (positions.size() == 0)
            positions.add(start);

        return addEntry(end, value);
    }

    public int addEntry( int end, Object value ) {
        positions.add(end);
        values.addItem(value);
        return values.size() - 1;
    }

    /**
     * Appends a boundary with no value, so the position count grows ahead of the value count.
     */
    public void addPosition( int position ) {
        positions.add(position);
    }

    public void removeEntry( int index ) {
        positions.removeAt(index);
        values.removeAt(index);
    }

    public void clear() {
        positions.clear();
        values.clear();
    }

    public int findEntryIndex( int position ) {
        int index = binarySearch(position, false);
        if (index < 0) {
            if (positions.size() <= 1)
                throw new InvalidOperationException("Cannot find an entry for the specified position in the PLCF.");

            // Any miss, including a position past the end or before the start, falls back to the
            // last entry, index size - 2.
            index = positions.size() - 2;
        }

        return index;
    }

    public int findExactIndex( int position ) {
        return binarySearch(position, true);
    }

    public int getIndexOf( int position ) {
        return positions.indexOf(position);
    }

    public int getEntryIndex( int position ) {
        int index = findExactIndex(position);
        if (index < 0)
            throw new InvalidOperationException("Cannot find an entry for the specified position in the PLCF.");

        return index;
    }

    public PlcfCursor findFirstFrom( int position ) {
        for ( int index = 0; index < positions.size(); index++ ) {
            if (positions.get(index) >= position)
                return new PlcfCursor(this, index, positions.get(index));
        }

        // When no position is at or after the target, the cursor gets Integer.MAX_VALUE as both
        // index and position.
        return new PlcfCursor(this, Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    public int getPositionAt( int index ) {
        return positions.get(index);
    }

    public void setPosition( int index, int value ) {
        positions.set(index, value);
    }

    public Object getValue( int index ) {
        return values.get_Item(index);
    }

    @Override
    public String toString() {
        return positions.toString();
    }

    // Looks for the entry whose range [start, next start) holds the position;
    // returns the complement of the insertion point when none matches
    // (in exact mode also when the position is not an entry start).
    private int binarySearch( int position, boolean exact ) {
        int lo = 0;

        // hi starts at the last entry index, size - 2, because each step also reads positions[i +
        // 1].
        int hi = positions.size() - 1;
        hi--;

        while ( lo <= hi ) {
            // Shift binds looser than +, so this is (lo + hi) / 2. With positions [0, 10, 20],
            // searching 15 moves lo to 1, then 15 falls in [10, 20) and returns 1, or ~1 = -2 in
            // exact mode; searching 10 returns 1 in both modes.
            int i = lo + hi >> 1;
            int midValA = positions.get(i);
            int midValB = positions.get(i + 1);
            if (position < midValA) {
                hi = i - 1;
                continue;
            }

            if (position >= midValB) {
                lo = i + 1;
                continue;
            }

            if (position == midValA)
                return i;

            return exact ? ~lo : i;
        }

        return ~lo;
    }
}
