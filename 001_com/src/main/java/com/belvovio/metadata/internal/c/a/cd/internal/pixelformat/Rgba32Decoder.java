/*
 * Decodes RGBA samples stored as red, green, blue, alpha. In 8-bit data, four bytes are reordered
 * into one ARGB pixel. In 16-bit data, eight bytes (four big-endian 16-bit channels) become a
 * 64-bit pixel with alpha in the top 16 bits.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.pixelformat;

import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDataSink;
import com.belvovio.metadata.internal.c.a.cd.internal.png.PngHeader;

public class Rgba32Decoder extends AbstractByteDecoder
{
  public Rgba32Decoder(ImageDataSink dataSink, PngHeader imageHeader)
  {
    super(dataSink, imageHeader);
  }

  @Override
  protected int[] decodeArgb(byte[] source)
  {
    int[] result = new int[source.length / 4];

    int index = 0;
    for (int i = 0; i < source.length; i += 4)
    {
      // Alpha moves from the last byte to the top, so 0x10, 0x20, 0x30, 0x80 give 0x80102030.
      result[index] = (((source[(i + 3)] & 0xFF) << 24) | ((source[i] & 0xFF) << 16) | ((source[(i + 1)] & 0xFF) << 8) | (source[(i + 2)] & 0xFF));

      index++;
    }

    return result;
  }

  @Override
  protected long[] decodeLong(byte[] source)
  {
    int sourceLength = source.length;
    long[] result = new long[sourceLength / 8];
    int index = 0;
    for (int i = 0; i < sourceLength; i += 8)
    {
      // The 0xFFL masks make each channel a long before it is shifted into the 64-bit result.
      long red = ((source[i] & 0xFFL) << 8) | (source[(i + 1)] & 0xFFL);
      long green = ((source[(i + 2)] & 0xFFL) << 8) | (source[(i + 3)] & 0xFFL);
      long blue = ((source[(i + 4)] & 0xFFL) << 8) | (source[(i + 5)] & 0xFFL);
      long alpha = ((source[(i + 6)] & 0xFFL) << 8) | (source[(i + 7)] & 0xFFL);
      result[(index++)] = (alpha << 48 | red << 32 | green << 16 | blue);
    }

    return result;
  }
}
