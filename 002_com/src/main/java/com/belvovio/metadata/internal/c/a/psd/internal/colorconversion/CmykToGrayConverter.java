/*
 * Converts lines of four-byte CMYK pixels into one-byte gray pixels. It treats each source byte as
 * an inverted ink amount and builds red, green and blue in 0..255 from the first three bytes, each
 * scaled by the fourth. It then writes their weighted luminance. Source lines are sourceLineSize
 * bytes apart and destination lines destinationStride bytes apart.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.colorconversion;

import com.belvovio.metadata.internal.c.a.psd.internal.numeric.MathUtil;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.ChannelLayout;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.PixelFormat;

public class CmykToGrayConverter extends LineConverter {
   public CmykToGrayConverter(int width, int height, int sourceStride, ChannelLayout sourceLayout, PixelFormat pixelFormat, ChannelLayout destinationLayout, int destinationStride) {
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
            // With the fourth byte at 0, black is 1 and every channel below becomes 0, giving a
            // gray of 0 whatever the other bytes hold.
            double black = 1.0D - (double)(source[sourceIndex++] & 255) / 255.0D;
            double red = MathUtil.max(0.0D, MathUtil.min(255.0D, 255.0D * (1.0D - cyan) * (1.0D - black)));
            double green = MathUtil.max(0.0D, MathUtil.min(255.0D, 255.0D * (1.0D - magenta) * (1.0D - black)));
            double blue = MathUtil.max(0.0D, MathUtil.min(255.0D, 255.0D * (1.0D - yellow) * (1.0D - black)));
            // The Rec. 709 weights sum to 1, so equal channels give about that same gray; pure
            // green 255 gives 182.376, truncated to 182.
            destination[destinationIndex++] = (byte)((int)(red * 0.2126D + 0.7152D * green + 0.0722D * blue));
         }
      }

   }
}
