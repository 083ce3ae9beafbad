/*
 * Writes a bitmap record without an index. After the header come a first value, the color usage
 * and the four bitmap rectangle fields, all as 32-bit values. The bitmap follows through a
 * BitmapBlock anchored at the record's start, and that block is given the same rectangle and color
 * usage.
 */
package com.belvovio.metadata.internal.emf.recordwriters;

import com.belvovio.metadata.internal.imaging.core.engine.internal.binaryio.RecordOutput;
import com.belvovio.metadata.internal.c.a.s.internal.metafile2.EmfRecord;
import com.belvovio.metadata.internal.imaging.core.engine.internal.metafile2.OffsetBlockRecord;
import com.belvovio.metadata.internal.c.a.s.internal.imagerecords.BitmapBlock;
import com.belvovio.metadata.internal.imaging.core.engine.internal.recordio.RecordWriterBase;

public class OffsetBlockWriter extends RecordWriterBase {
    @Override
    public boolean write(EmfRecord record, RecordOutput output) {
        // Read before the header is written, so this is the record's starting offset; BitmapBlock
        // takes it as its first argument.
        long basePosition = output.getStream().getPosition();
        writeHeader(record, output);
        OffsetBlockRecord block = (OffsetBlockRecord)record;
        output.writeUInt32(block.getFirstValue() & 0xffffffffL);
        output.writeUInt32(block.getColorUsage() & 0xffffffffL);
        output.writeUInt32(block.getBitmapLeft() & 0xffffffffL);
        output.writeUInt32(block.getBitmapTop() & 0xffffffffL);
        output.writeUInt32(block.getBitmapWidth() & 0xffffffffL);
        output.writeUInt32(block.getBitmapHeight() & 0xffffffffL);
        // Left, top, width and height match the fields just written. Only the low 16 bits of the
        // color usage are passed, so 0x00020001 becomes 1.
        BitmapBlock payload = new BitmapBlock(basePosition, block.getBaseOffset(), block.getBitmapLeft(), block.getBitmapTop(), block.getBitmapWidth(), block.getBitmapHeight(), (int)(block.getColorUsage() & (long)65535));
        payload.writeBitmap(output, block.getBitmap());
        return true;
    }
}
