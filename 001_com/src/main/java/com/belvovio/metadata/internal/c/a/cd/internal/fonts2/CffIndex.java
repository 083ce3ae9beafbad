/*
 * Reads one CFF INDEX from the shared CffReader at its current position: a 16-bit count, an offset
 * size, count + 1 offsets, then all object data kept as a single byte block.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.fonts2;

import com.belvovio.metadata.internal.conversion2.TypeConverter;

class CffIndex {
    private final int[] offsets;
    private final byte[] data;
    // Gets the count.
    // The count.
    private final int count;

    private final CffReader reader;
    private final short offSize;

    CffIndex(CffReader reader) {
        this.reader = reader;
        // Read object count
        this.count = TypeConverter.toInt32(Integer.valueOf(this.reader.readInt()), 8);
        // Read offset table
        this.offSize = this.reader.readOffSize();
        this.offsets = this.reader.readOffsets(this.offSize, this.count + 1);
        // Offsets start at 1, so the last offset minus one is the data size; e.g. count 2 with
        // offsets 1, 4, 9 reads 8 bytes.
        this.data = this.reader.getStream().readBytes(this.offsets[this.count] - 1);
    }

    byte[] getData() {
        return this.data;
    }
}
