/*
 * Expands rows of two-byte source pixels into four-byte pixels: the first source byte fills the
 * first three outputs, and the fourth output is set to 255. Row x starts at sourceOffset +
 * sourceLineSize * x and at destOffset + destRowOffset * x, and sourceRowSize counts pixels.
 */
package com.belvovio.metadata.internal.c.a.n.internal.pixelconvert;

import com.belvovio.metadata.internal.c.a.n.internal.geometry.ByteSink;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.ColorFormat;

/**
 * Converter from gray image (with A) to RGBA with opaque alpha; every second source byte is skipped.
 */
public class DecimatedGrayToRgba extends PixelConverter {
  public DecimatedGrayToRgba(int lineSize, int bitsPerValue, int sourceBitsPerPixel, ColorFormat sourceFormat,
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
        // The fourth byte is always 255, whatever the skipped source byte holds, so gray 40 with
        // any second byte becomes 40, 40, 40, 255.
        output[destOffset2++] = (byte)255;
        k += 2;
      }
    }
  }
}
