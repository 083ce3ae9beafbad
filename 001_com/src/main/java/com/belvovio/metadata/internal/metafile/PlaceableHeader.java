/*
 * Reads a fixed-layout placeable header from a binary reader, keeping a bounds rectangle, two
 * extents and two unit rates, and derives a pixel layout and per-axis values from them. readHeader
 * must run first, since the getters divide by the unit rates, which stay zero until read.
 */
package com.belvovio.metadata.internal.metafile;

import com.belvovio.metadata.internal.c.a.s.internal.conversion.ByteConverter;
import com.belvovio.metadata.internal.c.a.s.internal.drawing.Layout;
import com.belvovio.metadata.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.metadata.internal.c.a.s.internal.streams.BinaryReader;
import com.belvovio.metadata.internal.c.a.s.ms.System.MathUtil;

public class PlaceableHeader {
  private Rectangle2 transformMatrix = Rectangle2.EMPTY.duplicate();
  
  private Rectangle2 boundsMatrix = Rectangle2.EMPTY.duplicate();
  
  private int widthUnits;
  
  private int heightUnits;
  
  private int unitsPerInchX;
  
  private int unitsPerInchY;
  
  private long recordOffset;
  
  public final void readHeader(BinaryReader r) {
    r.readUInt32();
    // The second 32-bit value is the absolute offset the stream moves to once all fields are read,
    // so any bytes between the parsed fields and that offset are skipped.
    long dataOffset = r.readUInt32();
    Rectangle2.fromLTRB(r.readInt32(), r.readInt32(), r.readInt32(), r.readInt32()).copyTo(transformMatrix);
    Rectangle2.fromLTRB(r.readInt32(), r.readInt32(), r.readInt32(), r.readInt32()).copyTo(boundsMatrix);
    r.readUInt32();
    r.readUInt32();
    r.readUInt32();
    this.recordOffset = r.readUInt32();
    r.readInt16();
    r.readInt16();
    r.readUInt32();
    r.readUInt32();
    r.readUInt32();
    this.widthUnits = r.readInt32();
    this.heightUnits = r.readInt32();
    this.unitsPerInchX = r.readInt32();
    this.unitsPerInchY = r.readInt32();
    // continue right after the header
    r.getStream().setPosition(dataOffset & 0xFFFFFFFFL);
  }
  
  public final Layout getBounds() {
    // Left and top are converted as positions, and width and height as the right-minus-left and
    // bottom-minus-top spans, each through the same scaling.
    return new Layout(convertToPixels(this.boundsMatrix.getLeft(), this.widthUnits, this.unitsPerInchX), 
        convertToPixels(this.boundsMatrix.getTop(), this.heightUnits, this.unitsPerInchY), 
        convertToPixels(this.boundsMatrix.getRight() - this.boundsMatrix.getLeft(), this.widthUnits, this.unitsPerInchX), 
        convertToPixels(this.boundsMatrix.getBottom() - this.boundsMatrix.getTop(), this.heightUnits, this.unitsPerInchY));
  }
  
  private int convertToPixels(float value, int resolution, int unitsPerInch) {
    // The value is multiplied by the extent, divided by the rate times 100, rounded to int, then
    // passed to ByteConverter.toBits with 14. With value 1000, extent 96 and rate 10, 96000 / 1000
    // gives 96.
    return ByteConverter.toBits(MathUtil.roundToInt(value * resolution / (unitsPerInch * 100.0F)), 14);
  }
  
  public final float getWidthInches() {
    // With widthUnits 100 and unitsPerInchX 254, 254 / 25.4 is 10, so the result is 10.
    return (float)(this.widthUnits / (this.unitsPerInchX / 25.4D));
  }
  
  public final float getHeightInches() {
    return (float)(this.heightUnits / (this.unitsPerInchY / 25.4D));
  }
}
