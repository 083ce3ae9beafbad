/*
 * Writes a styled path as a DefineShape4 tag inside a TagBlock, with one fill style and one line
 * style followed by the path's shape records. The bounds come from ShapeAdapter, a missing fill
 * becomes a transparent brush and a missing pen an empty-colour pen of width 1. TransformWriter
 * supplies the bits before and after the records.
 */
package com.belvovio.metadata.internal.swf.writer;

import com.belvovio.metadata.internal.c.a.pd.internal.xml.AlignmentHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.foundation.drawing.Brush;
import com.belvovio.metadata.internal.foundation.drawing.Brush2;
import com.belvovio.metadata.internal.foundation.drawing.DrColor;
import com.belvovio.metadata.internal.foundation.drawing.Pen;
import com.belvovio.metadata.internal.foundation.rendering.PathNode;

/**
 * Emits DefineShape4 tags for styled paths.
 */
public class StyledShapeWriter extends TagWriter {
  public StyledShapeWriter(SwfWriter writer) {
    super(writer);
  }

  /**
   * Writes a DefineShape4 tag for the styled path.
   *
   * @param styledPath styled path
   * @param shapeId shape id
   */
  public void writeStyledShape(PathNode styledPath, short shapeId) {
    TagBlock block = new TagBlock(this.writer());
    block.beginTag();
    this.bits().writeShort(shapeId);
    RectangleF2 bounds = ShapeAdapter.adapt(styledPath).getBounds();
    // The same rounded rectangle is written twice, once for each bounds field; unlike the text
    // writer, no twentieths conversion is applied here.
    this.bits().writeRect(AlignmentHelper.roundValue(bounds.getLeft()), AlignmentHelper.roundValue(bounds.getTop()), AlignmentHelper.roundValue(bounds.getRight()), AlignmentHelper.roundValue(bounds.getBottom()));
    this.bits().writeRect(AlignmentHelper.roundValue(bounds.getLeft()), AlignmentHelper.roundValue(bounds.getTop()), AlignmentHelper.roundValue(bounds.getRight()), AlignmentHelper.roundValue(bounds.getBottom()));
    this.bits().writeBits(0, 5, false);
    this.bits().writeBits(0, 1, false);
    this.bits().writeBits(0, 1, false);
    this.bits().writeBits(0, 1, false);
    // A fill that is absent, or that FillChecker does not find visible, is replaced, so a fill
    // style is always written.
    Brush2 fill = styledPath.getFill() != null && FillChecker.hasVisibleFill(styledPath) ?
            styledPath.getFill() : new Brush(DrColor.TRANSPARENT);
    FillStyleWriter fillStyleWriter = new FillStyleWriter(this.writer());
    fillStyleWriter.writeFill(fill);
    Pen pen = styledPath.getLine() != null ? styledPath.getLine() : new Pen(DrColor.EMPTY, 1.0f);
    LineStyleWriter lineStyleWriter = new LineStyleWriter(this.writer());
    lineStyleWriter.writeLine(pen);
    // Two 4-bit fields, each holding 1, follow the styles and together fill one byte.
    this.bits().writeBits(1, 4, false);
    this.bits().writeBits(1, 4, false);
    TransformWriter transformWriter = new TransformWriter(this.writer());
    transformWriter.writeNoScale();
    transformWriter.writeNoRotate();
    ShapeRecordWriter shapeRecordWriter = new ShapeRecordWriter(this.writer());
    shapeRecordWriter.writeRecords(styledPath);
    // Written after the records, so the record stream ends with a cleared flag and five zero bits.
    transformWriter.writeIdentity();
    block.endTag(TagCode.DefineShape4);
  }

}
