/*
 * Writes three leading 16-bit fields, then every pair through ShortPairWriter, then a trailing
 * 16-bit field.
 */
package com.belvovio.metadata.internal.c.a.s.internal.imagerecords;

import com.belvovio.metadata.internal.c.a.s.internal.common.RecordData;
import com.belvovio.metadata.internal.c.a.s.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.s.internal.records.Table;

public class TableWriter extends RecordWriter {
    public void write(BinaryWriter writer, RecordData recordData) {
        Table shortBeadArray = (Table) recordData;
        writer.writeUInt16(shortBeadArray.getField1() & 65535);
        writer.writeUInt16(shortBeadArray.getField2() & 65535);
        writer.writeUInt16(shortBeadArray.getField3() & 65535);
        // All pairs in the array are written. The pair count is not written, and the leading
        // fields are written as given rather than taken from the array length.
        for (int i = 0; i < shortBeadArray.getPairs().length; i++) {
            new ShortPairWriter().write(writer, shortBeadArray.getPairs()[i]);
        }
        writer.writeUInt16(shortBeadArray.getField4() & 65535);
    }
}
