/*
 * Adds a key-to-reference cache to the cell writer so that cells with the same token bytes can
 * reuse one stored reference. Subclasses decide how a block and a token array map to keys. store
 * puts a block in the cache. lookupAndWrite finds an entry for a source block, evicts it at the
 * range's last cell and, when a filter is set, writes the cell through setRichObject. begin
 * empties the cache for each worksheet.
 */
package com.belvovio.metadata.internal.shapes;

import java.util.HashMap;

abstract class CachingCellWriter extends CellWriterBase {
    protected final HashMap cache = new HashMap();

    protected CachingCellWriter(Workbook context, AxisSlot slot) {
        super(context, slot);
    }

    /**
     * A lookup only hits when this key equals keyOfBytes of the same block's tokens, since store
     * and lookupAndWrite use different key functions.
     */
    protected abstract Object keyOf(BasicBlock ref);

    protected abstract Object keyOfBytes(byte[] tokens);

    @Override
    void begin(Worksheet worksheet, int flags) {
        super.begin(worksheet, flags);
        // Cleared after super.begin so references cached for a previous worksheet cannot match
        // cells of the new one.
        this.cache.clear();
    }

    protected void store(BasicBlock ref) {
        this.cache.put(this.keyOf(ref), ref);
    }

    /**
     * Returns true only on a hit with hasFilter set. A hit without a filter may still evict the
     * entry and copy the calculated flag, yet returns false.
     */
    protected boolean lookupAndWrite(int style, BasicBlock src) {
        byte[] tokens = src.tokens;
        Object key = this.keyOfBytes(tokens);
        Object prior = this.cache.get(key);
        if (prior == null) {
            return false;
        }
        // Every cached value must be a RangeReference, or this cast throws ClassCastException.
        RangeReference ref = (RangeReference) prior;
        CellArea range = ref.getRange();
        // The last cell of the range no longer needs the cached entry
        if (src.row == range.endRow && src.column == range.endColumn) {
            this.cache.remove(key);
        }
        if (ref.isCalculated()) {
            src.setCalculated(true);
        }
        if (this.hasFilter) {
            this.setRichObject(style, ref, src);
            return true;
        }
        return false;
    }
}
