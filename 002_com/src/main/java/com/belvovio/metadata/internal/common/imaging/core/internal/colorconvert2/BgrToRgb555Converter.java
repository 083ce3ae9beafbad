/*
 * Packs three-byte pixels into 16-bit 5-5-5 values stored low byte first, row by row. The first
 * source byte of each pixel lands in bits 10-14, the second in bits 5-9 and the third in bits 0-4.
 * Bit 15 is always zero.
 */
package com.belvovio.metadata.internal.common.imaging.core.internal.colorconvert2;

import com.belvovio.metadata.internal.c.a.i.internal.pixels.ArrayEntry;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.ColorModel2;

public class BgrToRgb555Converter extends PixelConverter {
   public BgrToRgb555Converter(int width, int height, int stride, ColorModel2 sourceColorModel, ArrayEntry entry, ColorModel2 destinationColorModel, int destinationDepth) {
      super(width, height, stride, sourceColorModel, entry.copy(), destinationColorModel, destinationDepth);
   }

   @Override
   protected void convertRows(byte[] source, int sourceOffset, int startBit, int pixelCount, int rowCount, byte[] destination, int destinationOffset, int destinationStride) {
      for(int row = 0; row < rowCount; ++row) {
         int sourceStart = sourceOffset + super.sourceStride * row;
         int destinationIndex = row * destinationStride + destinationOffset;

         for(int column = 0; column < pixelCount; ++column) {
            // The source position is recomputed from the column at three bytes per pixel, so every
            // row starts at its own stride offset.
            int sourceIndex = column * 3 + sourceStart;
            byte first = source[sourceIndex++];
            byte second = source[sourceIndex++];
            byte third = source[sourceIndex++];
            // 8.2258... is 255 / 31, scaling each 8-bit channel down to 5 bits
            int rgb555 = 0x1F & (int)((third & 255) / 8.225806451612904 + 0.5)
                  | (0x1F & (int)((second & 255) / 8.225806451612904 + 0.5)) << 5
                  | (0x1F & (int)((first & 255) / 8.225806451612904 + 0.5)) << 10;
            // The low byte is written first, then the high byte. Example: bytes 255, 0, 0 give 31
            // << 10 = 0x7C00, written as 0x00 then 0x7C.
            destination[destinationIndex++] = (byte)(rgb555 & 255);
            destination[destinationIndex++] = (byte)((rgb555 & 0xFF00) >> 8);
         }
      }

   }
}
