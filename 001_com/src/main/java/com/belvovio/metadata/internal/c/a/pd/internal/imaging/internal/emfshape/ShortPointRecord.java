/*
 * Shared base for records made of a bounding rectangle, a point count and that many 4-byte short
 * points. read, getSize and write share this layout, while subclasses add the type code and
 * rendering.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emfshape;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary.ByteConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emfrecords.MetafileRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exceptions.ImagingException;

import java.awt.Point;
import java.awt.Rectangle;
import java.io.IOException;

public abstract class ShortPointRecord extends MetafileRecord {
  Rectangle bounds;
  Point[] points;

  @Override
  public void read(byte[] data, int startIndex, int recordSize)
      throws ImagingException, IOException {
    bounds = ByteConverter.readRectangle(data, startIndex);
    startIndex += 16;
    final int count = ByteConverter.readInt(data, startIndex);
    startIndex += 4;
    // At 4 bytes per point after the 20-byte header, a 36-byte record allows at most (36 - 20) / 4
    // = 4 points; negative or larger counts fail before allocation.
    if (count < 0 || count > (recordSize - 20) / 4) {
      throw new IOException("Error reading points");
    }

    points = new Point[count];
    for (int i = 0; i < count; i++, startIndex += 4) {
      points[i] = ByteConverter.readShortPoint(data, startIndex);
    }
  }

  @Override
  public int getSize() {
    final int count = points == null ? 0 : points.length;
    return 20 + count * 4;
  }

  @Override
  public int write(byte[] data, int startIndex) {
    // A null array writes a zero count and no points, matching the 20-byte size getSize reports.
    final int count = points == null ? 0 : points.length;
    ByteConverter.writeRectangle(data, startIndex, bounds);
    startIndex += 16;
    ByteConverter.writeInt(data, startIndex, count);
    startIndex += 4;
    for (int i = 0; i < count; i++, startIndex += 4) {
      ByteConverter.writeShortPoint(data, startIndex, points[i]);
    }

    return startIndex;
  }
}
