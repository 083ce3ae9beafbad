/*
 * Converts lines of four-byte pixels into three-byte pixels by copying the first three bytes of
 * each pixel in reverse order and dropping the fourth. It steps between source lines with
 * sourceLineSize inherited from LineConverter.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.colorconversion;

import com.belvovio.metadata.internal.c.a.psd.internal.imaging.ChannelLayout;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.PixelFormat;

public class BgrReorderConverter extends LineConverter {
   public BgrReorderConverter(int width, int height, int sourceStride, ChannelLayout sourceLayout, PixelFormat pixelFormat, ChannelLayout destinationLayout, int destinationStride) {
      super(width, height, sourceStride, sourceLayout, pixelFormat.getValue(), destinationLayout, destinationStride);
   }

   @Override
   protected void convertLines(byte[] source, int sourceOffset, int sourceLength, int width, int lineCount, byte[] destination, int destinationOffset, int destinationStride) {
      for (int line = 0; line < lineCount; ++line) {
         // Source lines are sourceLineSize bytes apart and destination lines destinationStride
         // bytes apart, so bytes past the last pixel of either line are never read or written.
         int lineStart = sourceOffset + super.sourceLineSize * line;
         int destinationIndex = line * destinationStride + destinationOffset;
         int sourceIndex = lineStart;

         for (int x = 0; x < width; ++x) {
            byte red = source[sourceIndex++];
            byte green = source[sourceIndex++];
            byte blue = source[sourceIndex++];
            // Skips the fourth source byte: width 10 reads 40 source bytes and writes 30
            // destination bytes per line.
            ++sourceIndex;
            destination[destinationIndex++] = blue;
            destination[destinationIndex++] = green;
            destination[destinationIndex++] = red;
         }
      }

   }
}
