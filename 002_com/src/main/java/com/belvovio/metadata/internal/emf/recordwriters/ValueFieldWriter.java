/*
 * Writes the header, then the getIhPen value as an unsigned 32-bit number, then the pen structure
 * from getLogPen through LogPenWriter. The cast to PenRecord2 throws ClassCastException for other
 * record types.
 */
package com.belvovio.metadata.internal.emf.recordwriters;

import com.belvovio.metadata.internal.imaging.core.engine.internal.binaryio.RecordOutput;
import com.belvovio.metadata.internal.c.a.s.internal.metafile2.EmfRecord;
import com.belvovio.metadata.internal.c.a.s.internal.metafile2.PenRecord2;
import com.belvovio.metadata.internal.imaging.core.engine.internal.recordio.RecordWriterBase;
import com.belvovio.metadata.internal.imaging.core.engine.internal.structwriters.LogPenWriter;

public class ValueFieldWriter extends RecordWriterBase {
    @Override
    public boolean write(EmfRecord record, RecordOutput writer) {
        writeHeader(record, writer);
        PenRecord2 pen = (PenRecord2)record;
        writer.writeUInt32(pen.getIhPen() & 0xffffffffL);
        new LogPenWriter().write(writer, pen.getLogPen());
        return true;
    }
}
