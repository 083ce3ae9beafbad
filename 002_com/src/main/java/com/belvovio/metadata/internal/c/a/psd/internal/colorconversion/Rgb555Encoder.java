/*
 * Converts lines of four-byte pixels into two-byte 15-bit pixels. The first three bytes of each
 * pixel are rounded to 5 bits and packed into bits 10 to 14, 5 to 9 and 0 to 4, and the fourth
 * byte is skipped. The packed value is written low byte first. Source lines are sourceLineSize
 * bytes apart and destination lines destinationStride bytes apart.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.colorconversion;

import com.belvovio.metadata.internal.c.a.psd.internal.imaging.ChannelLayout;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.PixelFormat;

public class Rgb555Encoder extends LineConverter {
   public Rgb555Encoder(int width, int height, int sourceStride, ChannelLayout sourceLayout, PixelFormat pixelFormat, ChannelLayout destinationLayout, int destinationStride) {
      super(width, height, sourceStride, sourceLayout, pixelFormat.getValue(), destinationLayout, destinationStride);
   }

   @Override
   protected void convertLines(byte[] source, int sourceOffset, int sourceLength, int width, int lineCount, byte[] destination, int destinationOffset, int destinationStride) {
      for (int line = 0; line < lineCount; ++line) {
         int lineStart = sourceOffset + super.sourceLineSize * line;
         int destinationIndex = line * destinationStride + destinationOffset;
         int sourceIndex = lineStart;

         for (int x = 0; x < width; ++x) {
            byte red = source[sourceIndex++];
            byte green = source[sourceIndex++];
            byte blue = source[sourceIndex++];
            // Skips the fourth byte, so each pixel consumes four source bytes and produces two
            // destination bytes.
            ++sourceIndex;
            // Scale each 8-bit channel to 5 bits (255 / 31)
            int packed = (int)((double)(blue & 255) / 8.225806451612904D + 0.5D) & 31 | ((int)((double)(green & 255) / 8.225806451612904D + 0.5D) & 31) << 5 | ((int)((double)(red & 255) / 8.225806451612904D + 0.5D) & 31) << 10;
            // Low byte first: input 128, 128, 128 rounds each field to (int)(15.56 + 0.5) = 16,
            // giving 0x4210, written as 0x10 then 0x42.
            destination[destinationIndex++] = (byte)(packed & 255);
            // Bit 15 is never set, because every field is masked to 5 bits before shifting.
            destination[destinationIndex++] = (byte)((packed & '\uff00') >> 8);
         }
      }

   }
}
