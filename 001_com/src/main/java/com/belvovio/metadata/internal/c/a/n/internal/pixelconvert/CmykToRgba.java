/*
 * Turns rows of one byte per pixel into four-byte pixels whose last byte holds the black level kc.
 * Each source byte is inverted into 0..1, and the three colour values are reduced by kc and
 * rescaled by 1 - kc. All four results are clamped to 0..255 before being stored.
 */
package com.belvovio.metadata.internal.c.a.n.internal.pixelconvert;

import com.belvovio.metadata.internal.arrays2.MathUtils;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.ByteSink;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.ColorFormat;

public class CmykToRgba extends PixelConverter {
  public CmykToRgba(int lineSize, int bitsPerValue, int sourceBitsPerPixel, ColorFormat sourceFormat,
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
        // Each byte is inverted into the range 0..1, so for example 128 becomes about 0.498.
        double c = 1.0 - (source[k + sp] & 255) / 255.0;
        double m = 1.0 - (source[k + sp] & 255) / 255.0;
        double yc = 1.0 - (source[k + sp] & 255) / 255.0;
        // kc is the smallest of c, m, yc and 1.0, so it never exceeds any of them.
        double kc = MathUtils.min(MathUtils.min(MathUtils.min(1.0, m), yc), c);

        double r, g, b;
        // When kc is within 0.001 of 1, the divisor 1.0 - kc is near zero, so the division is
        // skipped and the three colour bytes become 0.
        if (MathUtils.abs(kc - 1.0) < 0.001) {
          r = g = b = 0.0;
        }
        else {
          r = (m - kc) / (1.0 - kc);
          g = (yc - kc) / (1.0 - kc);
          b = (c - kc) / (1.0 - kc);
        }

        // Clamping keeps each product in 0..255 before the cast; 255.0 becomes byte -1, which is
        // stored as 0xFF.
        output[destOffset2++] = (byte)MathUtils.max(0.0, MathUtils.min(255.0, 255.0 * r));
        output[destOffset2++] = (byte)MathUtils.max(0.0, MathUtils.min(255.0, 255.0 * g));
        output[destOffset2++] = (byte)MathUtils.max(0.0, MathUtils.min(255.0, 255.0 * b));
        output[destOffset2++] = (byte)MathUtils.max(0.0, MathUtils.min(255.0, 255.0 * kc));
      }
    }
  }
}
