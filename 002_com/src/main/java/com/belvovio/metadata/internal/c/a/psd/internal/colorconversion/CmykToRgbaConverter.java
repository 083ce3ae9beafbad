/*
 * Converts lines of four-byte CMYK pixels into four-byte pixels. The three colour bytes come out
 * in the order derived from the third, second and first ink, followed by a fixed alpha of 255.
 * Each colour is 255 times its ink's complement times black's complement. Source lines are
 * sourceLineSize bytes apart and destination lines destinationStride bytes apart.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.colorconversion;

import com.belvovio.metadata.internal.c.a.psd.internal.numeric.MathUtil;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.ChannelLayout;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.PixelFormat;

public class CmykToRgbaConverter extends LineConverter {
   public CmykToRgbaConverter(int width, int height, int sourceStride, ChannelLayout sourceLayout, PixelFormat pixelFormat, ChannelLayout destinationLayout, int destinationStride) {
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
            // Each byte becomes an ink amount in 0..1 with 255 mapped to 0, so 1 - ink below
            // recovers byte/255.
            double cyan = 1.0D - (double)(source[sourceIndex++] & 255) / 255.0D;
            double magenta = 1.0D - (double)(source[sourceIndex++] & 255) / 255.0D;
            double yellow = 1.0D - (double)(source[sourceIndex++] & 255) / 255.0D;
            double black = 1.0D - (double)(source[sourceIndex++] & 255) / 255.0D;
            // The first byte written is derived from the third source byte: third byte 128 with
            // fourth byte 255 gives 128.
            destination[destinationIndex++] = (byte)((int)MathUtil.max(0.0D, MathUtil.min(255.0D, 255.0D * (1.0D - yellow) * (1.0D - black))));
            destination[destinationIndex++] = (byte)((int)MathUtil.max(0.0D, MathUtil.min(255.0D, 255.0D * (1.0D - magenta) * (1.0D - black))));
            destination[destinationIndex++] = (byte)((int)MathUtil.max(0.0D, MathUtil.min(255.0D, 255.0D * (1.0D - cyan) * (1.0D - black))));
            // -1 is 0xFF, so every pixel gets an opaque fourth byte and each destination line
            // receives width * 4 bytes.
            destination[destinationIndex++] = -1;
         }
      }

   }
}
