/*
 * Writes the header, then the record's index through IntQuadWriter, then two values through
 * DualLongWriter, first before second. Each value gets its own writer instance. The cast to
 * TripleReferenceRecord throws ClassCastException for any other record type.
 */
package com.belvovio.metadata.internal.emf.recordwriters;

import com.belvovio.metadata.internal.imaging.core.engine.internal.binaryio.RecordOutput;
import com.belvovio.metadata.internal.c.a.s.internal.metafile2.EmfRecord;
import com.belvovio.metadata.internal.imaging.core.engine.internal.metafile2.TripleReferenceRecord;
import com.belvovio.metadata.internal.c.a.s.internal.imagerecords.DualLongWriter;
import com.belvovio.metadata.internal.c.a.s.internal.imagerecords.IntQuadWriter;
import com.belvovio.metadata.internal.imaging.core.engine.internal.recordio.RecordWriterBase;

public class TripleReferenceWriter extends RecordWriterBase {
    @Override
    public boolean write(EmfRecord record, RecordOutput output) {
        writeHeader(record, output);
        TripleReferenceRecord tripleReferenceRecord = (TripleReferenceRecord)record;
        new IntQuadWriter().write(output, tripleReferenceRecord.getIndex());
        new DualLongWriter().write(output, tripleReferenceRecord.getFirstLong());
        new DualLongWriter().write(output, tripleReferenceRecord.getSecondLong());
        return true;
    }
}
