/*
 * Decodes gray-plus-alpha samples. In 8-bit data, each pair of bytes (gray, alpha) becomes an ARGB
 * pixel with gray copied into red, green and blue. In 16-bit data, groups of four bytes
 * (big-endian gray, then big-endian alpha) become 64-bit pixels with 16 bits per channel.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.pixelformat;

import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDataSink;
import com.belvovio.metadata.internal.c.a.cd.internal.png.PngHeader;

public class GrayAlphaDecoder extends AbstractByteDecoder
{
  public GrayAlphaDecoder(ImageDataSink dataSink, PngHeader imageHeader)
  {
    super(dataSink, imageHeader);
  }

  @Override
  protected int[] decodeArgb(byte[] source)
  {
    // One pixel per two bytes; for example, bytes 0x80, 0xFF give 0xFF808080.
    int[] result = new int[source.length >> 1];

    int index = 0;
    for (int i = 0; i < source.length; i += 2)
    {
      result[index] = (((source[(i + 1)] & 0xFF) << 24) | ((source[i] & 0xFF) << 16) | ((source[i] & 0xFF) << 8) | (source[i] & 0xFF));

      index++;
    }

    return result;
  }

  @Override
  protected long[] decodeLong(byte[] source)
  {
    int sourceLength = source.length;
    long[] result = new long[sourceLength / 4];
    int index = 0;
    for (int i = 0; i < sourceLength; i += 4)
    {
      long luminance = ((source[i] & 0xFF) << 8) | (source[(i + 1)] & 0xFF);
      long alpha = ((source[(i + 2)] & 0xFF) << 8) | (source[(i + 3)] & 0xFF);
      // Channels run alpha, red, green, blue from high to low, so gray 0x1234 with alpha 0xFFFF
      // gives 0xFFFF123412341234.
      result[(index++)] = (alpha << 48 | luminance << 32 | luminance << 16 | luminance);
    }

    return result;
  }
}
