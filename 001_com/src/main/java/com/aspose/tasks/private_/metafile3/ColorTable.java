/*
 * Reads a color table of a 16-bit version, an unsigned 16-bit count and 4-byte colors, returning
 * the bytes consumed.
 */
package com.aspose.tasks.private_.metafile3;

import com.aspose.tasks.private_.io.ByteReader;

import java.awt.Color;

public final class ColorTable
{
  int version;

  Color[] colors;

  public int readColors(byte[] data, int offset)
  {
    int startOffset = offset;

    version = ByteReader.readInt16(data, offset);

    offset += 2;
    int count = ByteReader.readInt16(data, offset) & 0xFFFF;

    offset += 2;
    // Caps the count to the whole colors left, e.g. count 10 with 22 bytes remaining keeps 5.
    count = Math.min(count, Math.max(0, (data.length - offset) / 4));
    colors = new Color[count];
    for (int i = 0; i < count; i++) {
      colors[i] = ByteReader.readColor(data, offset);
      offset += 4;
    }
    return offset - startOffset;
  }
}
