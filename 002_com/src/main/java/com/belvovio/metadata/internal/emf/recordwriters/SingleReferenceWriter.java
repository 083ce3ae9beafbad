/*
 * Writes the header and then the record's reference through ReferenceWriter. The record is cast to
 * SingleReferenceRecord only after the header is out.
 */
package com.belvovio.metadata.internal.emf.recordwriters;

import com.belvovio.metadata.internal.imaging.core.engine.internal.binaryio.RecordOutput;
import com.belvovio.metadata.internal.c.a.s.internal.metafile2.EmfRecord;
import com.belvovio.metadata.internal.imaging.core.engine.internal.metafile2.SingleReferenceRecord;
import com.belvovio.metadata.internal.imaging.core.engine.internal.recordio.RecordWriterBase;
import com.belvovio.metadata.internal.imaging.core.engine.internal.structwriters.ReferenceWriter;

public class SingleReferenceWriter extends RecordWriterBase {
    @Override
    public boolean write(EmfRecord record, RecordOutput output) {
        writeHeader(record, output);
        new ReferenceWriter().write(output, ((SingleReferenceRecord)record).getReference());
        return true;
    }
}
