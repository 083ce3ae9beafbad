/*
 * Writes a 16-bit offset, then a 16-bit count, then count entries through QuadLongWriter. Both
 * 16-bit values are masked to their low 16 bits.
 */
package com.belvovio.metadata.internal.c.a.s.internal.imagerecords;

import com.belvovio.metadata.internal.c.a.s.internal.common.RecordData;
import com.belvovio.metadata.internal.c.a.s.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.s.internal.records.OffsetTable;

public class OffsetTableWriter extends RecordWriter {
    public void write(BinaryWriter writer, RecordData recordData) {
        OffsetTable longBeadTable = (OffsetTable) recordData;
        writer.writeUInt16(longBeadTable.getOffset() & 65535);
        // Unless the offset is 768, the stream first seeks to that offset as an absolute position,
        // so the count and entries land there instead of right after the offset.
        if ((longBeadTable.getOffset() & 65535) != 768) {
            writer.getStream().seek(longBeadTable.getOffset() & 65535, 0);
        }
        writer.writeUInt16(longBeadTable.getCount() & 65535);
        // The loop runs the written count of times, so the entries array must hold at least that
        // many items or an ArrayIndexOutOfBoundsException is thrown.
        for (int i = 0; i < (longBeadTable.getCount() & 65535); i++) {
            new QuadLongWriter().write(writer, longBeadTable.getEntries()[i]);
        }
    }
}
