/*
 * Packs each ARGB pixel into three bytes (red, green, blue) and drops alpha.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.pixelformat;

import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDecodeOptions;

public class Rgb24Encoder extends AbstractByteEncoder
{
  public Rgb24Encoder(ImageDecodeOptions options)
  {
    super(options);
  }

  @Override
  protected byte[] encodeBytes(int[] source)
  {
    byte[] result = new byte[source.length * 3];

    int index = 0;
    for (int i = 0; i < source.length; i++)
    {
      int abgr = source[i];
      // For example, 0x80102030 yields the bytes 0x10, 0x20, 0x30.
      result[index] = ((byte)(abgr >> 16 & 0xFF));
      result[(index + 1)] = ((byte)(abgr >> 8 & 0xFF));
      result[(index + 2)] = ((byte)(abgr & 0xFF));
      index += 3;
    }

    return result;
  }
}
