/*
 * Reads one CFF INDEX: a 16-bit count, an offset size, count + 1 offsets, then the data block. CFF
 * offsets are 1-based, so the last offset minus 1 is the data length; a last offset of 11 gives 10
 * bytes.
 */
package com.belvovio.metadata.internal.c.a.i.internal.font;

class CffIndex {
    private final int count;
    private final short offSize;
    private final int[] offsets;
    private final byte[] data;
    private final CffReader reader;

    CffIndex(CffReader reader) {
        this.reader = reader;
        this.count = this.reader.readCount();
        this.offSize = this.reader.readOffSize();
        this.offsets = this.reader.readOffsets(this.offSize, count + 1);
        this.data = this.reader.getInput().readBytes(this.offsets[count] - 1);
    }

    byte[] getData() {
        return data;
    }
}
