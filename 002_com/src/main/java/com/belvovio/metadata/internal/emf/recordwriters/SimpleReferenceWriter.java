/*
 * Writes the header and then the record's index through IntQuadWriter, which makes the smallest
 * body among these writers that carry an index. The record is cast to ReferenceRecord after the
 * header is already written.
 */
package com.belvovio.metadata.internal.emf.recordwriters;

import com.belvovio.metadata.internal.imaging.core.engine.internal.binaryio.RecordOutput;
import com.belvovio.metadata.internal.c.a.s.internal.metafile2.EmfRecord;
import com.belvovio.metadata.internal.imaging.core.engine.internal.metafile2.ReferenceRecord;
import com.belvovio.metadata.internal.c.a.s.internal.imagerecords.IntQuadWriter;
import com.belvovio.metadata.internal.imaging.core.engine.internal.recordio.RecordWriterBase;

public class SimpleReferenceWriter extends RecordWriterBase {
    @Override
    public boolean write(EmfRecord record, RecordOutput output) {
        writeHeader(record, output);
        ReferenceRecord referenceRecord = (ReferenceRecord)record;
        new IntQuadWriter().write(output, referenceRecord.getIndex());
        return true;
    }

}
