/*
 * Keeps an array of cell start positions in step with a table's items after an edit. The array
 * passed in is written in place: each live item's entry becomes its current range position plus
 * the offset it had from its original position. The bound of entries still to update then shrinks.
 */
package com.belvovio.metadata.internal.styles;

final class GridSpanTracker {

    private int[] indexes;
    private int lastStart;
    private int count;

    GridSpanTracker(int[] cellStarts, ResourceTable hls) {
        this.lastStart = -1;
        this.indexes = cellStarts;
        this.count = hls.getItems().getCount();
    }

    final void updateFrom(ResourceTable hls, int start, int end) {
        hls.getLayout().ensureUpdated();

        if (this.lastStart < 0)
            this.lastStart = start;

        // For start=3, end=5 this gives 4, so with count 10 entries 4..9 are rewritten and count
        // drops to 4; lastStart is fixed by the first call only.
        int updateFrom = (((end < start)) ? end : (start + 1));
        if (!((this.count > updateFrom)) || ((updateFrom == this.lastStart)))
            return;

        for (int i = updateFrom; i < this.count; i++) {
            ShapeFactory hl = findCell(i, hls);

            if (hl != null) {
                int offset = this.indexes[i] - hls.getOriginalPosition(i);
                this.indexes[i] = hl.getRange().getPosition() + offset;
            }
        }

        this.count = updateFrom;
    }

    /**
     * Returns the item at index, or null when there is none or the table marks it deleted.
     */
    static ShapeFactory findCell(int index, ResourceTable hls) {
        ShapeFactory hl = hls.getItem(index);
        if ((hl != null) && !((hls.isDeleted(index))))
            return hl;

        return null;
    }
}
