/*
 * Writes two unsigned 32-bit values, cx then cy. Each int is masked with 4294967295L, so a
 * negative int is written as its unsigned equivalent.
 */
package com.belvovio.metadata.internal.c.a.s.internal.imagerecords;

import com.belvovio.metadata.internal.c.a.s.internal.common.RecordData;
import com.belvovio.metadata.internal.c.a.s.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.s.internal.records.Extent;

public class ExtentWriter extends RecordWriter {
    public void write(BinaryWriter writer, RecordData recordData) {
        Extent calibration = (Extent) recordData;
        writer.writeUInt32(calibration.getCx() & 4294967295L);
        writer.writeUInt32(calibration.getCy() & 4294967295L);
    }
}
