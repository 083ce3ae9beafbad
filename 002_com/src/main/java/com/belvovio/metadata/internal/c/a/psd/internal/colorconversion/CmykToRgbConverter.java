/*
 * Converts lines of four-byte CMYK pixels into three-byte pixels in red, green, blue order. Each
 * source byte is taken as an inverted ink amount, with 255 meaning no ink. Each channel is 255
 * times its ink's complement times black's complement, clamped to 0..255 and truncated. Source
 * lines are sourceLineSize bytes apart and destination lines destinationStride bytes apart.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.colorconversion;

import com.belvovio.metadata.internal.c.a.psd.internal.numeric.MathUtil;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.ChannelLayout;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.PixelFormat;

public class CmykToRgbConverter extends LineConverter {
   public CmykToRgbConverter(int width, int height, int sourceStride, ChannelLayout sourceLayout, PixelFormat pixelFormat, ChannelLayout destinationLayout, int destinationStride) {
      super(width, height, sourceStride, sourceLayout, pixelFormat.getValue(), destinationLayout, destinationStride);
   }

   @Override
   protected void convertLines(byte[] source, int sourceOffset, int sourceLength, int width, int lineCount, byte[] destination, int destinationOffset, int destinationStride) {
      super.destinationColorModel.getBytesPerPixel();

      for (int line = 0; line < lineCount; ++line) {
         int lineStart = sourceOffset + super.sourceLineSize * line;
         int destinationIndex = line * destinationStride + destinationOffset;
         int sourceIndex = lineStart;

         for (int x = 0; x < width; ++x) {
            // Bytes are read in cyan, magenta, yellow, black order and sourceIndex moves on four
            // bytes per pixel, so each line reads width * 4 bytes.
            double cyan = 1.0D - (double)(source[sourceIndex++] & 255) / 255.0D;
            double magenta = 1.0D - (double)(source[sourceIndex++] & 255) / 255.0D;
            double yellow = 1.0D - (double)(source[sourceIndex++] & 255) / 255.0D;
            double black = 1.0D - (double)(source[sourceIndex++] & 255) / 255.0D;
            // Red comes from the first byte and the fourth byte; first byte 200 with fourth byte
            // 255 gives 255 * (200/255) * 1, which stays at 200.
            destination[destinationIndex++] = (byte)((int)MathUtil.max(0.0D, MathUtil.min(255.0D, 255.0D * (1.0D - cyan) * (1.0D - black))));
            destination[destinationIndex++] = (byte)((int)MathUtil.max(0.0D, MathUtil.min(255.0D, 255.0D * (1.0D - magenta) * (1.0D - black))));
            // Only three bytes are written per pixel, so each destination line receives width * 3
            // bytes and any stride padding is left as it was.
            destination[destinationIndex++] = (byte)((int)MathUtil.max(0.0D, MathUtil.min(255.0D, 255.0D * (1.0D - yellow) * (1.0D - black))));
         }
      }

   }
}
