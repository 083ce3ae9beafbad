/*
 * Writes the header and then the two members of the record's pair as 16-bit values, first before
 * second.
 */
package com.belvovio.metadata.internal.emf.recordwriters;

import com.belvovio.metadata.internal.imaging.core.engine.internal.binaryio.RecordOutput;
import com.belvovio.metadata.internal.c.a.s.internal.metafile2.EmfRecord;
import com.belvovio.metadata.internal.imaging.core.engine.internal.metafile2.PairRecord;
import com.belvovio.metadata.internal.imaging.core.engine.internal.recordio.RecordWriterBase;

public class PairWriter extends RecordWriterBase {
    @Override
    public boolean write(EmfRecord record, RecordOutput output) {
        writeHeader(record, output);
        PairRecord pairRecord = (PairRecord)record;
        // getPair is called separately for each member, so both values come from whatever the
        // record returns on each call.
        output.writeUInt16(pairRecord.getPair().getFirst());
        output.writeUInt16(pairRecord.getPair().getSecond());
        return true;
    }
}
