/*
 * Widens each one-byte source pixel into a two-byte pixel: the source byte followed by 255. Row r
 * is read from sourceOffset + sourceLineSize * r and written from destOffset + destRowOffset * r.
 * sourceRowSize source bytes produce twice as many output bytes.
 */
package com.belvovio.metadata.internal.c.a.n.internal.pixelconvert;

import com.belvovio.metadata.internal.c.a.n.internal.geometry.ByteSink;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.ColorFormat;

public class GrayToGrayAlpha extends PixelConverter {
  public GrayToGrayAlpha(int lineSize, int bitsPerValue, int sourceBitsPerPixel, ColorFormat sourceFormat,
                         ByteSink destinationFormat, ColorFormat componentsFormat, int pixelSize) {
    super(lineSize, bitsPerValue, sourceBitsPerPixel, sourceFormat, destinationFormat.toColorFormat(), componentsFormat, pixelSize);
  }

  @Override
  protected void convertRow(byte[] source, int sourceOffset, int sourceRowOffset, int sourceRowSize, int y,
                            byte[] output, int destOffset, int destRowOffset) {
    // One source byte becomes two output bytes. Row r begins at sourceOffset + sourceLineSize * r
    // and writes from destOffset + destRowOffset * r.
    for (int r = 0; r < y; r++) {
      int sp = sourceOffset + sourceLineSize * r;
      for (int x = 0, cd = r * destRowOffset + destOffset; x < sourceRowSize; x++) {
        output[cd] = source[sp + x];
        // The second byte is always 255, so source bytes 7, 9 give 7, 255, 9, 255.
        output[cd + 1] = (byte)255;
        cd += 2;
      }
    }
  }
}
