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
    // The whole source array is used, so the output needs exactly three times source.length bytes.
    for (int i = 0, dest = 0, ma = source.length; i < ma; i++) {
      output[dest++] = source[i];
      // Both chroma bytes are set to the 128 midpoint.
      output[dest++] = (byte)128;
      output[dest++] = (byte)128;
    }
  }
}
