/*
 * Packs ARGB pixels into byte pairs, gray first and alpha second. Gray is a weighted sum of red,
 * green and blue.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.pixelformat;

import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDecodeOptions;
import com.belvovio.metadata.internal.conversion2.TypeConverter;

public class GrayAlphaEncoder extends AbstractByteEncoder
{
  public GrayAlphaEncoder(ImageDecodeOptions options)
  {
    super(options);
  }

  @Override
  protected byte[] encodeBytes(int[] source)
  {
    int count = source.length;
    byte[] result = new byte[(count << 1)];
    int index = 0;
    for (int i = 0; i < count; i++)
    {
      int argb = source[i];
      int a = (argb >> 24) & 0xff;
      int r = (argb >> 16) & 0xff;
      int g = (argb >> 8) & 0xff;
      int b = argb & 0xff;

      // For example, white (255, 255, 255) weighs to 252.45 before it is converted to a byte.
      double gray = 0.21 * r + 0.71 * g + 0.07 * b;
      result[index] = TypeConverter.convertToByte(Double.valueOf(gray), 14);
      // Alpha is copied unchanged into the second byte of the pair.
      result[(index + 1)] = ((byte) a);
      index += 2;
    }

    return result;
  }
}
