/*
 * Writes an extended bitmap block record. After the header come the index, four 16-bit bounds and
 * a code looked up in CodeTables. Then come two 16-bit scales, a transform, the source bounds, the
 * color usage and the bitmap rectangle. The bitmap itself goes last, through a BitmapBlock
 * anchored at the record's start position. That block receives the same rectangle and color usage
 * just written, so those fields and the bitmap stay consistent.
 */
package com.belvovio.metadata.internal.emf.recordwriters;

import com.belvovio.metadata.internal.imaging.core.engine.internal.binaryio.RecordOutput;
import com.belvovio.metadata.internal.encoding.internal.tables.CodeTables;
import com.belvovio.metadata.internal.c.a.s.internal.metafile2.EmfRecord;
import com.belvovio.metadata.internal.imaging.core.engine.internal.metafile2.ExtendedBlockRecord;
import com.belvovio.metadata.internal.c.a.s.internal.imagerecords.BitmapBlock;
import com.belvovio.metadata.internal.c.a.s.internal.imagerecords.IntQuadWriter;
import com.belvovio.metadata.internal.c.a.s.internal.imagerecords.LongQuadWriter;
import com.belvovio.metadata.internal.imaging.core.engine.internal.recordio.RecordWriterBase;
import com.belvovio.metadata.internal.imaging.core.engine.internal.structwriters.BoundsWriter;

public class ExtendedBlockWriter extends RecordWriterBase {
    @Override
    public boolean write(EmfRecord record, RecordOutput output) {
        // This position is captured before the header, which makes it the offset of the record's
        // first byte; BitmapBlock needs it.
        long basePosition = output.getStream().getPosition();
        writeHeader(record, output);
        ExtendedBlockRecord block = (ExtendedBlockRecord)record;
        new IntQuadWriter().write(output, block.getIndex());
        output.writeUInt16(block.getBoundsLeft());
        output.writeUInt16(block.getBoundsTop());
        output.writeUInt16(block.getBoundsRight());
        output.writeUInt16(block.getBoundsBottom());
        // The value written is the code CodeTables returns for the record's code index, not the
        // index itself.
        output.writeUInt32(CodeTables.getCodeByIndex(block.getCodeIndex()) & 0xffffffffL);
        output.writeUInt16(block.getScaleX());
        output.writeUInt16(block.getScaleY());
        new BoundsWriter().write(output, block.getTransform());
        new LongQuadWriter().write(output, block.getSourceBounds());
        output.writeUInt32(block.getColorUsage() & 0xffffffffL);
        output.writeUInt32(block.getBitmapLeft() & 0xffffffffL);
        output.writeUInt32(block.getBitmapTop() & 0xffffffffL);
        output.writeUInt32(block.getBitmapWidth() & 0xffffffffL);
        output.writeUInt32(block.getBitmapHeight() & 0xffffffffL);
        // The rectangle arguments repeat the four fields written just above. Only the low 16 bits
        // of the color usage are passed; for example, 0x00010002 becomes 2.
        BitmapBlock payload = new BitmapBlock(basePosition, block.getBaseOffset(), block.getBitmapLeft(), block.getBitmapTop(), block.getBitmapWidth(), block.getBitmapHeight(), (int)(block.getColorUsage() & (long)65535));
        payload.writeBitmap(output, block.getBitmap());
        return true;
    }
}
