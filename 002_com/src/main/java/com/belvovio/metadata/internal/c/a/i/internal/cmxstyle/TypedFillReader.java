/*
 * Reads a fill's size, rotation, scale, flags and source (image specs or a fill style) into the
 * DrawingStyle of a FillRecord; the DrawingStyle is created on the record when first needed. The
 * fillType given to the constructor is written as the record's type by handleRecord, and
 * FillReader passes either 6 or 7. The unflagged body read uses the shorter layout and always
 * looks up image specs. A flag-1 read skips extra bytes and uses the image-spec table for fillType
 * 6 or the fill-style table for fillType 7. The three RecordCodec methods cast their object to
 * FillRecord, so any other type throws ClassCastException.
 */
package com.belvovio.metadata.internal.c.a.i.internal.cmxstyle;

import com.belvovio.metadata.internal.common.drawing.imaging.fileformats.cmx.objectmodel.FillStyle;
import com.belvovio.metadata.internal.common.drawing.imaging.fileformats.cmx.objectmodel.specs.ImageSpec;
import com.belvovio.metadata.internal.common.drawing.imaging.fileformats.cmx.objectmodel.styles.DrawingStyle;
import com.belvovio.metadata.internal.common.drawing.imaging.fileformats.cmx.objectmodel.styles.FillRecord;
import com.belvovio.metadata.internal.common.drawing.imaging.internal.binary.RecordReader;
import com.belvovio.metadata.internal.c.a.i.internal.cmxreadcontext.ReadContext;
import com.belvovio.metadata.internal.c.a.i.internal.cmxrecord.RecordCodec;
import com.belvovio.metadata.internal.common.drawing.imaging.internal.tables.ObjectTable;
import com.belvovio.metadata.internal.common.drawing.imaging.internal.tables.RecordTables;
import com.belvovio.metadata.internal.common.drawing.imaging.system.collections.Generic.ObjectList;

public class TypedFillReader implements RecordCodec {

  /**
   * Written as the record type by readFillWithType; in the flagged read it also selects which
   * table seriesId indexes.
   */
  private final int fillType;

  public TypedFillReader(int fillType) {
    this.fillType = fillType;
  }

  public final void readFillSimple(ReadContext context, FillRecord fillRecord) {
    readFillRecord(context, fillRecord);
  }

  public final void readFillIfFlag(ReadContext context, FillRecord fillRecord, byte flag,
      int fileOffset) {
    // Other flag values read nothing.
    if (flag == 1) {
      readFillDetailed(context, fillRecord);
    }
  }

  public final void readFillWithType(ReadContext context, FillRecord fillRecord, int fileOffset) {
    fillRecord.setType(fillType);
    context.getOutput().writeRecord(fillRecord);
  }

  private static void readFillRecord(ReadContext context, FillRecord fillRecord) {
    RecordReader r = context.getReader();
    int seriesId = r.readUInt16();
    int scaleXInt = r.readSignedInt();
    int scaleYInt = r.readSignedInt();
    // Sizes and rotation are stored in hundredths; for example, 1250 becomes 12.5f.
    float imageWidth = (r.readUInt16() & 0xFFFF) * 0.01f;
    float imageHeight = (r.readUInt16() & 0xFFFF) * 0.01f;
    float rotation = (r.readUInt16() & 0xFFFF) * 0.01f;
    int flags = r.readUInt16();
    // Flag mask 4 marks absolute size, mask 1 sets fill mode and mask 2 the closed state; for
    // example, flags 5 gives absolute size, fill mode 1 and not closed.
    boolean asRect = (flags & 0xFFFF & 4) > 0;
    float scaleX;
    float scaleY;
    // For absolute sizes the scale integers are taken as hundredths; otherwise readScaled converts
    // them, with 1 here and 2 in the flagged layout.
    if (asRect) {
      scaleX = scaleXInt * 0.01f;
      scaleY = scaleYInt * 0.01f;
    } else {
      scaleX = r.readScaled(scaleXInt, 1);
      scaleY = r.readScaled(scaleYInt, 1);
    }
    r.skipPadding();

    DrawingStyle drawingStyle = getFillSpec(fillRecord);
    RecordTables objects = context.getObjects();
    ObjectTable imageSpecs = objects.getImageSpecs();
    // The lookup is skipped when the table is absent or has no entry for seriesId, which leaves
    // any earlier image specs in place.
    if (imageSpecs != null && imageSpecs.getItem(seriesId & 0xFFFF) != null) {
      drawingStyle.setImageSpecs((ImageSpec[])
          ((ObjectList) imageSpecs.getItem(seriesId & 0xFFFF)).toArray(new ImageSpec[0]));
    }

    drawingStyle.setWidth(imageWidth);
    drawingStyle.setHeight(imageHeight);
    drawingStyle.setRotation(rotation);
    drawingStyle.setScaleX(scaleX);
    drawingStyle.setScaleY(scaleY);
    drawingStyle.setAbsolute(asRect);
    drawingStyle.setFillMode((flags & 0xFFFF & 1) > 0 ? 1 : 0);
    drawingStyle.setClosed((flags & 0xFFFF & 2) > 0);
  }

