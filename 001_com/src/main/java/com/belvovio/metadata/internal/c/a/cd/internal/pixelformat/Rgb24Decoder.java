/*
 * Decodes RGB triples. In 8-bit data, three bytes become an opaque ARGB pixel. In 16-bit data, six
 * bytes (three big-endian 16-bit channels) become an opaque 64-bit pixel with alpha 0xFFFF.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.pixelformat;

import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDataSink;
import com.belvovio.metadata.internal.c.a.cd.internal.png.PngHeader;

public class Rgb24Decoder extends AbstractByteDecoder
{
  public Rgb24Decoder(ImageDataSink dataSink, PngHeader imageHeader)
  {
    super(dataSink, imageHeader);
  }

  @Override
  protected int[] decodeArgb(byte[] source)
  {
    // One pixel per three bytes; for example, 0x10, 0x20, 0x30 give 0xFF102030.
    int[] result = new int[source.length / 3];
    int length = source.length;
    int index = 0;
    for (int i = 0; i < length; i += 3)
    {
      result[index] = (0xFF000000 | (source[i] & 0xFF) << 16 | (source[(i + 1)] & 0xFF) << 8 | source[(i + 2)] & 0xFF);

      index++;
    }

    return result;
  }

  @Override
  protected long[] decodeLong(byte[] source)
  {
    int sourceLength = source.length;
    long[] result = new long[sourceLength / 6];
    int index = 0;
    for (int i = 0; i < sourceLength; i += 6)
    {
      long red = ((source[i] & 0xFF) << 8) | (source[(i + 1)] & 0xFF);
      long green = ((source[(i + 2)] & 0xFF) << 8) | (source[(i + 3)] & 0xFF);
      long blue = ((source[(i + 4)] & 0xFF) << 8) | (source[(i + 5)] & 0xFF);
      // Red sits in bits 32 to 47, green in 16 to 31 and blue in 0 to 15, under full alpha.
      result[(index++)] = (0xFFFF000000000000L | red << 32 | green << 16 | blue);
    }

    return result;
  }
}
