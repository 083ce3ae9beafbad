/*
 * Expands rows of two-byte source pixels into three-byte pixels by copying the first byte of each
 * pair into all three outputs. Row x starts at sourceOffset + sourceLineSize * x in the source and
 * at destOffset + destRowOffset * x in the output. sourceRowSize counts pixels, not bytes.
 */
package com.belvovio.metadata.internal.c.a.n.internal.pixelconvert;

import com.belvovio.metadata.internal.c.a.n.internal.geometry.ByteSink;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.ColorFormat;

/**
 * Converter from gray image (with A) to RGB; every second source byte is skipped.
 */
public class DecimatedGrayToRgb extends PixelConverter {
  public DecimatedGrayToRgb(int lineSize, int bitsPerValue, int sourceBitsPerPixel, ColorFormat sourceFormat,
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
        // Stepping by two skips the second byte of each pair, so source bytes 10, 99, 20, 99 give
        // 10, 10, 10 and then 20, 20, 20.
        k += 2;
      }
    }
  }
}
