/*
 * Writes the header, then the record's index, then a 32-bit count, then a descriptor object
 * through ObjectWriter. The cast to IndexedRecord throws ClassCastException for any other record
 * type.
 */
package com.belvovio.metadata.internal.emf.recordwriters;

import com.belvovio.metadata.internal.imaging.core.engine.internal.binaryio.RecordOutput;
import com.belvovio.metadata.internal.c.a.s.internal.metafile2.EmfRecord;
import com.belvovio.metadata.internal.imaging.core.engine.internal.metafile2.IndexedRecord;
import com.belvovio.metadata.internal.c.a.s.internal.imagerecords.IntQuadWriter;
import com.belvovio.metadata.internal.imaging.core.engine.internal.recordio.RecordWriterBase;
import com.belvovio.metadata.internal.imaging.core.engine.internal.structwriters.ObjectWriter;

public class ReferenceFieldWriter extends RecordWriterBase {
    @Override
    public boolean write(EmfRecord record, RecordOutput output) {
        writeHeader(record, output);
        IndexedRecord referenceField = (IndexedRecord)record;
        new IntQuadWriter().write(output, referenceField.getIndex());
        // The count is masked to its low 32 bits and written as given; the descriptor written next
        // does not depend on it here.
        output.writeUInt32(referenceField.getCount() & 0xffffffffL);
        new ObjectWriter().write(output, referenceField.getDescriptor());
        return true;
    }
}
