/*
 * Turns four-byte pixels into three-byte pixels in blue, green, red order. The first three bytes
 * go through the same inverted formula as YCbCrAlphaConverter and are clamped to 0..255. They are
 * then scaled by the fourth byte divided by 255.
 */
package com.belvovio.metadata.internal.c.a.i.internal.pixelconvert;

import com.belvovio.metadata.internal.c.a.i.internal.qE.ColorMath;

public class YccKToRgbConverter extends BaseFilter {
  @Override
  protected void convert(byte[] src, int srcOff, int srcExtent, int width, int height,
      byte[] dst, int dstOff, int dstStride) {
    int pixelStride = sourceStride;
    byte[] srcData = src;
    byte[] dstData = dst;
    int row = 0;
    int startingPosition = srcOff;
    // The loop tests row, but destRow steps by dstStride and startingPosition by sourceStride, so
    // each row starts at its own offset on both sides.
    for (int destRow = dstOff; row < height; destRow += dstStride) {
      int position = startingPosition;
      int destIndex = destRow;
      for (int col = 0; col < width; col++) {
        byte c = srcData[position++];
        byte m = srcData[position++];
        byte y = srcData[position++];
        byte k = srcData[position++];
        // Once masked, these are just 255 and 0, the bounds for the clamps below.
        byte maxVal = (byte) 0xff;
        byte minVal = (byte) 0;

        double red = ((maxVal & 0xff) - ((c & 0xff) + 1.402 * (y & 0xff) - 179.456));
        double green = ((maxVal  & 0xff) - ((c & 0xff) - 0.34414 * (m & 0xff) - 0.71414 * (y & 0xff) + 135.45984));
        double blue = ((maxVal  & 0xff) - ((c & 0xff) + 1.7718 * (m & 0xff) - 226.816));
        if (red < (minVal & 0xff)) {
          red = minVal & 0xff;
        } else if (red > (maxVal & 0xff)) {
          red = maxVal & 0xff;
        }
        if (blue < (minVal & 0xff)) {
          blue = minVal & 0xff;
        } else if (blue > (maxVal & 0xff)) {
          blue = maxVal & 0xff;
        }
        if (green < (minVal & 0xff)) {
          green = minVal & 0xff;
        } else if (green > (maxVal & 0xff)) {
          green = maxVal & 0xff;
        }

        // scale by the fourth channel
        double k_fract = (k & 0xff) / 255d;
        // For example, a fourth byte of 51 gives a factor of 0.2, so a clamped 255 becomes 51.5
        // before conversion. A fourth byte of 255 leaves the clamped values unchanged apart from
        // the added 0.5.
        dstData[destIndex++] = ColorMath.toByte((blue  * k_fract) + (0.5)); //0.5 for double-to-byte rounding
        dstData[destIndex++] = ColorMath.toByte((green  * k_fract) + (0.5));
        dstData[destIndex++] = ColorMath.toByte((red  * k_fract) + (0.5));
      }
      row++;
      startingPosition += pixelStride;
    }
  }
}
