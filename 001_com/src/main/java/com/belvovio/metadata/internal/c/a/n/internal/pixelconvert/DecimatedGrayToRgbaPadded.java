/*
 * Turns each two-byte source pixel into four output bytes: three copies of its first byte followed
 * by 255. Rows start at sourceOffset + sourceLineSize * x in the source and at destOffset +
 * destRowOffset * x in the output.
 */
package com.belvovio.metadata.internal.c.a.n.internal.pixelconvert;

import com.belvovio.metadata.internal.c.a.n.internal.geometry.ByteSink;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.ColorFormat;

/**
 * Converter from gray image (with A) to RGBA with opaque alpha; every second source byte is skipped.
 */
public class DecimatedGrayToRgbaPadded extends PixelConverter {
  /**
   * The source stride in bytes per pixel; with 2, pixel i of a row is read at the row start plus 2
   * * i.
   */
  private static final int step = 2;

  public DecimatedGrayToRgbaPadded(int lineSize, int bitsPerValue, int sourceBitsPerPixel, ColorFormat sourceFormat,
                                   ByteSink destinationFormat, ColorFormat componentsFormat, int pixelSize) {
    super(lineSize, bitsPerValue, sourceBitsPerPixel, sourceFormat, destinationFormat.toColorFormat(), componentsFormat, pixelSize);
  }

  @Override
  protected void convertRow(byte[] source, int sourceOffset, int sourceRowOffset, int sourceRowSize, int y,
                            byte[] output, int destOffset, int destRowOffset) {
    for (int x = 0; x < y; x++) {
      int point = sourceOffset + sourceLineSize * x;
      int destOffset2 = x * destRowOffset + destOffset;
      int k = point;
      for (int i = 0; i < sourceRowSize; i++) {
        byte v = source[k];
        output[destOffset2++] = v;
        output[destOffset2++] = v;
        output[destOffset2++] = v;
        // The fourth byte is fixed at 255 and never comes from the source pair.
        output[destOffset2++] = (byte)255;
        k += step;
      }
    }
  }
}
