/*
 * Expands each one-byte pixel into four output bytes: three copies of the source byte followed by
 * 255. Rows start at sourceOffset + sourceLineSize * x in the source and at destOffset +
 * destRowOffset * x in the output.
 */
package com.belvovio.metadata.internal.c.a.n.internal.pixelconvert;

import com.belvovio.metadata.internal.c.a.n.internal.geometry.ByteSink;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.ColorFormat;

public class GrayToRgbaDirect extends PixelConverter {
  public GrayToRgbaDirect(int lineSize, int bitsPerValue, int sourceBitsPerPixel, ColorFormat sourceFormat,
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
        // The fourth byte is always 255, so source 12 becomes 12, 12, 12, 255.
        output[destOffset2++] = (byte)255;
      }
    }
  }
}
