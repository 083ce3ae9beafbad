/*
 * Writes an indexed block record. The body is the header, index, flags and two objects converted
 * to 32-bit values, followed by a nested structure. The nested structure is written by a
 * PositionedWriter tied to the stream position where this record begins.
 */
package com.belvovio.metadata.internal.emf.recordwriters;

import com.belvovio.metadata.internal.imaging.core.engine.internal.binaryio.RecordOutput;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.metafile2.EmfRecord;
import com.belvovio.metadata.internal.imaging.core.engine.internal.metafile2.IndexedBlockRecord;
import com.belvovio.metadata.internal.c.a.s.internal.imagerecords.IntQuadWriter;
import com.belvovio.metadata.internal.imaging.core.engine.internal.recordio.RecordWriterBase;
import com.belvovio.metadata.internal.imaging.core.engine.internal.structwriters.PositionedWriter;

public class IndexedBlockWriter extends RecordWriterBase {
    @Override
    public boolean write(EmfRecord record, RecordOutput output) {
        // This position is read before the header, so it marks the record's first byte and becomes
        // the anchor passed to PositionedWriter.
        long basePosition = output.getStream().getPosition();
        writeHeader(record, output);
        IndexedBlockRecord block = (IndexedBlockRecord)record;
        new IntQuadWriter().write(output, block.getIndex());
        output.writeUInt32(block.getFlags() & 0xffffffffL);
        // Both objects go through TypeConverter.toUInt32 with the same second argument, 13, rather
        // than through the plain mask used for the flags.
        output.writeUInt32(TypeConverter.toUInt32(block.getFirstObject(), 13));
        output.writeUInt32(TypeConverter.toUInt32(block.getSecondObject(), 13));
        (new PositionedWriter(basePosition, true)).write(output, block.getNested());
        return true;
    }
}
