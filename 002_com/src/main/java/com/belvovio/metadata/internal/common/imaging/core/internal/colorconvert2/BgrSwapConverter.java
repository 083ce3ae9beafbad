/*
 * Reorders three-byte pixels row by row: the first and third byte of each pixel swap places and
 * the middle byte stays. So a pixel stored as blue, green, red comes out as red, green, blue, and
 * the reverse.
 */
package com.belvovio.metadata.internal.common.imaging.core.internal.colorconvert2;

import com.belvovio.metadata.internal.c.a.i.internal.pixels.ArrayEntry;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.ColorModel2;

public class BgrSwapConverter extends PixelConverter {
   public BgrSwapConverter(int width, int height, int stride, ColorModel2 sourceColorModel, ArrayEntry entry, ColorModel2 destinationColorModel, int destinationDepth) {
      super(width, height, stride, sourceColorModel, entry.copy(), destinationColorModel, destinationDepth);
   }

   @Override
   protected void convertRows(byte[] source, int sourceOffset, int startBit, int pixelCount, int rowCount, byte[] destination, int destinationOffset, int destinationStride) {
      for(int row = 0; row < rowCount; ++row) {
         // Source rows are sourceStride bytes apart and output rows destinationStride bytes apart,
         // so padding at the end of either row is skipped.
         int sourceStart = sourceOffset + super.sourceStride * row;
         int destinationIndex = row * destinationStride + destinationOffset;
         int sourceIndex = sourceStart;

         // Example: source bytes 10, 20, 30 are written as 30, 20, 10.
         for(int column = 0; column < pixelCount; ++column) {
            byte first = source[sourceIndex++];
            byte second = source[sourceIndex++];
            byte third = source[sourceIndex++];
            destination[destinationIndex++] = third;
            destination[destinationIndex++] = second;
            destination[destinationIndex++] = first;
         }
      }

   }
}
