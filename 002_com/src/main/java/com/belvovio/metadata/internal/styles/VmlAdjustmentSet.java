/*
 * Keeps nine VmlAdjustment entries, each built around the owner ResourceTable's cell at the same
 * position. Callers read one entry by index, or use setReached to move a reached boundary across
 * all nine at once.
 */
package com.belvovio.metadata.internal.styles;

final class VmlAdjustmentSet {
    private ResourceTable owner;
    private int index;
    private VmlAdjustment[] adjustments;

    VmlAdjustmentSet(ResourceTable owner, int index) {
        ColumnSet.checkIndex(index);
        this.owner = owner;
        this.index = index;
        // There are exactly nine slots, indexed 0 to 8, and setReached relies on that count as the
        // upper bound of its last loop.
        this.adjustments = new VmlAdjustment[9];
        for (int i = 0; i < 9; i++) {
            VmlAdjustmentSet vmlAdjustmentSet = this;
            VmlAdjustment vmlAdjustment = new VmlAdjustment(this.owner.getCells().getCell(i));
            adjustments[i] = vmlAdjustment;
        }
    }

    // Marks all entries up to and including id as reached and the rest as unreached
    final void setReached(int id) {
        ColumnSet.checkIndex(id);
        int i;
        for (i = 0; i < id; i++) {
            VmlAdjustment vmlAdjustment;
            // Entries that are already reached are left as they are, so markReached runs only on
            // unreached ones.
            if (!(vmlAdjustment = getAdjustment(i)).isReached())
                vmlAdjustment.markReached();
        }

        VmlAdjustment vmlAdjustment1;
        (vmlAdjustment1 = getAdjustment(id)).markReached();
        for (i = id + 1; i < 9; i++) {
            VmlAdjustment vmlAdjustment;
            (vmlAdjustment = getAdjustment(i)).markUnreached();
        }
    }

    final VmlAdjustment getAdjustment(int id) {
        ColumnSet.checkIndex(id);
        return this.adjustments[id];
    }

    final ResourceTable getOwner() {
        return this.owner;
    }

    final int getIndex() {
        return index;
    }
}
