/*
 * Writes the header followed by a single value through DualLongWriter. The record is cast to
 * DualLongRecord, so any other record type throws ClassCastException before anything follows the
 * header.
 */
package com.belvovio.metadata.internal.emf.recordwriters;

import com.belvovio.metadata.internal.imaging.core.engine.internal.binaryio.RecordOutput;
import com.belvovio.metadata.internal.imaging.core.engine.internal.metafile2.DualLongRecord;
import com.belvovio.metadata.internal.c.a.s.internal.metafile2.EmfRecord;
import com.belvovio.metadata.internal.c.a.s.internal.imagerecords.DualLongWriter;
import com.belvovio.metadata.internal.imaging.core.engine.internal.recordio.RecordWriterBase;

public class ReferenceRecordWriter extends RecordWriterBase {
    @Override
    public boolean write(EmfRecord record, RecordOutput output) {
        writeHeader(record, output);
        new DualLongWriter().write(output, ((DualLongRecord)record).getLongValue());
        return true;
    }
}
