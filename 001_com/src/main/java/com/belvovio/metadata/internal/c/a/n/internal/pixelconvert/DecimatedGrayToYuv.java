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
    // Each source byte pair yields one three-byte pixel, so the output needs 3 *
    // ceil(source.length / 2) bytes.
    for (int i = 0, dest = 0; i < source.length; i += 2) {
      output[dest] = source[i];
      // The two bytes of 128 are the neutral chroma midpoint, so the pixel carries no colour.
      output[dest + 1] = (byte)128;
      output[dest + 2] = (byte)128;
      dest += 3;
    }
  }
}
