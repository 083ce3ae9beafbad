/*
 * Writes a glyph run as a DefineText tag framed by TagBlock, whose endTag patches the length once
 * the body is complete. Each character is mapped to a glyph index and an advance through the
 * GlyphMapper for the run's font. The largest values set one bit width shared by all entries, and
 * the glyphs are written in records of at most 255.
 */
package com.belvovio.metadata.internal.swf.writer;

import com.belvovio.metadata.internal.c.a.pd.internal.fonttable2.FontDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.UnitConverter;
import com.belvovio.metadata.internal.foundation.drawing.Matrix2;
import com.belvovio.metadata.internal.foundation.rendering.GlyphRun;

/**
 * Emits DefineText tags for glyph runs.
 */
public class DefineShapeWriter extends TagWriter {
  public DefineShapeWriter(SwfWriter writer) {
    super(writer);
  }

  /**
   * Writes a DefineText tag for the glyph run.
   *
   * @param run glyph run
   * @param shapeId shape id
   */
  public void writeShape(GlyphRun run, short shapeId) {
    TagBlock block = new TagBlock(this.writer());
    block.beginTag();
    this.bits().writeShort(shapeId);
    this.bits().writeRect(UnitConverter.twentiethsRounded(run.getBounds().getLeft()), UnitConverter.twentiethsRounded(run.getBounds().getTop()), UnitConverter.twentiethsRounded(run.getBounds().getRight()), UnitConverter.twentiethsRounded(run.getBounds().getBottom()));
    Matrix2 mat = new Matrix2();
    mat.setTranslation(UnitConverter.twentiethsRounded(run.getMatrix().getOffsetX()), UnitConverter.twentiethsRounded(run.getMatrix().getOffsetY()), 0);
    this.bits().writeMatrix(mat);
    FontDescriptor descriptor = run.getFont().getDescriptor();
    GlyphMapper mapper = this.writer().glyphMapper(descriptor);
    int[] indicies = new int[run.getText().length()];
    int[] advances = new int[run.getText().length()];
    for (int i = 0; i < run.getText().length(); i++){
      indicies[i] = mapper.glyphIndex(run.getText().charAt(i));
      advances[i] = mapper.advance(run.getText().charAt(i), run.getFont().getSize());
    }

    // Both widths are computed over the whole run, so every record uses the same field sizes and
    // the widths are written only once, before the first record.
    int glyphBits = BitCounter.bitsFor(indicies);
    int advanceBits = BitCounter.bitsFor(advances);
    this.bits().writeByte((byte)glyphBits & 0xff);
    this.bits().writeByte((byte)advanceBits & 0xff);
    // The glyph count is stored in a single byte, so a longer run is split into several text
    // records of at most 255 glyphs each, each record starting on a byte boundary.
    int start = 0;
    do {
      // With 600 glyphs the records hold 255, 255 and 90; an empty run still gets one record with
      // a count of 0 because the loop is a do-while.
      int count = Math.min(255, indicies.length - start);
      // Padding applies from the second record on, when the previous record held exactly 255
      // glyphs: with 5 glyph bits and 6 advance bits it used 2805 bits, 2805 % 8 = 5, so 3 zero
      // bits are written.
      int pad = start == 0 ? 0 : (8 - (255 * (glyphBits + advanceBits)) % 8) % 8;
      if (pad > 0) {
        this.bits().writeBits(0, pad, false);
      }
      this.bits().writeBits(1, 1, false);
      this.bits().writeBits(0, 3, false);
      this.bits().writeBits(1, 1, false);
      this.bits().writeBits(1, 1, false);
      this.bits().writeBits(0, 1, false);
      this.bits().writeBits(0, 1, false);
      short swfId = this.writer().fontId(descriptor);
      this.bits().writeShort(swfId);
      this.bits().writeByte(run.getFillIndex());
      this.bits().writeShort((short)UnitConverter.twentiethsRounded(run.getFont().getSize()));
      this.bits().writeByte((byte)count & 0xff);
      for (int i = start; i < start + count; i++) {
        this.bits().writeBits(indicies[i], glyphBits, false);
        this.bits().writeSignedBits(advances[i], advanceBits, false);
      }
      start += count;
    } while (start < indicies.length);

    // A zero byte after the last record ends the record list.
    this.bits().writeBits(0, 8, false);
    this.bits().finish();
    block.endTag(TagCode.DefineText);
  }

}