  /**
   * This layout differs from readFillRecord by three skipped bytes after seriesId and one skipped
   * byte after the flags.
   */
  private void readFillDetailed(ReadContext context, FillRecord fill) {
    RecordReader r = context.getReader();
    int seriesId = r.readUInt16();
    context.getStream().seek(3, 1);
    int scaleXInt = r.readSignedInt();
    int scaleYInt = r.readSignedInt();
    float imageWidth = (r.readUInt16() & 0xFFFF) * 0.01f;
    float imageHeight = (r.readUInt16() & 0xFFFF) * 0.01f;
    float rotation = (r.readUInt16() & 0xFFFF) * 0.01f;
    int flags = r.readUInt16();
    context.getStream().seek(1, 1);
    boolean isAbsoluteSize = (flags & 0xFFFF & 4) > 0;
    float scaleX;
    float scaleY;
    if (isAbsoluteSize) {
      scaleX = scaleXInt * 0.01f;
      scaleY = scaleYInt * 0.01f;
    } else {
      scaleX = r.readScaled(scaleXInt, 2);
      scaleY = r.readScaled(scaleYInt, 2);
    }
    r.skipPadding();

    DrawingStyle drawingStyle = getFillSpec(fill);
    RecordTables objects = context.getObjects();
    // For fillType values other than 6 and 7 no source is attached, but the size, rotation and
    // flag fields are still set.
    if (fillType == 6) {
      ObjectTable imageSpecs = objects.getImageSpecs();
      if (imageSpecs.getItem(seriesId & 0xFFFF) != null) {
        drawingStyle.setImageSpecs((ImageSpec[])
            ((ObjectList) imageSpecs.getItem(seriesId & 0xFFFF)).toArray(new ImageSpec[0]));
      }
    } else if (fillType == 7) {
      // Here seriesId indexes the fill-style table instead of the image specs.
      FillStyle fillStyle = (FillStyle) objects.getFillStyles().getItem(seriesId & 0xFFFF);
      drawingStyle.setFillStyle(fillStyle);
    }

    drawingStyle.setWidth(imageWidth);
    drawingStyle.setHeight(imageHeight);
    drawingStyle.setRotation(rotation);
    drawingStyle.setScaleX(scaleX);
    drawingStyle.setScaleY(scaleY);
    drawingStyle.setAbsolute(isAbsoluteSize);
    drawingStyle.setFillMode((flags & 0xFFFF & 1) > 0 ? 1 : 0);
    drawingStyle.setClosed((flags & 0xFFFF & 2) > 0);
  }

  /**
   * Creates and attaches the DrawingStyle on first use, so repeated reads on one record overwrite
   * fields of the same object.
   */
  private static DrawingStyle getFillSpec(FillRecord fillRecord) {
    DrawingStyle drawingStyle = fillRecord.getDrawingStyle();
    if (drawingStyle == null) {
      fillRecord.setDrawingStyle(drawingStyle = new DrawingStyle());
    }
    return drawingStyle;
  }

  /**
   * This method and the two below only cast to FillRecord and forward to the public methods above.
   */
  @Override
  public void handleRecord(ReadContext context, Object o, int fileOffset) {
    readFillWithType(context, (FillRecord) o, fileOffset);
  }

  @Override
  public void handleRecordFlagged(ReadContext context, Object o, byte flag, int fileOffset) {
    readFillIfFlag(context, (FillRecord) o, flag, fileOffset);
  }

  @Override
  public void handleRecordBody(ReadContext context, Object o) {
    readFillSimple(context, (FillRecord) o);
  }
}
