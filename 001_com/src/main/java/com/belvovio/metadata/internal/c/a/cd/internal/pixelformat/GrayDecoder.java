/*
 * Decodes single-channel gray. Each 8-bit sample becomes an opaque ARGB gray pixel. Each
 * big-endian 16-bit sample becomes an opaque 64-bit gray pixel with alpha 0xFFFF.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.pixelformat;

import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDataSink;
import com.belvovio.metadata.internal.c.a.cd.internal.png.PngHeader;

public class GrayDecoder extends AbstractByteDecoder
{
  public GrayDecoder(ImageDataSink dataSink, PngHeader imageHeader)
  {
    super(dataSink, imageHeader);
  }

  @Override
  protected int[] decodeArgb(byte[] source)
  {
    int[] result = new int[source.length];
    for (int i = 0; i < source.length; i++) {
      // Gray 0x40 gives 0xFF404040, with the same byte in red, green and blue.
      result[i] = (0xFF000000 | (source[i] & 0xFF) << 16 | (source[i] & 0xFF) << 8 | source[i] & 0xFF);
    }

    return result;
  }

  @Override
  protected long[] decodeLong(byte[] source)
  {
    int sourceLength = source.length;
    long[] result = new long[sourceLength / 2];
    int index = 0;
    for (int i = 0; i < sourceLength; i += 2)
    {
      long luminance = ((source[i] & 0xFF) << 8) | (source[(i + 1)] & 0xFF);
      // The bytes 0x12, 0x34 give 0xFFFF123412341234.
      result[(index++)] = (0xFFFF000000000000L | luminance << 32 | luminance << 16 | luminance);
    }

    return result;
  }
}
