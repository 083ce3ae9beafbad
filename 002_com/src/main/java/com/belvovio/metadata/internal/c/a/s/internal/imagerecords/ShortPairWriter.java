/*
 * Writes two 16-bit values, first then second, keeping only the low 16 bits of each. TableWriter
 * calls it once for each pair in a table.
 */
package com.belvovio.metadata.internal.c.a.s.internal.imagerecords;

import com.belvovio.metadata.internal.c.a.s.internal.common.RecordData;
import com.belvovio.metadata.internal.c.a.s.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.s.internal.records.ShortPair;

public class ShortPairWriter extends RecordWriter {
    public void write(BinaryWriter writer, RecordData recordData) {
        ShortPair shortBead = (ShortPair) recordData;
        writer.writeUInt16(shortBead.getFirst() & 65535);
        writer.writeUInt16(shortBead.getSecond() & 65535);
    }
}
