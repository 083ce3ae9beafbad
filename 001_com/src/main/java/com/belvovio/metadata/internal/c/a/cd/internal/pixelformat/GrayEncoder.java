/*
 * Converts each ARGB pixel to one gray byte, dropping alpha and using the same weights as
 * GrayAlphaEncoder.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.pixelformat;

import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDecodeOptions;
import com.belvovio.metadata.internal.conversion2.TypeConverter;

public class GrayEncoder extends AbstractByteEncoder
{
  public GrayEncoder(ImageDecodeOptions options)
  {
    super(options);
  }

  @Override
  protected byte[] encodeBytes(int[] source)
  {
    byte[] result = new byte[source.length];
    for (int i = 0; i < source.length; i++)
    {
      int argb = source[i];
      int r = argb >> 16 & 0xFF;
      int g = argb >> 8 & 0xFF;
      int b = argb & 0xFF;
      // Pure red (255, 0, 0) weighs to 53.55 before byte conversion.
      double gray = 0.21 * r + 0.71 * g + 0.07 * b;
      result[i] = TypeConverter.convertToByte(Double.valueOf(gray), 14);
    }
    return result;
  }
}
