/*
 * Walks the entries of a RangeSource in order, exposing one reused CellCopyData whose index must
 * stay within a bound fixed at construction. The constructor sets a start position and start
 * index, and reset returns to them. moveNext reads forward with readNext, and seek either reads
 * forward or restarts to reach an index.
 */
package com.belvovio.metadata.internal.shapes;

class RangeCursor extends CellCursorBase {
    private final RangeSource source;
    private final short startIndex;
    private final short endIndex;
    private final int initialPos;
    private final int end;
    private final CellCopyData current = new CellCopyData();
    private int pos;

    RangeCursor(RangeSource src, int rowIndex, int lastCol) {
        source = src;
        end = src.getEnd();
        // A negative rowIndex starts reading at position 10 with index -1. Otherwise find locates
        // rowIndex, and a miss parks the cursor at end with both bounds -1, so moveNext returns
        // false at once, even after reset.
        if (rowIndex < 0) {
            current.index = -1;
            pos = 10;
            initialPos = pos;
            startIndex = current.index;
            endIndex = (short) lastCol;
        } else {
            current.index = (short) rowIndex;
            pos = src.find(current, -1, (short) -1, false, false);
            if (pos < 0) {
                pos = end;
                initialPos = pos;
                startIndex = -1;
                endIndex = -1;
            } else {
                initialPos = pos;
                // The index that find left in current is lowered by one and kept as startIndex.
                --current.index;
                startIndex = current.index;
                endIndex = (short) lastCol;
            }
        }
    }

    @Override
    public boolean moveNext() {
        if (pos < end) {
            pos = source.readNext(pos, current);
            // readNext overwrites current; the result is true only while its index is at most
            // endIndex.
            return current.index <= endIndex;
        } else {
            current.index = -1;
            return false;
        }
    }

    @Override
    public int getLength() {
        // Reports the source's total count, not the size of the bounded range.
        return source.getCount();
    }

    @Override
    public CellCopyData getCurrent() {
        return current;
    }

    @Override
    public Object getCurrentValue() {
        return current;
    }

    @Override
    public void reset() {
        super.reset();
        pos = initialPos;
        current.index = startIndex;
    }

    public boolean seek(int id) {
        if (current.index == id) {
            return true;
        }
        // seek stops at the first entry whose index is at least id and reports whether that entry
        // is within endIndex. With indices 2, 5, 7 and endIndex 9, seek(4) lands on 5 and returns
        // true.
        if (id < startIndex) {
            reset();
            return moveNext();
        } else if (id > endIndex) {
            return false;
        } else {
            // readNext only moves forward, so seeking backward restarts from initialPos.
            if (current.index > id)
                reset();
            else if (pos == end)
                return false;
            pos = source.readNext(pos, current);
            if (current.index >= id) {
                return current.index <= endIndex;
            }
            while (pos < end) {
                pos = source.readNext(pos, current);
                if (current.index >= id) {
                    return current.index <= endIndex;
                }
            }
            return false;
        }
    }
}
