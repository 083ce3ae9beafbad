/*
 * Reads, at its start offset, a 16-bit format value and then a list of 16-bit values through
 * readUInt16List. The values are exposed by index, by count, or as a fresh int array. The offset
 * field is separate from the constructor's start offset and changes only through setOffset.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.cmap;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.util.ValueConverter;

class OffsetIntList extends NamedOffsetRecord {
    private GenericList<Integer> values = new GenericList<Integer>();
    private int format;
    private long offset;

    OffsetIntList(long startOffset, String name) {
        super(startOffset, name);
    }

    public int getSize() {
        return ValueConverter.toInt(Integer.valueOf(this.values.size()), 9);
    }

    public int getValue(int index) {
        return this.values.get_Item(index).intValue();
    }

    public int[] getValues() {
        // Each call copies into a new array, so changes to the result do not reach the stored
        // list.
        int[] result = new int[this.values.size()];
        for (int i = 0; i < this.values.size(); i++)
            result[i] = this.values.get_Item(i);

        return result;
    }

    long getOffset() {
        return this.offset;
    }

    void setOffset(long value) {
        this.offset = value;
    }

    @Override
    void read(BigEndianReader reader) {
        reader.seek(ValueConverter.toLong(Long.valueOf(start), 10));
        format = reader.readUInt16();
        // Replaces any earlier values rather than appending to them, so a second read does not
        // duplicate entries.
        values = readUInt16List(reader);
    }
}
