/*
 * Turns three-byte pixels, read as blue, green and red, into two-byte gray plus alpha pixels, row
 * by row. Source rows are sourceStride bytes apart and output rows destinationStride bytes apart.
 */
package com.belvovio.metadata.internal.common.imaging.core.internal.colorconvert2;

import com.belvovio.metadata.internal.c.a.i.internal.pixels.ArrayEntry;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.ColorModel2;

public class BgrToGrayAlphaConverter extends PixelConverter {
   public BgrToGrayAlphaConverter(int width, int height, int stride, ColorModel2 sourceColorModel, ArrayEntry entry, ColorModel2 destinationColorModel, int destinationDepth) {
      super(width, height, stride, sourceColorModel, entry.copy(), destinationColorModel, destinationDepth);
   }

   @Override
   protected void convertRows(byte[] source, int sourceOffset, int startBit, int pixelCount, int rowCount, byte[] destination, int destinationOffset, int destinationStride) {
      for(int row = 0; row < rowCount; ++row) {
         int sourceStart = sourceOffset + super.sourceStride * row;
         int destinationIndex = row * destinationStride + destinationOffset;
         int sourceIndex = sourceStart;

         for(int column = 0; column < pixelCount; ++column) {
            byte blue = source[sourceIndex++];
            byte green = source[sourceIndex++];
            byte red = source[sourceIndex++];
            // The three weights add up to 1, so the sum stays within 0..255, and the cast
            // truncates rather than rounds. Example: red 0, green 255 and blue 0 give 182.376,
            // stored as 182.
            destination[destinationIndex++] = (byte)(int)(0.2126 * (red & 255) + 0.7152 * (green & 255) + 0.0722 * (blue & 255));
            // The alpha byte is 0xFF, fully opaque, for every pixel.
            destination[destinationIndex++] = (byte)-1;
         }
      }

   }
}
