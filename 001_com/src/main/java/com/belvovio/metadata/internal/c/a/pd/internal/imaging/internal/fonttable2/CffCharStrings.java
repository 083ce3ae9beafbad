/*
 * Reads one CFF INDEX from a CffReader in the order the format lays it out: count, offset size,
 * count+1 offsets, then object bytes, keeping only the data block.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fonttable2;

class CffCharStrings {
    private final int[] offsets;
    private final byte[] data;
    private final int count;
    private final CffReader reader;
    private final short offSize;

    CffCharStrings(CffReader reader) {
        this.reader = reader;
        this.count = this.reader.readCount();
        this.offSize = this.reader.readOffSize();
        this.offsets = this.reader.readOffsets(this.offSize, count + 1);
        // INDEX offsets start at 1, so the last offset minus one is the total data length.
        this.data = this.reader.getReader().readBytes(offsets[count] - 1);
    }

    byte[] getData() {  return this.data; }
}
