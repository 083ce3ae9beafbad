/*
 * Writes a positioned bitmap block record. After the header come the first index, four 16-bit
 * bounds, a second bounds value, two scales, a transform and the source bounds. Then come the
 * color usage, the bitmap rectangle and two 16-bit extents. The bitmap goes last through a
 * BitmapBlock anchored at the record's start, which reuses the rectangle and color usage just
 * written.
 */
package com.belvovio.metadata.internal.emf.recordwriters;

import com.belvovio.metadata.internal.imaging.core.engine.internal.binaryio.RecordOutput;
import com.belvovio.metadata.internal.c.a.s.internal.metafile2.EmfRecord;
import com.belvovio.metadata.internal.imaging.core.engine.internal.metafile2.PositionedBlockRecord;
import com.belvovio.metadata.internal.c.a.s.internal.imagerecords.BitmapBlock;
import com.belvovio.metadata.internal.c.a.s.internal.imagerecords.IntQuadWriter;
import com.belvovio.metadata.internal.c.a.s.internal.imagerecords.LongQuadWriter;
import com.belvovio.metadata.internal.imaging.core.engine.internal.recordio.RecordWriterBase;
import com.belvovio.metadata.internal.imaging.core.engine.internal.structwriters.BoundsWriter;

public class PositionedBlockWriter extends RecordWriterBase {
    @Override
    public boolean write(EmfRecord record, RecordOutput output) {
        // Taken before the header, so it is the offset of the record's first byte and the anchor
        // passed to BitmapBlock.
        long basePosition = output.getStream().getPosition();
        writeHeader(record, output);
        PositionedBlockRecord block = (PositionedBlockRecord)record;
        new IntQuadWriter().write(output, block.getFirstIndex());
        output.writeUInt16(block.getBoundsLeft());
        output.writeUInt16(block.getBoundsTop());
        output.writeUInt16(block.getBoundsRight());
        output.writeUInt16(block.getBoundsBottom());
        // Unlike the 16-bit bounds above it, this bounds value is written through LongQuadWriter.
        new LongQuadWriter().write(output, block.getBounds());
        output.writeUInt16(block.getScaleX());
        output.writeUInt16(block.getScaleY());
        new BoundsWriter().write(output, block.getTransform());
        new LongQuadWriter().write(output, block.getSourceBounds());
        output.writeUInt32(block.getColorUsage() & 0xffffffffL);
        output.writeUInt32(block.getBitmapLeft() & 0xffffffffL);
        output.writeUInt32(block.getBitmapTop() & 0xffffffffL);
        output.writeUInt32(block.getBitmapWidth() & 0xffffffffL);
        output.writeUInt32(block.getBitmapHeight() & 0xffffffffL);
        // The extents come after the bitmap rectangle and before the bitmap data.
        output.writeUInt16(block.getExtentX());
        output.writeUInt16(block.getExtentY());
        // Only the low 16 bits of the color usage are passed; for example, 0x00010008 gives 8.
        BitmapBlock payload = new BitmapBlock(basePosition, block.getBaseOffset(), block.getBitmapLeft(), block.getBitmapTop(), block.getBitmapWidth(), block.getBitmapHeight(), (int)(block.getColorUsage() & (long)65535));
        payload.writeBitmap(output, block.getBitmap());
        return true;
    }
}
