/*
 * Writes a 16-bit head, then four long values through LongQuadWriter, then a 16-bit tail; each
 * 16-bit value keeps only its low 16 bits.
 */
package com.belvovio.metadata.internal.c.a.s.internal.imagerecords;

import com.belvovio.metadata.internal.c.a.s.internal.common.RecordData;
import com.belvovio.metadata.internal.c.a.s.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.s.internal.records.ColorMask;

public class ColorMaskWriter extends RecordWriter {
    public void write(BinaryWriter writer, RecordData recordData) {
        ColorMask shortBeads = (ColorMask) recordData;
        writer.writeUInt16(shortBeads.getHead() & 65535);
        new LongQuadWriter().write(writer, shortBeads.getMasks());
        writer.writeUInt16(shortBeads.getTail() & 65535);
    }
}
