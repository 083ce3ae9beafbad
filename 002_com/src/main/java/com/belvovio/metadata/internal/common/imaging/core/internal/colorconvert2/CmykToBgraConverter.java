/*
 * Converts three-byte pixels into four-byte output. Each source byte becomes its complement 1 -
 * value / 255, and the smallest complement is taken as a shared black level. Each complement minus
 * black, divided by 1 - black, is written scaled to 0..255, followed by the black level.
 * colorSpace.prepare() on the inherited color space is called once per call, before any row is
 * processed.
 */
package com.belvovio.metadata.internal.common.imaging.core.internal.colorconvert2;

import com.belvovio.metadata.internal.c.a.i.internal.arrays.MathHelper;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.ArrayEntry;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.ColorModel2;

public class CmykToBgraConverter extends PixelConverter {
   public CmykToBgraConverter(int width, int height, int stride, ColorModel2 sourceColorModel, ArrayEntry entry, ColorModel2 destinationColorModel, int destinationDepth) {
      super(width, height, stride, sourceColorModel, entry.copy(), destinationColorModel, destinationDepth);
   }

   @Override
   protected void convertRows(byte[] source, int sourceOffset, int startBit, int pixelCount, int rowCount, byte[] destination, int destinationOffset, int destinationStride) {
      super.colorSpace.prepare();

      for(int row = 0; row < rowCount; ++row) {
         int sourceStart = sourceOffset + super.sourceStride * row;
         int destinationIndex = row * destinationStride + destinationOffset;
         int sourceIndex = sourceStart;

         for(int column = 0; column < pixelCount; ++column) {
            double firstInverse = 1.0 - (source[sourceIndex++] & 255) / 255.0;
            double secondInverse = 1.0 - (source[sourceIndex++] & 255) / 255.0;
            double thirdInverse = 1.0 - (source[sourceIndex++] & 255) / 255.0;
            // Complements never exceed 1, so the leading min with 1.0 leaves the first complement
            // as it is.
            double black = MathHelper.min(1.0, firstInverse);
            black = MathHelper.min(black, secondInverse);
            black = MathHelper.min(black, thirdInverse);
            double thirdChannel;
            double secondChannel;
            double firstChannel;
            // When black is within 0.001 of 1, the divisor 1 - black is near zero, so the channels
            // are set to 0 instead. Example: source 0, 0, 0 gives complements 1, 1, 1 and output
            // 0, 0, 0, 255.
            if (MathHelper.abs(black - 1.0) < 0.001) {
               thirdChannel = 0.0;
               secondChannel = 0.0;
               firstChannel = 0.0;
            } else {
               // Example: source 255, 128, 0 gives complements 0, 0.498 and 1 with black 0, so the
               // output is 0, 127, 255, 0.
               firstChannel = (firstInverse - black) / (1.0 - black);
               secondChannel = (secondInverse - black) / (1.0 - black);
               thirdChannel = (thirdInverse - black) / (1.0 - black);
            }

            // Clamping to 0..255 before the cast keeps each result within one unsigned byte.
            destination[destinationIndex++] = (byte)(int)MathHelper.max(0.0, MathHelper.min(255.0, 255.0 * firstChannel));
            destination[destinationIndex++] = (byte)(int)MathHelper.max(0.0, MathHelper.min(255.0, 255.0 * secondChannel));
            destination[destinationIndex++] = (byte)(int)MathHelper.max(0.0, MathHelper.min(255.0, 255.0 * thirdChannel));
            destination[destinationIndex++] = (byte)(int)MathHelper.max(0.0, MathHelper.min(255.0, 255.0 * black));
         }
      }

   }
}
