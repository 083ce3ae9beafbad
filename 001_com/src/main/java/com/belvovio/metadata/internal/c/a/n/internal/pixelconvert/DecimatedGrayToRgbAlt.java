/*
 * Maps each two-byte source pixel to three copies of its first byte, as DecimatedGrayToRgb does.
 * Row x is read from sourceOffset + sourceLineSize * x and written from destOffset + destRowOffset
 * * x. sourceRowSize counts source pixels, so each row reads twice and writes three times that
 * many bytes.
 */
package com.belvovio.metadata.internal.c.a.n.internal.pixelconvert;

import com.belvovio.metadata.internal.c.a.n.internal.geometry.ByteSink;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.ColorFormat;

/**
 * Converter from gray image (with A) to RGB; every second source byte is skipped.
 */
public class DecimatedGrayToRgbAlt extends PixelConverter {
  public DecimatedGrayToRgbAlt(int lineSize, int bitsPerValue, int sourceBitsPerPixel, ColorFormat sourceFormat,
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
        // The post-increment reads the first byte, and the extra increment passes over the second,
        // which gives the same two-byte stride as k += 2.
        byte v = source[k++];
        k++;
        output[destOffset2++] = v;
        output[destOffset2++] = v;
        output[destOffset2++] = v;
      }
    }
  }
}
