/*
 * Converts lines of four-byte CMYK pixels into two-byte gray-plus-alpha pixels. Each pixel is
 * first turned into red, green and blue doubles in 0..255 from the inverted ink bytes. These are
 * then weighted into one luminance byte, followed by a fixed opaque alpha byte. Source lines are
 * sourceLineSize bytes apart and destination lines destinationStride bytes apart.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.colorconversion;

import com.belvovio.metadata.internal.c.a.psd.internal.numeric.MathUtil;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.ChannelLayout;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.PixelFormat;

public class CmykToGrayAlphaConverter extends LineConverter {
   public CmykToGrayAlphaConverter(int width, int height, int sourceStride, ChannelLayout sourceLayout, PixelFormat pixelFormat, ChannelLayout destinationLayout, int destinationStride) {
      super(width, height, sourceStride, sourceLayout, pixelFormat.getValue(), destinationLayout, destinationStride);
   }

   @Override
   protected void convertLines(byte[] source, int sourceOffset, int sourceLength, int width, int lineCount, byte[] destination, int destinationOffset, int destinationStride) {
      for (int line = 0; line < lineCount; ++line) {
         int lineStart = sourceOffset + super.sourceLineSize * line;
         int destinationIndex = line * destinationStride + destinationOffset;
         int sourceIndex = lineStart;

         for (int x = 0; x < width; ++x) {
            double cyan = 1.0D - (double)(source[sourceIndex++] & 255) / 255.0D;
            double magenta = 1.0D - (double)(source[sourceIndex++] & 255) / 255.0D;
            double yellow = 1.0D - (double)(source[sourceIndex++] & 255) / 255.0D;
            double black = 1.0D - (double)(source[sourceIndex++] & 255) / 255.0D;
            // The channels stay as doubles so the luminance is weighted before any truncation; red
            // uses the first byte, green the second, blue the third.
            double red = MathUtil.max(0.0D, MathUtil.min(255.0D, 255.0D * (1.0D - cyan) * (1.0D - black)));
            double green = MathUtil.max(0.0D, MathUtil.min(255.0D, 255.0D * (1.0D - magenta) * (1.0D - black)));
            double blue = MathUtil.max(0.0D, MathUtil.min(255.0D, 255.0D * (1.0D - yellow) * (1.0D - black)));
            // The weights are the Rec. 709 luma coefficients and sum to 1, so the result stays
            // within 0..255; pure red (255, 0, 0) gives 54.213, truncated to 54.
            destination[destinationIndex++] = (byte)((int)(red * 0.2126D + 0.7152D * green + 0.0722D * blue));
            // -1 is the byte 0xFF, so every pixel is written fully opaque.
            destination[destinationIndex++] = -1;
         }
      }

   }
}
