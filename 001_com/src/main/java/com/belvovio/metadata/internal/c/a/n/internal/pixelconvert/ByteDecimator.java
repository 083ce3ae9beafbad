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
    // Row x begins at sourceOffset + sourceLineSize * x and writes from destOffset + destRowOffset
    // * x, one output byte per two source bytes.
    for (int x = 0; x < y; x++) {
      for (int i = sourceOffset + sourceLineSize * x, dest = x * destRowOffset + destOffset, k = 0; k < sourceRowSize; k++, i += 2) {
        output[dest++] = source[i];
      }
    }
  }
}
