/*
 * Expands each one-byte pixel into three output bytes: the source byte followed by two fixed bytes
 * of 128. Row x is read from sourceOffset + sourceLineSize * x and written from destOffset +
 * destRowOffset * x.
 */
package com.belvovio.metadata.internal.c.a.n.internal.pixelconvert;

import com.belvovio.metadata.internal.c.a.n.internal.geometry.ByteSink;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.ColorFormat;

public class GrayToYuv extends PixelConverter {
  public GrayToYuv(int lineSize, int bitsPerValue, int sourceBitsPerPixel, ColorFormat sourceFormat,
                   ByteSink destinationFormat, ColorFormat componentsFormat, int pixelSize) {
    super(lineSize, bitsPerValue, sourceBitsPerPixel, sourceFormat, destinationFormat.toColorFormat(), componentsFormat, pixelSize);
  }

  @Override
  protected void convertRow(byte[] source, int sourceOffset, int sourceRowOffset, int sourceRowSize, int y,
                            byte[] output, int destOffset, int destRowOffset) {
    // Row x begins at sourceOffset + sourceLineSize * x and writes three bytes per source byte
    // from destOffset + destRowOffset * x.
    for (int x = 0; x < y; x++) {
      for (int i = sourceOffset + sourceLineSize * x, dest = x * destRowOffset + destOffset, k = 0; k < sourceRowSize; k++, i++) {
        output[dest++] = source[i];
        // The second and third bytes are 128 whatever the input, so source 70 becomes 70, 128,
        // 128.
        output[dest++] = (byte)128;
        output[dest++] = (byte)128;
      }
    }
  }
}
