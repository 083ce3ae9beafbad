/*
 * Presents the index span rangeStart..rangeEnd of a CellBlock store as a cursor. The constructor
 * locates the span, skips zero-kind slots at both ends to fix firstIndex and lastIndex, and keeps
 * an Enumerator over that stretch. advance, advanceTo and buildRepeat walk that enumerator, while
 * cellAt and nodeAtIndex do point lookups through blocks.search, using position as a hint. Flag
 * 512 swaps which coordinate is read and flips the length bounds; flag 1024 measures offsets back
 * from rangeEnd. When firstIndex equals lastIndex no enumerator is built, and the cell fetched by
 * the constructor is served directly.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.security.streams.ArrayFill;

class CellRangeIterator extends RangeBase {
    private final CellBlock blocks;
    private final int rangeStart;
    private final int rangeEnd;
    /**
     * Absolute index of the first nonzero-kind cell in the span; both this and lastIndex stay -1
     * when locate finds nothing, and lastIndex below 0 is the empty test used throughout.
     */
    private final int firstIndex;
    private final int lastIndex;
    /**
     * Built by the main constructor only when firstIndex < lastIndex, and null otherwise; every
     * use is guarded by an index comparison that rules out the null case.
     */
    private final Enumerator rangeEnumerator;
    /**
     * Reused buffer handed to each fetch call instead of allocating a CellCopyData per cell.
     */
    private final CellCopyData scratch = new CellCopyData();
    /**
     * Store slot of the last lookup, used as the hint for blocks.search. In single-cell mode
     * advance uses it as a flag instead: -1 means the cell has not been reported yet.
     */
    private int position = -1;

    public CellRangeIterator(CellCalcContext context, HtmlEncoder encoder, CellBlock cellBlocks, int start, int end) {
        this(context, encoder, cellBlocks, start, end, false, false);
    }

    public CellRangeIterator(CellCalcContext context, HtmlEncoder encoder, CellBlock cellBlocks, int start, int end, boolean inverted, boolean sequenceView) {
        super(context, encoder);
        this.blocks = cellBlocks;
        this.rangeStart = start;
        this.rangeEnd = end;
        // 512 swaps the orientation, 1024 walks the range from its end
        if (inverted)
            this.allFlags |= 512;
        if (sequenceView)
            this.allFlags |= 1024;
        Enumerator result = null;
        int first = -1;
        int last = -1;
        int[] sides = new int[] { -1, -1 };
        // As used below, sides[0] receives the slot where the span begins and sides[1] the slot
        // where it ends; a false result leaves the range empty.
        if (blocks.locate(this.rangeStart, this.rangeEnd, sides)) {
            this.position = sides[0];
            outer: {
                // A zero-kind first slot does not count as a cell, so a temporary enumerator walks
                // forward to the first nonzero-kind slot; running out (a negative slot) leaves
                // first at -1.
                if (this.blocks.kindAt(this.position) == 0) {
                    Enumerator enumerator = this.blocks.subRange(this.rangeStart, this.position, this.rangeEnd, sides[1], false);
                    // The first value is discarded so the loop starts testing from the following
                    // slot.
                    enumerator.next();
                    do {
                        int na = enumerator.next();
                        this.position = na;
                        if (na < 0)
                            break outer;
                    } while (this.blocks.kindAt(this.position) == 0);
                    cell = blocks.fetch(this.position, scratch, 7);
                    first = cell.index;
                    // The start slot now points at the real first cell, so the final enumerator
                    // begins there.
                    sides[0] = this.position;
                }
                else {
                    cell = blocks.fetch(this.position, scratch, 7);
                    first = cell.index;
                }
            }
            if (first > -1) {
                int upper;
                // An end slot beyond the start slot means at least two slots remain; otherwise the
                // span holds one cell and last equals first.
                if (sides[1] > this.position) {
                    if (blocks.kindAt(sides[1]) != 0)
                        upper = this.blocks.nextIndex(sides[1]);
                    else {
                        // Trailing zero-kind slots are skipped the same way, walking from the end
                        // side, and nextIndex of the last real slot becomes the upper bound.
                        Enumerator enumerator2 = this.blocks.subRange(first, this.position, this.rangeEnd, sides[1], true);
                        enumerator2.next();
                        do {
                            this.position = enumerator2.next();
                        } while (this.blocks.kindAt(this.position) == 0);
                        upper = this.blocks.nextIndex(this.position);
                        sides[1] = this.position;
                        // position served only as the loop variable here, so it is put back on the
                        // start slot.
                        this.position = sides[0];
                    }
                    last = upper;
                    if (first < last)
                        result = this.blocks.subRange(first, sides[0], last, sides[1], sequenceView);
                }
                else
                    last = first;
            }
        }
        // For a single cell, or an empty range, position -1 lets the first advance report the cell
        // exactly once.
        if (first == last)
            this.position = -1;
        this.rangeEnumerator = result;
        this.firstIndex = first;
        this.lastIndex = last;
    }

    /**
     * Shares the store and bounds with source but gets its own enumerator from copyOf, so the two
     * cursors walk independently; flags may differ from the source, which is how the inverted and
     * sequence-view copies are made.
     */
    private CellRangeIterator(CellRangeIterator source, int flags) {
        super(source, flags);
        this.blocks = source.blocks;
        this.rangeStart = source.rangeStart;
        this.rangeEnd = source.rangeEnd;
        this.firstIndex = source.firstIndex;
        this.lastIndex = source.lastIndex;
        // The test is lastIndex > -1, so here an enumerator is built even for a single cell,
        // unlike in the main constructor.
        if (this.lastIndex > -1)
            this.rangeEnumerator = blocks.copyOf(this.firstIndex, this.lastIndex, (this.allFlags & 1024) != 0);
        else
            this.rangeEnumerator = null;
    }

    @Override
    public CellCursor copy() {
        return new CellRangeIterator(this, allFlags);
    }

    @Override
    public CellCursor copyWithContext(CellCalcContext context) {
        return new CellRangeIterator(this, allFlags);
    }

    @Override
    public CellCursor copyInverted() {
        // XOR toggles the bit, so calling this on the result flips the orientation back.
        return new CellRangeIterator(this, allFlags ^ 512);
    }

    @Override
    public CellCursor copyWithSequenceView() {
        return new CellRangeIterator(this, allFlags ^ 1024);
    }

    @Override
    public boolean isGreedy() {
        return (allFlags & 256) != 0;
    }

    @Override
    public void setGreedy(boolean z) {
        setFlag(256, z);
    }

    @Override
    public int minLength() {
        // The span length is inclusive: rangeStart 3 and rangeEnd 7 give 5. Inverted, this length
        // becomes the minimum and 1 the maximum.
        if ((allFlags & 512) != 0)
            return (rangeEnd - rangeStart) + 1;
        return 1;
    }

    @Override
    public int maxLength() {
        if ((allFlags & 512) != 0)
            return 1;
        return (rangeEnd - rangeStart) + 1;
    }

    @Override
    public int totalCount() {
        return (rangeEnd - rangeStart) + 1;
    }

    @Override
    public boolean isSingle() {
        return false;
    }

    @Override
    public boolean canSkip() {
        return (allFlags & 512) == 0;
    }

    @Override
    public boolean canRepeat() {
        return (allFlags & 512) != 0;
    }

    /**
     * Reads i when flag 512 is set and i2 otherwise, then turns that offset into an absolute
     * index. For example, offset 2 with rangeStart 10 gives 12; with flag 1024 and rangeEnd 20 it
     * gives 18. Indices outside firstIndex..lastIndex return null.
     */
    public CellCopyData cellAt(int i, int i2) {
        int index;
        if ((allFlags & 512) != 0)
            index = i;
        else
            index = i2;
        if ((allFlags & 1024) != 0)
            index = rangeEnd - index;
        else
            index = rangeStart + index;
        if (index < firstIndex || index > lastIndex)
            return null;
        // Single cell: return the cell fetched by the constructor without searching.
        if (firstIndex == lastIndex)
            return cell;
        position = blocks.search(index, position);
        // A negative search result encodes an insertion point as -(slot)-1. It is decoded and kept
        // as the next hint, and no cell is returned.
        if (position < 0) {
            position = -position - 1;
            return null;
        }
        return blocks.fetch(position, scratch, fetchMode);
    }

    @Override
    public Value nodeAt(int i, int i2) {
        return nodeAtIndex(i2);
    }

    /**
     * Uses the same offset mapping as cellAt but yields BLANK where cellAt yields null. It fetches
     * with mode 4 rather than fetchMode.
     */
    @Override
    public Value nodeAtIndex(int index) {
        if ((allFlags & 1024) != 0)
            index = rangeEnd - index;
        else
            index = rangeStart + index;
        if (index < firstIndex || index > lastIndex)
            return BlankValue.BLANK;
        if (firstIndex == lastIndex) {
            // Built once and cached; advance and advanceTo clear it whenever cell changes.
            if (cachedValue != null)
                return cachedValue;
            cachedValue = CreateValue();
            return cachedValue;
        }
        position = blocks.search(index, position);
        if (position < 0) {
            position = -position - 1;
            return BlankValue.BLANK;
        }
        return ToValue(blocks.fetch(position, scratch, 4));
    }

    @Override
    public void resetPosition() {
        // A multi-cell range rewinds its enumerator, a single cell re-arms advance by clearing
        // position, and an empty range has nothing to reset.
        if (lastIndex > firstIndex)
            rangeEnumerator.reset();
        else if (firstIndex > -1)
            position = -1;
    }

    @Override
    public boolean matchesAt(int i, int i2) {
        return advanceTo(i2);
    }

    /**
     * Maps the offset to an absolute index. An index at or before firstIndex rewinds to the first
     * cell and always succeeds; one beyond lastIndex fails. Any other index seeks the enumerator
     * and lets advance load the next nonzero-kind cell from there.
     */
    @Override
    public boolean advanceTo(int i) {
        if (firstIndex < 0)
            return false;
        if ((allFlags & 1024) != 0)
            i = rangeEnd - i;
        else
            i = rangeStart + i;
        if (i <= firstIndex) {
            if (firstIndex < lastIndex) {
                rangeEnumerator.reset();
                cell = blocks.fetch(rangeEnumerator.next(), scratch, fetchMode);
                // Clearing the cached value whenever cell changes keeps a value built for the
                // previous cell from being returned.
                cachedValue = null;
            }
            return true;
        }
        if (i > lastIndex)
            return false;
        rangeEnumerator.seek(i);
        return advance();
    }

    @Override
    public boolean advance() {
        if (firstIndex < 0)
            return false;
        // Single cell: true on the first call and false afterwards until resetPosition.
        if (firstIndex == lastIndex) {
            if (position > -1)
                return false;
            position = 0;
            return true;
        }
        int na = rangeEnumerator.next();
        if (na < 0)
            return false;
        // Zero-kind slots are not cells, so they are skipped until a real one is found or the
        // enumerator returns a negative slot.
        if (blocks.kindAt(na) != 0) {
            cell = blocks.fetch(na, scratch, fetchMode);
            cachedValue = null;
            return true;
        }
        do {
            na = rangeEnumerator.next();
            if (na < 0)
                return false;
        } while (blocks.kindAt(na) == 0);
        cell = blocks.fetch(na, scratch, fetchMode);
        cachedValue = null;
        return true;
    }

    @Override
    public int leadingCount() {
        // Distance of the current cell from the walking end. For example, rangeStart 10 and
        // cell.index 13 give 3; with flag 1024 and rangeEnd 20 they give 7. Only the inverted
        // orientation reports it as leading, and trailingCount mirrors this.
        if ((allFlags & 512) != 0)
            return (allFlags & 1024) != 0 ? rangeEnd - cell.index : cell.index - rangeStart;
        return 0;
    }

    @Override
    public int trailingCount() {
        if ((allFlags & 512) != 0)
            return 0;
        return (allFlags & 1024) != 0 ? rangeEnd - cell.index : cell.index - rangeStart;
    }

    @Override
    public int matchedCount() {
        return (allFlags & 1024) != 0 ? rangeEnd - cell.index : cell.index - rangeStart;
    }

    @Override
    public CellCursor trimStart(int i) {
        // An empty range becomes a blank constant shaped for the orientation: a single raster when
        // inverted, or a 1 by span-length grid otherwise.
        if (lastIndex < 0) {
            if ((allFlags & 512) != 0)
                return new ConstantRaster(BlankValue.BLANK, rowIndex(), columnIndex(), false);
            else
                return new ConstantGrid(BlankValue.BLANK, rowIndex(), columnIndex(), 1, (rangeEnd - rangeStart) + 1);
        }
        // Inverted, cellAt(i, 0) reads coordinate i, so the result is a view of that one cell.
        if ((allFlags & 512) != 0)
            return viewOf(cellAt(i, 0), rowIndex(), columnIndex());
        else
            return this;
    }

    @Override
    public CellCursor splitAt(int i, int i2, int i3, int i4, int i5) {
        // Here i2 is the start offset, i3 the window length, and i4/i5 are stamped on the result
        // through setBits.
        if (lastIndex < 0) {
            if ((allFlags & 512) != 0)
                return new ConstantRaster(BlankValue.BLANK, i4, i5, false);
            else
                return new ConstantGrid(BlankValue.BLANK, i4, i5, 1, i3);
        }
        if ((allFlags & 512) != 0)
            return viewOf(cellAt(i, 0), i4, i5);
        else if (i2 == 0 && i3 == (rangeEnd - rangeStart) + 1)
            return this;
        else {
            if ((allFlags & 1024) != 0) {
                // The reversed window runs from rangeEnd - i2 back over i3 indices. For example,
                // rangeEnd 20, i2 2 and i3 3 give 16..18. A new cursor is built only if the window
                // overlaps firstIndex..lastIndex; otherwise the window is a blank grid.
                int index = rangeEnd - i2;
                if (index >= firstIndex && ((index - i3) < lastIndex)) {
                    CellRangeIterator cellRangeIterator = new CellRangeIterator(context, encoder, blocks, (index - i3) + 1, index, false, true);
                    cellRangeIterator.setBits(i4, i5);
                    return cellRangeIterator;
                }
                else
                    return new ConstantGrid(BlankValue.BLANK, i4, i5, 1, i3);
            }
            else {
                // The forward window starts at rangeStart + i2. For example, rangeStart 10, i2 2
                // and i3 3 give 12..14.
                int index = rangeStart + i2;
                if (index <= lastIndex && (index + i3) > firstIndex) {
                    CellRangeIterator cellRangeIterator = new CellRangeIterator(context, encoder, blocks, index, (index + i3) - 1, false, false);
                    cellRangeIterator.setBits(i4, i5);
                    return cellRangeIterator;
                }
                else
                    return new ConstantGrid(BlankValue.BLANK, i4, i5, 1, i3);
            }
        }
    }

    @Override
    public CellCursor trimEnd(int i) {
        // Mirrors trimStart with the orientations swapped: the non-inverted case reads the single
        // cell at coordinate i through cellAt(0, i).
        if (lastIndex < 0) {
            if ((allFlags & 512) != 0)
                return new ConstantGrid(BlankValue.BLANK, rowIndex(), columnIndex(), (rangeEnd - rangeStart) + 1, 1);
            else
                return new ConstantRaster(BlankValue.BLANK, rowIndex(), columnIndex(), false);
        }
        if ((allFlags & 512) != 0)
            return this;
        else
            return viewOf(cellAt(0, i), rowIndex(), columnIndex());
    }

    @Override
    public CellCursor splitAtFromEnd(int i, int i2, int i3, int i4, int i5) {
        if (lastIndex < 0) {
            if ((allFlags & 512) != 0)
                return new ConstantGrid(BlankValue.BLANK, i4, i5, i3, 1);
            else
                return new ConstantRaster(BlankValue.BLANK, i4, i5, false);
        }
        // The inverted counterpart of splitAt. A whole-span window returns this cursor only when
        // hasFlags already matches i4/i5; otherwise it returns a copy stamped with them.
        // Sub-windows are built as inverted cursors.
        if ((allFlags & 512) != 0)
            if (i2 == 0 && i3 == (rangeEnd - rangeStart) + 1)
                if (hasFlags(i4, i5))
                    return this;
                else {
                    CellRangeIterator cellRangeIterator = new CellRangeIterator(this, allFlags);
                    cellRangeIterator.setBits(i4, i5);
                    return cellRangeIterator;
                }
            else if ((allFlags & 1024) != 0) {
                int index = rangeEnd - i2;
                if (index >= firstIndex && ((index - i3) < lastIndex)) {
                    CellRangeIterator cellRangeIterator = new CellRangeIterator(context, encoder, blocks, (index - i3) + 1, index, true, true);
                    cellRangeIterator.setBits(i4, i5);
                    return cellRangeIterator;
                }
                else
                    return new ConstantGrid(BlankValue.BLANK, i4, i5, i3, 1);
            }
            else {
                int index = rangeStart + i2;
                if (index <= lastIndex && (index + i3) > firstIndex) {
                    CellRangeIterator cellRangeIterator = new CellRangeIterator(context, encoder, blocks, index, (index + i3) - 1, true, false);
                    cellRangeIterator.setBits(i4, i5);
                    return cellRangeIterator;
                }
                else
                    return new ConstantGrid(BlankValue.BLANK, i4, i5, i3, 1);
            }
        else
            return viewOf(cellAt(0, i), i4, i5);
    }

    /**
     * Builds a dense array with one slot per index from firstIndex to lastIndex, prefilled with
     * BLANK so gaps stay blank. For example, first 10 and last 14 give 5 slots; cell 11 lands in
     * slot 1, or in slot 3 when reversed. The flag passed last to RepeatCursor is set once any
     * fetched cell has kind 5.
     */
    @Override
    public CellCursor buildRepeat(CellCalcContext context) {
        if (lastIndex < 0)
            return new ConstantGrid(BlankValue.BLANK, rowIndex(), columnIndex(), 1, maxLength());
        Value[] array;
        boolean first = false;
        if (lastIndex != firstIndex) {
            array = new Value[(lastIndex - firstIndex) + 1];
            ArrayFill.fill(array, 0, array.length, BlankValue.BLANK);
            // The loop drains the enumerator from the start, which is why it has to be
            // repositioned afterwards.
            rangeEnumerator.reset();
            while (true) {
                int na = rangeEnumerator.next();
                if (na < 0) {
                    // restore the enumerator to just past the current cell
                    if (cell != null)
                        rangeEnumerator.seek((allFlags & 1024) != 0 ? cell.index - 1 : cell.index + 1);
                    break;
                }
                if (blocks.kindAt(na) != 0) {
                    CellCopyData data = blocks.fetch(na, scratch, 5);
                    if (!first)
                        if (data.kind == 5)
                            first = true;
                    array[(allFlags & 1024) != 0 ? lastIndex - data.index : data.index - firstIndex] = ToValue(data);
                }
            }
        }
        else {
            if (cachedValue == null)
                cachedValue = CreateValue();
            array = new Value[] { cachedValue };
        }
        return new RepeatCursor(rowIndex(), columnIndex(), ValueResolver.resolve(array, 0, array.length, BlankValue.BLANK), (allFlags & 512) != 0, (allFlags & 1024) != 0 ? lastIndex - rangeEnd : rangeStart - firstIndex, maxLength(), BlankValue.BLANK, -1, false, first);
    }

    @Override
    public boolean isMatched() {
        return true;
    }

    @Override
    public int minIndex() {
        // When inverted, min and max report the occupied offsets measured from the walking end and
        // 0 otherwise; startIndex and endIndex do the reverse. firstPosition and lastPosition
        // report the offsets in both orientations.
        if (lastIndex < 0)
            return -1;
        else if ((allFlags & 512) != 0)
            return (allFlags & 1024) != 0 ? rangeEnd - lastIndex : firstIndex - rangeStart;
        return 0;
    }

    @Override
    public int maxIndex() {
        if (lastIndex < 0)
            return -1;
        else if ((allFlags & 512) != 0)
            return (allFlags & 1024) != 0 ? rangeEnd - firstIndex : lastIndex - rangeStart;
        return 0;
    }

    @Override
    public int startIndex() {
        if (lastIndex < 0)
            return -1;
        else if ((allFlags & 512) != 0)
            return 0;
        else
            return (allFlags & 1024) != 0 ? rangeEnd - lastIndex : firstIndex - rangeStart;
    }

    @Override
    public int endIndex() {
        if (lastIndex < 0)
            return -1;
        else if ((allFlags & 512) != 0)
            return 0;
        else
            return (allFlags & 1024) != 0 ? rangeEnd - firstIndex : lastIndex - rangeStart;
    }

    @Override
    public int firstPosition() {
        if (lastIndex < 0)
            return -1;
        return (allFlags & 1024) != 0 ? rangeEnd - lastIndex : firstIndex - rangeStart;
    }

    @Override
    public int lastPosition() {
        if (lastIndex < 0)
            return -1;
        return (allFlags & 1024) != 0 ? rangeEnd - firstIndex : lastIndex - rangeStart;
    }

}
