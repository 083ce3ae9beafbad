/*
 * Writes the header followed by the record's fill mode as one unsigned 32-bit value. Masking keeps
 * the low 32 bits, so -1 goes out as 4294967295.
 */
package com.belvovio.metadata.internal.emf.recordwriters;

import com.belvovio.metadata.internal.imaging.core.engine.internal.binaryio.RecordOutput;
import com.belvovio.metadata.internal.c.a.s.internal.metafile2.EmfRecord;
import com.belvovio.metadata.internal.c.a.s.internal.metafile2.PolyFillModeRecord;
import com.belvovio.metadata.internal.imaging.core.engine.internal.recordio.RecordWriterBase;

public class UnsignedValueWriter extends RecordWriterBase {
    @Override
    public boolean write(EmfRecord record, RecordOutput output) {
        writeHeader(record, output);
        output.writeUInt32(((PolyFillModeRecord)record).getFillMode() & 0xffffffffL);
        return true;
    }
}
