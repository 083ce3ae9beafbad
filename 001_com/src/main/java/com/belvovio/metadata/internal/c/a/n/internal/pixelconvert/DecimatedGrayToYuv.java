package com.belvovio.metadata.internal.c.a.n.internal.pixelconvert;

import com.belvovio.metadata.internal.c.a.n.internal.geometry.ByteSink;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.ColorFormat;

/**
 * Converter from gray image (with A) to YUV; every second source byte is skipped.
 */
public class DecimatedGrayToYuv extends PixelConverter {
  public DecimatedGrayToYuv(int lineSize, int bitsPerValue, int sourceBitsPerPixel, ColorFormat sourceFormat,
                            ByteSink destinationFormat, ColorFormat componentsFormat, int pixelSize) {
    super(lineSize, bitsPerValue, sourceBitsPerPixel, sourceFormat, destinationFormat.toColorFormat(), componentsFormat, pixelSize);
  }

  @Override
  protected void convertRow(byte[] source, int sourceOffset, int sourceRowOffset, int sourceRowSize, int y,
                            byte[] output, int destOffset, int destRowOffset) {
    // Each source byte pair of a row yields one three-byte pixel. Row x begins at sourceOffset +
    // sourceLineSize * x and writes from destOffset + destRowOffset * x.
    for (int x = 0; x < y; x++) {
      for (int i = sourceOffset + sourceLineSize * x, dest = x * destRowOffset + destOffset, k = 0; k < sourceRowSize; k++, i += 2) {
        output[dest] = source[i];
        // The two bytes of 128 are the neutral chroma midpoint, so the pixel carries no colour.
        output[dest + 1] = (byte)128;
        output[dest + 2] = (byte)128;
        dest += 3;
      }
    }
  }
}
