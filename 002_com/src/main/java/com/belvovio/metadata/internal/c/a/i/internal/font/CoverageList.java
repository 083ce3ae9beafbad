/*
 * Loads a list of coverage tables: it seeks to this list's offset, reads the relative offsets with
 * readOffsets, and loads one CoverageTable at each resulting position.
 */
package com.belvovio.metadata.internal.c.a.i.internal.font;

import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.core.engine.runtime.system.collections.Generic.ObjectList;

class CoverageList extends OffsetTable {
    private ObjectList<CoverageTable> subtables = new ObjectList<CoverageTable>();

    CoverageList(long offset) {
        super(offset);
    }

    @Override
    void load(BinaryReader reader) {
        reader.seek(ObjectConverter.objectToLong(offset, 10));
        ObjectList<Integer> offsets = readOffsets(reader);
        for (int i = 0; i < offsets.size(); i++) {
            // Child positions are relative to this list: a base of 100 with an entry of 12 loads a
            // table at 112.
            subtables.addItem(loadInto(new CoverageTable(ObjectConverter.objectToLong(ObjectConverter.objectToUnsignedInt(offset, 10) + ObjectConverter.objectToUnsignedInt(offsets.get_Item(i), 8), 10)), reader));
        }
    }
}
