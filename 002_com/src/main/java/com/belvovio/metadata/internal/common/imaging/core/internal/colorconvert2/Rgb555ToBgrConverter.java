/*
 * Expands 16-bit 5-5-5 pixels, stored low byte first, into three-byte pixels, row by row. Bits 0-4
 * are written first, bits 5-9 second and bits 10-14 third, each scaled to 0..255. Bit 15 is not
 * read.
 */
package com.belvovio.metadata.internal.common.imaging.core.internal.colorconvert2;

import com.belvovio.metadata.internal.c.a.i.internal.pixels.ArrayEntry;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.ColorModel2;

public class Rgb555ToBgrConverter extends PixelConverter {
   public Rgb555ToBgrConverter(int width, int height, int stride, ColorModel2 sourceColorModel, ArrayEntry entry, ColorModel2 destinationColorModel, int destinationDepth) {
      super(width, height, stride, sourceColorModel, entry.copy(), destinationColorModel, destinationDepth);
   }

   @Override
   protected void convertRows(byte[] source, int sourceOffset, int startBit, int pixelCount, int rowCount, byte[] destination, int destinationOffset, int destinationStride) {
      for(int row = 0; row < rowCount; ++row) {
         int sourceIndex = sourceOffset + super.sourceStride * row;
         int destinationIndex = row * destinationStride + destinationOffset;

         for(int column = 0; column < pixelCount; ++column) {
            int pixelOffset = column * 2;
            // Two source bytes per pixel, low byte first. Example: bytes 0x00, 0x7C give 0x7C00,
            // so bits 10-14 hold 31, which becomes 255.5 after scaling and rounding, stored as
            // 255.
            int rgb555 = source[sourceIndex + pixelOffset] & 255 | (source[sourceIndex + pixelOffset + 1] & 255) << 8;
            // 8.2258... is 255 / 31, scaling each 5-bit channel to 8 bits
            byte red = (byte)(int)(8.225806451612904 * ((rgb555 & 0x7C00) >> 10) + 0.5);
            byte green = (byte)(int)(8.225806451612904 * ((rgb555 & 0x3E0) >> 5) + 0.5);
            // Adding 0.5 before the cast rounds to nearest, so 0 stays 0 and 31 reaches 255.
            destination[destinationIndex++] = (byte)(int)(8.225806451612904 * (rgb555 & 0x1F) + 0.5);
            destination[destinationIndex++] = green;
            destination[destinationIndex++] = red;
         }
      }

   }
}
