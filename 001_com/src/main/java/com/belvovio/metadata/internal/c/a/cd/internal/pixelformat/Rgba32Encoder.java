/*
 * Reverses the 8-bit path of Rgba32Decoder, writing each ARGB pixel as red, green, blue and alpha
 * bytes.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.pixelformat;

import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDecodeOptions;

public class Rgba32Encoder extends AbstractByteEncoder
{
  public Rgba32Encoder(ImageDecodeOptions options)
  {
    super(options);
  }

  @Override
  protected byte[] encodeBytes(int[] source)
  {
    byte[] result = new byte[source.length * 4];
    int index = 0;
    for (int i = 0; i < source.length; i++)
    {
      int abgr = source[i];
      // Each of the four writes hits a separate slot, so their order does not matter; 0x80102030
      // becomes 0x10, 0x20, 0x30, 0x80.
      result[(index + 3)] = ((byte)(abgr >> 24 & 0xFF));
      result[index] = ((byte)(abgr >> 16 & 0xFF));
      result[(index + 1)] = ((byte)(abgr >> 8 & 0xFF));
      result[(index + 2)] = ((byte)(abgr & 0xFF));
      index += 4;
    }

    return result;
  }
}
