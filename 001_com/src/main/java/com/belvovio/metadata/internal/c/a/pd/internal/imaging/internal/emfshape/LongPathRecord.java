/*
 * Reads, sizes and writes a path record whose points are stored as 8-byte long points, followed by
 * one type byte per point. PathRecord turns the two parallel arrays into a shape when rendering.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emfshape;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary.ByteConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exceptions.ImagingException;

import java.awt.Point;
import java.io.IOException;

public final class LongPathRecord extends PathRecord {
  @Override
  public void read(byte[] data, int startIndex, int recordSize)
      throws ImagingException, IOException {
    bounds = ByteConverter.readRectangle(data, startIndex);
    startIndex += 16;
    int count = ByteConverter.readInt(data, startIndex);
    startIndex += 4;
    // Each point costs 9 bytes (8 for coordinates, 1 for its type) after the 20-byte header, so a
    // 65-byte record allows at most (65 - 20) / 9 = 5 points; a negative or larger count is
    // rejected before any array is allocated.
    if (count < 0 || count > (recordSize - 20) / 9) {
      throw new IOException("Error reading points");
    }

    this.types = new byte[count];
    this.points = new Point[count];
    for (int i = 0; i < count; i++, startIndex += 8) {
      this.points[i] = ByteConverter.readLongPoint(data, startIndex);
    }

    // Type bytes follow all of the point data rather than being interleaved with it.
    for (int i = 0; i < count; i++, startIndex++) {
      this.types[i] = data[startIndex];
    }
  }

  @Override
  public int getType() {
    return 56;
  }

  @Override
  public int getSize() {
    final int count = points == null ? 0 : points.length;
    // Three points give 20 + 24 + 3 = 47 bytes, which is how far write advances past its start
    // index.
    return 20 + count * 8 + count * 1;
  }

  @Override
  public int write(byte[] data, int startIndex) {
    ByteConverter.writeRectangle(data, startIndex, bounds);
    startIndex += 16;
    final int count = points == null ? 0 : points.length;
    ByteConverter.writeInt(data, startIndex, count);
    startIndex += 4;
    for (int i = 0; i < count; i++, startIndex += 8) {
      ByteConverter.writeLongPoint(data, startIndex, points[i]);
    }

    for (int i = 0; i < count; i++, startIndex++) {
      data[startIndex] = types[i];
    }

    return startIndex;
  }
}
