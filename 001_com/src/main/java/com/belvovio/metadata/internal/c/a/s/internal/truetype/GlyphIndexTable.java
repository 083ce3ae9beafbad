/*
 * Table of glyph indices stored at its own offset. load seeks to that offset, read as an unsigned
 * 32-bit value, and replaces indexSet with whatever the inherited readIndices returns.
 */
package com.belvovio.metadata.internal.c.a.s.internal.truetype;

import com.belvovio.metadata.internal.vendor.shared.runtime.Collections.Generic.GenericList;

public class GlyphIndexTable extends TableBase {
    private GenericList<Integer> indexSet = new GenericList<>();

    public GlyphIndexTable(long offset, long baseOffset) {
        super(offset, baseOffset);
    }

    public final GenericList<Integer> getIndexSet() {
        return this.indexSet;
    }

    @Override
    public void load(TtfFileReader reader) {
        reader.seek(this.offset & 4294967295L);
        this.indexSet = readIndices(reader);
    }
}
