/*
 * Writes a 16-bit version, then the primary pair through TwoIntWriter, then the secondary group of
 * four long values through LongQuadWriter. The parts go out back to back with no separators.
 */
package com.belvovio.metadata.internal.c.a.s.internal.imagerecords;

import com.belvovio.metadata.internal.c.a.s.internal.common.RecordData;
import com.belvovio.metadata.internal.c.a.s.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.s.internal.records.ShortHeader;

public class ShortHeaderWriter extends RecordWriter {
    public void write(BinaryWriter writer, RecordData recordData) {
        ShortHeader shortBeadInfo = (ShortHeader) recordData;
        writer.writeUInt16(shortBeadInfo.getVersion() & 65535);
        new TwoIntWriter().write(writer, shortBeadInfo.getPrimary());
        new LongQuadWriter().write(writer, shortBeadInfo.getSecondary());
    }
}
