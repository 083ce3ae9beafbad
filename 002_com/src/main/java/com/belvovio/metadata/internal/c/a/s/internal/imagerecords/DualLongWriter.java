/*
 * Writes two signed 32-bit values, first then second, with nothing before or after them.
 */
package com.belvovio.metadata.internal.c.a.s.internal.imagerecords;

import com.belvovio.metadata.internal.c.a.s.internal.common.RecordData;
import com.belvovio.metadata.internal.c.a.s.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.s.internal.records.DualLong;

public class DualLongWriter extends RecordWriter {
    public void write(BinaryWriter writer, RecordData recordData) {
        DualLong intPair32 = (DualLong) recordData;
        writer.writeInt32(intPair32.getFirst());
        writer.writeInt32(intPair32.getSecond());
    }
}
