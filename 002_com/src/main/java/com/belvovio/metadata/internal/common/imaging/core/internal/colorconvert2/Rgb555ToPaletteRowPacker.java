/*
 * Converts 16-bit 5-5-5 pixels into packed palette indices. Each pixel is expanded to an opaque
 * color with 8 bits per channel and matched to the nearest entry of the inherited destination
 * palette. The match is ORed into pendingByte at a falling shift. The inherited base supplies
 * bytesPerPixel, maxIndex, fallbackIndex and resetShiftValue.
 */
package com.belvovio.metadata.internal.common.imaging.core.internal.colorconvert2;

import com.belvovio.metadata.internal.common.imaging.core.internal.palettes.ColorPalette;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.ArrayEntry;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.ColorModel2;

public class Rgb555ToPaletteRowPacker extends IndexedPixelPackerBase {
   /**
    * The output byte being filled. It is written and cleared when full and at each row's last
    * pixel, so nothing carries over into the next row or call.
    */
   private byte pendingByte;

   public Rgb555ToPaletteRowPacker(int width, int height, int stride, ColorModel2 sourceColorModel, ArrayEntry entry, ColorModel2 destinationColorModel, int destinationDepth, ColorPalette destinationPalette, int fallbackIndex) {
      super(width, height, stride, sourceColorModel, entry.copy(), destinationColorModel, destinationDepth, destinationPalette, fallbackIndex);
   }

   @Override
   protected void packRows(byte[] source, int sourceOffset, int startBit, int pixelCount, int rowCount, byte[] destination, int destinationOffset, int destinationStride, int firstShift) {
      for(int row = 0; row < rowCount; ++row) {
         int sourceIndex = sourceOffset + super.sourceStride * row;
         int destinationIndex = row * destinationStride + destinationOffset;
         int shift = firstShift;

         for(int column = 0; column < pixelCount; ++column) {
            int pixelOffset = column * super.bytesPerPixel;
            int rgb555 = source[sourceIndex + pixelOffset] & 255 | (source[sourceIndex + pixelOffset + 1] & 255) << 8;
            // 8.2258... is 255 / 31, scaling each 5-bit channel to 8 bits
            int index = super.destinationPalette.getNearestColorIndex(0xFF000000 | (int)(8.225806451612904 * ((rgb555 & 0x7C00) >> 10) + 0.5) << 16
                  | (int)(8.225806451612904 * ((rgb555 & 0x3E0) >> 5) + 0.5) << 8
                  | (int)(8.225806451612904 * (rgb555 & 0x1F) + 0.5));
            // Matches beyond the largest index of the destination depth are replaced by
            // fallbackIndex.
            if (index > super.maxIndex) {
               index = super.fallbackIndex;
            }

            // The shifted index is cut to one byte, so only bits that fit at this shift are kept.
            this.pendingByte = (byte)(this.pendingByte & 255 | (byte)(index << shift) & 255);
            shift -= super.bitsPerPixel;
            // Example with 4-bit indices and a shift of 4: the first pixel fills bits 4-7 and the
            // shift drops to 0. The second fills bits 0-3, the shift goes negative and the byte is
            // written. Only a row's first byte starts at firstShift; later bytes start at
            // resetShiftValue.
            if (shift < 0 || column + 1 == pixelCount) {
               shift = super.resetShiftValue;
               destination[destinationIndex++] = this.pendingByte;
               this.pendingByte = 0;
            }
         }
      }

   }
}
