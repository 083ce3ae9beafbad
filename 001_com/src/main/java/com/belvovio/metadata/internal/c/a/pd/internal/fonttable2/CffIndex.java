/*
 * Reads one INDEX structure from a CFF stream through CffReader. The structure is a 16-bit object
 * count, an offset size, count+1 offsets, and then the object bytes, which are kept as one array.
 * Before reading the data it checks the offset size, and checks that the data fits in what remains
 * of the stream.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.fonttable2;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidOperationException2;

public class CffIndex {

    private final byte[] data;
    private final CffReader reader;
    private final int[] offsets;
    private final int count;
    private final short offSize;

    public CffIndex(CffReader reader)
    {
        this.reader = reader;
        this.count = reader.readCard16() & 0xFFFF;
        this.offSize = reader.readOffSize();
        if (offSize < 1 || offSize > 4)
            throw new InvalidOperationException2("Invalid CFF index offset size.");
        this.offsets = reader.readOffsets(offSize, count + 1);
        // Offsets are 1-based, so the data length is the last offset minus one; for count 2 and
        // offsets 1, 4, 9 this reads 8 bytes.
        int length = offsets[count] - 1;
        long available = reader.getReader().getStream().getLength() - reader.getReader().getStream().getPosition();
        if (offsets[count] < 1 || length > available)
            throw new InvalidOperationException2("Invalid CFF index data length.");
        this.data = reader.getReader().readBytes(length);
    }

    public byte[] getData()
    {
        return data;
    }
}
