/*
 * Table record that writes its own offset as an unsigned 32-bit value, then refills its integer
 * offset list from that writer.
 */
package com.belvovio.metadata.internal.c.a.s.internal.truetype;

import com.belvovio.metadata.internal.core.Collections.Generic.List;

public class LocaTable extends TableBase {
    private List<Integer> offsets;

    public LocaTable(long offset, long length) {
        super(offset, length);
        this.offsets = new List<Integer>();
    }

    @Override
    public void writeTo(ByteWriter writer) {
        // The mask keeps only the low 32 bits of the long offset.
        writer.writeUInt32(this.offset & 0xffffffffL);
        this.offsets = readOffsets(writer);
    }

}
