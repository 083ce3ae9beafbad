/*
 * Converts lines of CMYK pixels into four-byte pixels in red, green, blue order plus a fixed alpha
 * of 255. Each source byte is taken as an inverted ink amount, and each colour is 255 times its
 * ink's complement times black's complement. Source lines are sourceLineSize bytes apart and
 * destination lines destinationStride bytes apart. Within a line, each pixel's source position is
 * computed from the destination colour model's bytes per pixel.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.colorconversion;

import com.belvovio.metadata.internal.c.a.psd.internal.numeric.MathUtil;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.ChannelLayout;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.PixelFormat;

public class CmykToRgbaStridedConverter extends LineConverter {
   public CmykToRgbaStridedConverter(int width, int height, int sourceStride, ChannelLayout sourceLayout, PixelFormat pixelFormat, ChannelLayout destinationLayout, int destinationStride) {
      super(width, height, sourceStride, sourceLayout, pixelFormat.getValue(), destinationLayout, destinationStride);
   }

   @Override
   protected void convertLines(byte[] source, int sourceOffset, int sourceLength, int width, int lineCount, byte[] destination, int destinationOffset, int destinationStride) {
      for (int line = 0; line < lineCount; ++line) {
         int lineStart = sourceOffset + super.sourceLineSize * line;
         int destinationIndex = line * destinationStride + destinationOffset;

         for (int x = 0; x < width; ++x) {
            // The source position is recomputed for each pixel from lineStart, stepping by
            // destinationColorModel.getBytesPerPixel(); with 4 bytes per pixel, pixel 3 starts at
            // lineStart + 12.
            int sourceIndex = lineStart + x * super.destinationColorModel.getBytesPerPixel();
            double cyan = 1.0D - (double)(source[sourceIndex++] & 255) / 255.0D;
            double magenta = 1.0D - (double)(source[sourceIndex++] & 255) / 255.0D;
            double yellow = 1.0D - (double)(source[sourceIndex++] & 255) / 255.0D;
            // The index is not advanced after the fourth byte because the next pixel recomputes it
            // from lineStart.
            double black = 1.0D - (double)(source[sourceIndex] & 255) / 255.0D;
            // Red comes from the first byte: first byte 128 with fourth byte 128 gives 64.25,
            // truncated to 64.
            destination[destinationIndex++] = (byte)((int)MathUtil.max(0.0D, MathUtil.min(255.0D, 255.0D * (1.0D - cyan) * (1.0D - black))));
            destination[destinationIndex++] = (byte)((int)MathUtil.max(0.0D, MathUtil.min(255.0D, 255.0D * (1.0D - magenta) * (1.0D - black))));
            destination[destinationIndex++] = (byte)((int)MathUtil.max(0.0D, MathUtil.min(255.0D, 255.0D * (1.0D - yellow) * (1.0D - black))));
            // -1 is the byte 0xFF, so the fourth destination byte is always opaque.
            destination[destinationIndex++] = -1;
         }
      }

   }
}
