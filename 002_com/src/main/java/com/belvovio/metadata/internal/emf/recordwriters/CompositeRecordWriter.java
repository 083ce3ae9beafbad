/*
 * Writes a pen-style record in a fixed order. The order is: header, brush index, every dash entry,
 * four 16-bit coordinates, bounds, color and a run of 32-bit fields, then two bitmap blocks for
 * the start and end caps. Both blocks are anchored at the stream position where the record starts.
 * Each is built from values that were already written in the fixed part, so the bitmap parameters
 * match the fields before them. No dash count is written by this method.
 */
package com.belvovio.metadata.internal.emf.recordwriters;

import com.belvovio.metadata.internal.imaging.core.engine.internal.binaryio.RecordOutput;
import com.belvovio.metadata.internal.c.a.s.internal.metafile2.EmfRecord;
import com.belvovio.metadata.internal.c.a.s.internal.metafile2.PenStyle;
import com.belvovio.metadata.internal.c.a.s.internal.imagerecords.BitmapBlock;
import com.belvovio.metadata.internal.c.a.s.internal.imagerecords.DualLongWriter;
import com.belvovio.metadata.internal.c.a.s.internal.imagerecords.IntQuadWriter;
import com.belvovio.metadata.internal.c.a.s.internal.imagerecords.LongQuadWriter;
import com.belvovio.metadata.internal.imaging.core.engine.internal.primitives.DashEntry;
import com.belvovio.metadata.internal.imaging.core.engine.internal.recordio.RecordWriterBase;
import com.belvovio.metadata.internal.imaging.core.engine.internal.structwriters.BoundsWriter;

public class CompositeRecordWriter extends RecordWriterBase {
  @Override
  public boolean write(EmfRecord record, RecordOutput output) {
    // This position is taken before the header is written, so it is the offset where this record
    // begins; both BitmapBlock instances receive it.
    long basePosition = output.getStream().getPosition();
    writeHeader(record, output);
    PenStyle penStyle = (PenStyle) record;
    new IntQuadWriter().write(output, penStyle.getBrush());
    DashEntry[] entries = penStyle.getDashes();
    // One DualLongWriter call per entry, in array order; an empty array adds nothing between the
    // brush index and the coordinates.
    for (DashEntry entry : entries)
      new DualLongWriter().write(output, entry);

    output.writeUInt16(penStyle.getSourceX());
    output.writeUInt16(penStyle.getSourceY());
    output.writeUInt16(penStyle.getDestX());
    output.writeUInt16(penStyle.getDestY());
    new BoundsWriter().write(output, penStyle.getStringFormat());
    new LongQuadWriter().write(output, penStyle.getColor());
    output.writeUInt32(penStyle.getDataSize() & 0xffffffffL);
    output.writeUInt32(penStyle.getFlags() & 0xffffffffL);
    output.writeUInt32(penStyle.getWidth() & 0xffffffffL);
    output.writeUInt32(penStyle.getHeight() & 0xffffffffL);
    output.writeUInt32(penStyle.getLineWidth() & 0xffffffffL);
    output.writeUInt16(penStyle.getMode());
    output.writeUInt16(penStyle.getKind());
    output.writeUInt32(penStyle.getStartOffset() & 0xffffffffL);
    output.writeUInt32(penStyle.getEndOffset() & 0xffffffffL);
    output.writeUInt32(penStyle.getDashOffset() & 0xffffffffL);
    output.writeUInt32(penStyle.getMiterLimit() & 0xffffffffL);
    output.writeUInt32(penStyle.getTime() & 0xffffffffL);
    // Only the low 16 bits of the data size reach the block; for example, a data size of
    // 0x00012345 is passed as 0x2345.
    BitmapBlock payload = new BitmapBlock(basePosition,
      penStyle.getBaseOffset(), penStyle.getFlags(),
      penStyle.getWidth(), penStyle.getHeight(), penStyle.getLineWidth(), (int)(penStyle.getDataSize() & 0xffff));
    // The start-cap block goes out before the end-cap block, right after the last fixed field.
    payload.writeBitmap(output, penStyle.getStartCap());

    // The second block keeps the same base position and base offset. In the slots the first block
    // filled with flags, width, height and line width, it takes the end offset, dash offset, miter
    // limit and time. Its last argument is the low 16 bits of the start offset.
    payload = new BitmapBlock(basePosition,
      penStyle.getBaseOffset(), penStyle.getEndOffset(),
      penStyle.getDashOffset(), penStyle.getMiterLimit(),
      penStyle.getTime(), (int)(penStyle.getStartOffset() & 0xffff));
    payload.writeBitmap(output, penStyle.getEndCap());

    return true;
  }
}
