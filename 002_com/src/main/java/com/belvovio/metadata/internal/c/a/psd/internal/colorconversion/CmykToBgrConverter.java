/*
 * Converts lines of four-byte CMYK pixels into three-byte pixels written in blue, green, red
 * order. Each source byte is taken as an inverted ink amount, so a byte of 255 means no ink. Each
 * output channel is 255 times the complement of its ink times the complement of black. Source
 * lines advance by the inherited sourceLineSize and destination lines by destinationStride.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.colorconversion;

import com.belvovio.metadata.internal.c.a.psd.internal.numeric.MathUtil;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.ChannelLayout;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.PixelFormat;

public class CmykToBgrConverter extends LineConverter {
   public CmykToBgrConverter(int width, int height, int sourceStride, ChannelLayout sourceLayout, PixelFormat pixelFormat, ChannelLayout destinationLayout, int destinationStride) {
      super(width, height, sourceStride, sourceLayout, pixelFormat.getValue(), destinationLayout, destinationStride);
   }

   @Override
   protected void convertLines(byte[] source, int sourceOffset, int sourceLength, int width, int lineCount, byte[] destination, int destinationOffset, int destinationStride) {
      int lineStart = sourceOffset;

      for (int line = 0; line < lineCount; ++line) {
         int destinationIndex = line * destinationStride + destinationOffset;
         int sourceIndex = lineStart;

         for (int x = 0; x < width; ++x) {
            // Since cyan = 1 - byte/255, the later 1 - cyan gives back byte/255; a byte of 255
            // gives cyan 0 and so full intensity.
            double cyan = 1.0D - (double)(source[sourceIndex++] & 255) / 255.0D;
            double magenta = 1.0D - (double)(source[sourceIndex++] & 255) / 255.0D;
            double yellow = 1.0D - (double)(source[sourceIndex++] & 255) / 255.0D;
            double black = 1.0D - (double)(source[sourceIndex++] & 255) / 255.0D;
            // Blue comes from the third byte: third byte 128 and fourth byte 128 give 255 *
            // (128/255) * (128/255) = 64.25, truncated to 64, with the clamp keeping the value
            // within 0..255 before the byte cast.
            destination[destinationIndex++] = (byte)((int)MathUtil.max(0.0D, MathUtil.min(255.0D, 255.0D * (1.0D - yellow) * (1.0D - black))));
            destination[destinationIndex++] = (byte)((int)MathUtil.max(0.0D, MathUtil.min(255.0D, 255.0D * (1.0D - magenta) * (1.0D - black))));
            destination[destinationIndex++] = (byte)((int)MathUtil.max(0.0D, MathUtil.min(255.0D, 255.0D * (1.0D - cyan) * (1.0D - black))));
         }

         // Adding sourceLineSize once per line gives each line the offset sourceOffset + line *
         // sourceLineSize.
         lineStart += super.sourceLineSize;
      }

   }
}
