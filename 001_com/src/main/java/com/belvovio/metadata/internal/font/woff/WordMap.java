/*
 * Maps a contiguous run of 32-bit codes starting at startChar to 16-bit values. lookup returns
 * values[code - startChar] inside the run and 0 outside it. For example, start 100 with count 4
 * covers 100..103.
 */
package com.belvovio.metadata.internal.font.woff;

public class WordMap extends FontTable {
    private int[] values;
    private long startChar;
    private long count;

    WordMap(int offset, int length, TableDirectory owner) {
        super(offset, length, owner);
    }

    @Override
    void readTable(BigEndianReader reader) {
        reader.readUInt32();
        reader.readUInt32();
        startChar = reader.readUInt32();
        count = reader.readUInt32();
        // Each value takes 2 bytes, so a count larger than half the remaining bytes is rejected
        // before allocation.
        if ((count & 0xffff_ffffL) > (reader.getLength() - reader.getPosition()) / 2)
            throw new IllegalStateException("Table entry count exceeds the available data");
        values = new int[(int) (count & 0xffff_ffffL)];
        for (int i = 0; i < (count & 0xffff_ffffL); i++) values[i] = reader.readUInt16();
        super.readTable(reader);
    }

    @Override
    public long lookup(long code) {
        return code >= (startChar & 0xffff_ffffL) && code < (startChar & 0xffff_ffffL) + (count & 0xffff_ffffL)
                ? values[(int) (code - (startChar & 0xffff_ffffL))] & 0xffff : 0;
    }
}
