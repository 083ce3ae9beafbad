/*
 * Converts lines of four-byte CMYK pixels into two-byte 15-bit RGB pixels. Each pixel is first
 * turned into 8-bit red, green and blue from its inverted ink bytes. Each channel is then rounded
 * to 5 bits and packed with red in bits 10 to 14, green in bits 5 to 9 and blue in bits 0 to 4.
 * The packed value is written low byte first.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.colorconversion;

import com.belvovio.metadata.internal.c.a.psd.internal.numeric.MathUtil;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.ChannelLayout;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.PixelFormat;

public class CmykToRgb555Encoder extends LineConverter {
   public CmykToRgb555Encoder(int width, int height, int sourceStride, ChannelLayout sourceLayout, PixelFormat pixelFormat, ChannelLayout destinationLayout, int destinationStride) {
      super(width, height, sourceStride, sourceLayout, pixelFormat.getValue(), destinationLayout, destinationStride);
   }

   @Override
   protected void convertLines(byte[] source, int sourceOffset, int sourceLength, int width, int lineCount, byte[] destination, int destinationOffset, int destinationStride) {
      for (int line = 0; line < lineCount; ++line) {
         int lineStart = sourceOffset + super.sourceLineSize * line;
         int destinationIndex = line * destinationStride + destinationOffset;

         for (int x = 0; x < width; ++x) {
            // Recomputing the source index from x * 4 on each pixel fixes the pixel size at four
            // bytes, so the fourth read below needs no increment.
            int sourceIndex = x * 4 + lineStart;
            double cyan = 1.0D - (double)(source[sourceIndex++] & 255) / 255.0D;
            double magenta = 1.0D - (double)(source[sourceIndex++] & 255) / 255.0D;
            double yellow = 1.0D - (double)(source[sourceIndex++] & 255) / 255.0D;
            double black = 1.0D - (double)(source[sourceIndex] & 255) / 255.0D;
            // Red comes from the first byte: first byte 255 with fourth byte 255 gives 255, while
            // a fourth byte of 0 zeroes every channel.
            byte red = (byte)((int)MathUtil.max(0.0D, MathUtil.min(255.0D, 255.0D * (1.0D - cyan) * (1.0D - black))));
            byte green = (byte)((int)MathUtil.max(0.0D, MathUtil.min(255.0D, 255.0D * (1.0D - magenta) * (1.0D - black))));
            byte blue = (byte)((int)MathUtil.max(0.0D, MathUtil.min(255.0D, 255.0D * (1.0D - yellow) * (1.0D - black))));
            // Scale each 8-bit channel to 5 bits (255 / 31)
            int packed = (int)((double)(blue & 255) / 8.225806451612904D + 0.5D) & 31 | ((int)((double)(green & 255) / 8.225806451612904D + 0.5D) & 31) << 5 | ((int)((double)(red & 255) / 8.225806451612904D + 0.5D) & 31) << 10;
            // Low byte first: red 255, green 0, blue 0 packs to 31 << 10 = 0x7C00 and is written
            // as 0x00 then 0x7C.
            destination[destinationIndex++] = (byte)(packed & 255);
            // Each field is masked to 5 bits, so bit 15 stays clear and the high byte never
            // exceeds 0x7F.
            destination[destinationIndex++] = (byte)((packed & '\uff00') >> 8);
         }
      }

   }
}
