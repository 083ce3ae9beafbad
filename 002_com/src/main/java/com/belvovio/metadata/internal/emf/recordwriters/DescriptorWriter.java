/*
 * Writes a pen record after the header. The body is the brush index, then the X and Y origins as
 * 32-bit values, then mode and style as 16-bit values. The pen object comes last, through
 * ObjectWriter. The order of the calls is the byte order of the output.
 */
package com.belvovio.metadata.internal.emf.recordwriters;

import com.belvovio.metadata.internal.imaging.core.engine.internal.binaryio.RecordOutput;
import com.belvovio.metadata.internal.c.a.s.internal.metafile2.EmfRecord;
import com.belvovio.metadata.internal.c.a.s.internal.metafile2.PenRecord;
import com.belvovio.metadata.internal.c.a.s.internal.imagerecords.IntQuadWriter;
import com.belvovio.metadata.internal.imaging.core.engine.internal.recordio.RecordWriterBase;
import com.belvovio.metadata.internal.imaging.core.engine.internal.structwriters.ObjectWriter;

public class DescriptorWriter extends RecordWriterBase {
    @Override
    public boolean write(EmfRecord record, RecordOutput output) {
        writeHeader(record, output);
        PenRecord penRecord = (PenRecord)record;
        new IntQuadWriter().write(output, penRecord.getBrush());
        // The origins are masked to their low 32 bits, so a negative origin is written as its
        // unsigned 32-bit form.
        output.writeUInt32(penRecord.getXOrigin() & 0xffffffffL);
        output.writeUInt32(penRecord.getYOrigin() & 0xffffffffL);
        output.writeUInt16(penRecord.getMode());
        output.writeUInt16(penRecord.getStyle());
        new ObjectWriter().write(output, penRecord.getPen());
        return true;
    }
}
