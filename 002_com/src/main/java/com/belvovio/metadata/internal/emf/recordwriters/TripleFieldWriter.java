/*
 * Writes the header, three 32-bit fields and then, if present, a trailing byte array.
 */
package com.belvovio.metadata.internal.emf.recordwriters;

import com.belvovio.metadata.internal.imaging.core.engine.internal.binaryio.RecordOutput;
import com.belvovio.metadata.internal.c.a.s.internal.metafile2.EmfRecord;
import com.belvovio.metadata.internal.imaging.core.engine.internal.metafile2.TripleFieldRecord;
import com.belvovio.metadata.internal.imaging.core.engine.internal.recordio.RecordWriterBase;

public class TripleFieldWriter extends RecordWriterBase {
    @Override
    public boolean write(EmfRecord record, RecordOutput output) {
        writeHeader(record, output);
        // The record is wrapped in a new TripleFieldRecord instead of being cast.
        TripleFieldRecord fieldRecord = new TripleFieldRecord(record);
        output.writeUInt32(fieldRecord.getFirst() & 0xffffffffL);
        output.writeUInt32(fieldRecord.getSecond() & 0xffffffffL);
        output.writeUInt32(fieldRecord.getThird() & 0xffffffffL);
        // When getBytes returns null, the record ends after the third field.
        if (fieldRecord.getBytes() != null) {
            output.writeBytes(fieldRecord.getBytes());
        }

        return true;
    }
}
