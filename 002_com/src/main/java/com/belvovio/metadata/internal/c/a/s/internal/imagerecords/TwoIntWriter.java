/*
 * Writes two int values, first then second, through writeInt. ShortHeaderWriter uses it for the
 * header's primary pair.
 */
package com.belvovio.metadata.internal.c.a.s.internal.imagerecords;

import com.belvovio.metadata.internal.c.a.s.internal.common.RecordData;
import com.belvovio.metadata.internal.c.a.s.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.s.internal.records.IntPair;

public class TwoIntWriter extends RecordWriter {
    public void write(BinaryWriter writer, RecordData recordData) {
        IntPair intBead = (IntPair) recordData;
        writer.writeInt(intBead.getFirst());
        writer.writeInt(intBead.getSecond());
    }
}
