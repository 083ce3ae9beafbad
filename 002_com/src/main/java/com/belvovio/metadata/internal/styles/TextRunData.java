/*
 * Mutable holder for one run's layout data. start and end are fixed at construction, while path
 * commands, offsets, per-index coordinate flags and a size rectangle are set later by callers.
 * size starts as RectF.EMPTY, but the three arrays stay null until their setters run.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.RectF;

final class TextRunData {
    private PathCommand[] items;
    private long[] offsets;
    private CoordinateFlags[] slots;
    private RectF size = RectF.EMPTY;
    private long end = 0;
    private long start = 0;

    TextRunData(long start, long end) {
        this.start = start;
        this.end = end;
    }

    final PathCommand[] getItems() {
        return items;
    }

    final void setItems(PathCommand[] stacks) {
        items = stacks;
    }

    final long[] getOffsets() {
        return offsets;
    }

    final void setOffsets(long[] offsets) {
        this.offsets = offsets;
    }

    final void setSlots(CoordinateFlags[] slots) {
        this.slots = slots;
    }

    final CoordinateFlags getSlot(int index) {
        // Returns null before setSlots has been called. After that, the index must lie inside the
        // array, or an ArrayIndexOutOfBoundsException is thrown.
        if (slots == null) {
            return null;
        }
        return slots[index];
    }

    final RectF getSize() {
        return size;
    }

    final void setSize(RectF size) {
        this.size = size;
    }

    final long getEnd() {
        return this.end;
    }

    final long getStart() {
        return this.start;
    }
}
