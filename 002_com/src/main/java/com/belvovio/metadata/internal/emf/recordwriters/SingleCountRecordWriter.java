/*
 * Writes the header followed by one 32-bit count. The mask turns a count of -1 into 4294967295
 * rather than rejecting it.
 */
package com.belvovio.metadata.internal.emf.recordwriters;

import com.belvovio.metadata.internal.imaging.core.engine.internal.binaryio.RecordOutput;
import com.belvovio.metadata.internal.imaging.core.engine.internal.metafile2.CountRecord;
import com.belvovio.metadata.internal.c.a.s.internal.metafile2.EmfRecord;
import com.belvovio.metadata.internal.imaging.core.engine.internal.recordio.RecordWriterBase;

public class SingleCountRecordWriter extends RecordWriterBase {
    @Override
    public boolean write(EmfRecord record, RecordOutput output) {
        writeHeader(record, output);
        output.writeUInt32(((CountRecord)record).getCount() & 0xffffffffL);
        return true;
    }
}
