/*
 * Writes four signed 32-bit values in order, first through fourth, with no count or prefix. That
 * gives a fixed 16-byte output when each write emits four bytes.
 */
package com.belvovio.metadata.internal.c.a.s.internal.imagerecords;

import com.belvovio.metadata.internal.c.a.s.internal.common.RecordData;
import com.belvovio.metadata.internal.c.a.s.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.s.internal.records.IntQuad;

public class IntQuadWriter extends RecordWriter {
    public void write(BinaryWriter writer, RecordData recordData) {
        IntQuad intBead = (IntQuad) recordData;
        writer.writeInt32(intBead.getFirst());
        writer.writeInt32(intBead.getSecond());
        writer.writeInt32(intBead.getThird());
        writer.writeInt32(intBead.getFourth());
    }
}
