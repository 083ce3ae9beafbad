/*
 * Expands 16-bit 5-5-5 pixels, read low byte first, into four-byte pixels, row by row. Bits 0-4,
 * 5-9 and 10-14 become the first three bytes, each scaled to 0..255, and the fourth byte is fully
 * opaque alpha.
 */
package com.belvovio.metadata.internal.common.imaging.core.internal.colorconvert2;

import com.belvovio.metadata.internal.c.a.i.internal.pixels.ArrayEntry;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.ColorModel2;

public class Rgb555ToBgraConverter extends PixelConverter {
   public Rgb555ToBgraConverter(int width, int height, int stride, ColorModel2 sourceColorModel, ArrayEntry entry, ColorModel2 destinationColorModel, int destinationDepth) {
      super(width, height, stride, sourceColorModel, entry.copy(), destinationColorModel, destinationDepth);
   }

   @Override
   protected void convertRows(byte[] source, int sourceOffset, int startBit, int pixelCount, int rowCount, byte[] destination, int destinationOffset, int destinationStride) {
      for(int row = 0; row < rowCount; ++row) {
         int sourceIndex = sourceOffset + super.sourceStride * row;
         int destinationIndex = row * destinationStride + destinationOffset;

         for(int column = 0; column < pixelCount; ++column) {
            int pixelOffset = column * 2;
            // Example: bytes 0xE0, 0x03 give 0x03E0, so only bits 5-9 are set, holding 31. The
            // output is 0, 255, 0, 255.
            int rgb555 = source[sourceIndex + pixelOffset] & 255 | (source[sourceIndex + pixelOffset + 1] & 255) << 8;
            // 8.2258... is 255 / 31, scaling each 5-bit channel to 8 bits
            byte red = (byte)(int)(8.225806451612904 * ((rgb555 & 0x7C00) >> 10) + 0.5);
            byte green = (byte)(int)(8.225806451612904 * ((rgb555 & 0x3E0) >> 5) + 0.5);
            destination[destinationIndex++] = (byte)(int)(8.225806451612904 * (rgb555 & 0x1F) + 0.5);
            destination[destinationIndex++] = green;
            destination[destinationIndex++] = red;
            // Alpha is 0xFF for every pixel; bit 15 of the source is not read.
            destination[destinationIndex++] = (byte)-1;
         }
      }

   }
}
