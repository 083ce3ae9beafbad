/*
 * Writes four long values in order, first through fourth, with no prefix. ColorMaskWriter and
 * ShortHeaderWriter call it for their nested four-value groups.
 */
package com.belvovio.metadata.internal.c.a.s.internal.imagerecords;

import com.belvovio.metadata.internal.c.a.s.internal.common.RecordData;
import com.belvovio.metadata.internal.c.a.s.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.s.internal.records.LongQuad;

public class LongQuadWriter extends RecordWriter {
    public void write(BinaryWriter writer, RecordData recordData) {
        LongQuad longBead = (LongQuad) recordData;
        writer.writeLong(longBead.getFirst());
        writer.writeLong(longBead.getSecond());
        writer.writeLong(longBead.getThird());
        writer.writeLong(longBead.getFourth());
    }
}
