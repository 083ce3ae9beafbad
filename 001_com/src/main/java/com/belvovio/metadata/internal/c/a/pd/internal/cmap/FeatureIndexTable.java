/*
 * Reads one feature record from a big-endian font table at its stored offset. The record holds a
 * 16-bit value that is skipped, the feature params value, a count, and then that many 16-bit
 * lookup indices, which are kept in file order.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.cmap;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

class FeatureIndexTable extends TableRecord {
    private int featureParams;
    private GenericList<Integer> indices = new GenericList<Integer>();

    FeatureIndexTable(long offset, String name) {
        super(offset, name);
    }

    public int getFeatureParams() {
        return featureParams;
    }

    /**
     * Builds a new array on each call, so changing the returned array leaves the stored list
     * alone.
     */
    public Integer[] getIndices() {
        Integer[] list = new Integer[indices.size()];
        for (int i = 0; i < indices.size(); i++) {
            list[i] = indices.get_Item(i).intValue();
        }

        return list;
    }

    @Override
    void read(BigEndianReader2 reader) {
        reader.seek(ValueConverter.toLong(offset, 10));
        // skip a value that is not kept
        reader.readUInt16();
        featureParams = reader.readUInt16();
        final int lookupIndexCount = reader.readUInt16();
        indices.setCapacity(ValueConverter.toIntClamped(lookupIndexCount, 8));
        for (int i = 0; i < ValueConverter.toInt(lookupIndexCount, 8); i++) {
            indices.addItem(reader.readUInt16());
        }
    }
}
