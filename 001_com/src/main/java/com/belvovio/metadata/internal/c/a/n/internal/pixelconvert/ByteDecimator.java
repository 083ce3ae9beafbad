package com.belvovio.metadata.internal.c.a.n.internal.pixelconvert;

import com.belvovio.metadata.internal.c.a.n.internal.geometry.ByteSink;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.ColorFormat;

/**
 * Copy bytes from image to image by skipping every second byte.
 */
public class ByteDecimator extends PixelConverter {
  public ByteDecimator(int lineSize, int bitsPerValue, int sourceBitsPerPixel, ColorFormat sourceFormat,
                       ByteSink destinationFormat, ColorFormat componentsFormat, int pixelSize) {
    super(lineSize, bitsPerValue, sourceBitsPerPixel, sourceFormat, destinationFormat.toColorFormat(), componentsFormat, pixelSize);
  }

  @Override
  protected void convertRow(byte[] source, int sourceOffset, int sourceRowOffset, int sourceRowSize, int y,
                            byte[] output, int destOffset, int destRowOffset) {
    // This walks the whole source array, not only one row, so the output must hold at least half
    // of source.length, rounded up. For example, 7 source bytes write 4 output bytes.
    for (int i = 0, dest = 0; i < source.length; i += 2) {
      output[dest++] = source[i];
    }
  }
}
