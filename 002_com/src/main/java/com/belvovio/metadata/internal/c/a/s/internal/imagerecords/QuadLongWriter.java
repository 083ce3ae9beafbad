/*
 * Writes four long values in order, A through D, with no prefix. OffsetTableWriter calls it once
 * for each table entry it writes.
 */
package com.belvovio.metadata.internal.c.a.s.internal.imagerecords;

import com.belvovio.metadata.internal.c.a.s.internal.common.RecordData;
import com.belvovio.metadata.internal.c.a.s.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.s.internal.records.QuadLong;

public class QuadLongWriter extends RecordWriter {
    public void write(BinaryWriter writer, RecordData recordData) {
        QuadLong intQuad64 = (QuadLong) recordData;
        writer.writeLong(intQuad64.getValueA());
        writer.writeLong(intQuad64.getValueB());
        writer.writeLong(intQuad64.getValueC());
        writer.writeLong(intQuad64.getValueD());
    }
}
