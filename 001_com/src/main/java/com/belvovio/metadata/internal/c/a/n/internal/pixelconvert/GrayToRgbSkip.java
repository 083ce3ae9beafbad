/*
 * Copies each one-byte pixel into the first three bytes of a four-byte output pixel. Row x is read
 * from sourceOffset + sourceLineSize * x and written from destOffset + destRowOffset * x.
 */
package com.belvovio.metadata.internal.c.a.n.internal.pixelconvert;

import com.belvovio.metadata.internal.c.a.n.internal.geometry.ByteSink;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.ColorFormat;

public class GrayToRgbSkip extends PixelConverter {
  public GrayToRgbSkip(int lineSize, int bitsPerValue, int sourceBitsPerPixel, ColorFormat sourceFormat,
                       ByteSink destinationFormat, ColorFormat componentsFormat, int pixelSize) {
    super(lineSize, bitsPerValue, sourceBitsPerPixel, sourceFormat, destinationFormat.toColorFormat(), componentsFormat, pixelSize);
  }

  @Override
  protected void convertRow(byte[] source, int sourceOffset, int sourceRowOffset, int sourceRowSize, int y,
                            byte[] output, int destOffset, int destRowOffset) {
    for (int x = 0; x < y; x++) {
      int sp = sourceOffset + sourceLineSize * x;
      int destOffset2 = x * destRowOffset + destOffset;
      for (int k = 0; k < sourceRowSize; k++) {
        byte v = source[k + sp];
        output[destOffset2++] = v;
        output[destOffset2++] = v;
        output[destOffset2++] = v;
        // The fourth byte is stepped over, not written, so it keeps whatever the output array
        // already held there.
        destOffset2++;
      }
    }
  }
}
