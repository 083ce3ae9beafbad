/*
 * Converts rows of packed palette indices from one bit depth to another with a precomputed table,
 * so each source byte is translated by table reads. The constructor works out how many output
 * bytes one source byte expands into and fills one 256-entry plane per output byte. convertRows
 * walks the source bytes of each row and copies out the matching plane entries. Depending on the
 * mode, an index is matched to the nearest destination palette color, kept as is, or taken from
 * the inherited remap table.
 */
package com.belvovio.metadata.internal.common.imaging.core.internal.colorconvert2;

import com.belvovio.metadata.internal.common.imaging.core.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.MathHelper;
import com.belvovio.metadata.internal.common.imaging.core.internal.palettes.ColorPalette;
import com.belvovio.metadata.internal.common.imaging.core.internal.palettes.ColorRemapTable;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.ArrayEntry;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.ColorModel2;

public class PackedLookupRowConverter extends PixelConverter {
   /**
    * Planes of 256 entries laid end to end: entry 256 * k + v is output byte k for source byte
    * value v. A subclass reads plane 0 directly.
    */
   protected final byte[] lookupTable;
   /**
    * Output bytes produced per source byte, never less than 1.
    */
   private int pixelsPerByte;
   /**
    * Source bits covered by one output byte.
    */
   private final int bitsPerSample;

   public PackedLookupRowConverter(int width, int height, int stride, ColorPalette sourcePalette, ColorModel2 sourceColorModel, ArrayEntry entry, int destinationDepth, ColorPalette destinationPalette, ColorModel2 destinationColorModel, int conversionMode, ColorRemapTable remapTable, int fallbackIndex) {
      super(width, height, stride, sourceColorModel, entry.copy(), destinationColorModel, destinationDepth);
      // Both palettes are required in every mode, though only mode 1 reads them here.
      if (sourcePalette == null) {
         throw new ArgumentNullException("sourcePalette");
      } else if (destinationPalette == null) {
         throw new ArgumentNullException("destinationPalette");
      } else {
         int sourceColorCount = (int)MathHelper.pow(2.0D, super.sourceBitsPerPixel);
         int sourcePixelsPerByte = 8 / super.sourceBitsPerPixel;
         int sourceMask = sourceColorCount - 1;
         int destinationColorCount = (int)MathHelper.pow(2.0D, super.bitsPerPixel);
         int destinationMask = destinationColorCount - 1;
         int destinationPixelsPerByte = 8 / super.bitsPerPixel;
         // Example: a 1-bit source into a 4-bit destination has 8 source pixels per byte and 2 per
         // output byte. So each source byte expands into 4 output bytes of 2 pixels each
         // (groupSize 2), and the table holds 1024 entries.
         this.pixelsPerByte = sourcePixelsPerByte / destinationPixelsPerByte;
         int groupSize = destinationPixelsPerByte;
         // A zero ratio means one output byte holds more pixels than one source byte, as with an
         // 8-bit source into a 4-bit destination. Then a single output byte carries all the source
         // byte's pixels in its top bits.
         if (this.pixelsPerByte == 0) {
            this.pixelsPerByte = 1;
            groupSize = sourcePixelsPerByte;
         }

         this.bitsPerSample = 8 / this.pixelsPerByte;
         this.lookupTable = new byte[256 * this.pixelsPerByte];
         if (conversionMode == 1) {
            int[] sourceColors = expandPalette(sourcePalette, super.sourceBitsPerPixel).getColors();

            // For each byte value, source pixels are read from the high bits down. Each group of
            // groupSize pixels fills one output byte, also from the high bits down, and each next
            // group goes to the next plane.
            for(int value = 0; value < 256; ++value) {
               int sourceShift = 8 - super.sourceBitsPerPixel;
               int pixel = 0;
               int tableOffset = 0;

               while(pixel < sourcePixelsPerByte) {
                  byte packed = 0;
                  int destinationShift = 8 - super.bitsPerPixel;

                  for(int part = 0; part < groupSize; ++part) {
                     int index = destinationPalette.getNearestColorIndex(sourceColors[value >> sourceShift & sourceMask]);
                     // A palette match too large for the destination depth is replaced by
                     // fallbackIndex.
                     if (index > destinationMask) {
                        index = fallbackIndex;
                     }

                     packed = (byte)(packed & 255 | index << destinationShift & 255);
                     sourceShift -= super.sourceBitsPerPixel;
                     destinationShift -= super.bitsPerPixel;
                  }

                  this.lookupTable[value + tableOffset] = packed;
                  pixel += groupSize;
                  tableOffset += 256;
               }
            }
         } else if (conversionMode == 0) {
            for(int value = 0; value < 256; ++value) {
               int sourceShift = 8 - super.sourceBitsPerPixel;
               int pixel = 0;
               int tableOffset = 0;

               while(pixel < sourcePixelsPerByte) {
                  byte packed = 0;
                  int destinationShift = 8 - super.bitsPerPixel;

                  for(int part = 0; part < groupSize; ++part) {
                     int index = value >> sourceShift & sourceMask;
                     int mapped = index;
                     // Example: index 19 from an 8-bit source into a 4-bit destination, where the
                     // mask is 15, becomes fallbackIndex.
                     if (index > destinationMask) {
                        mapped = fallbackIndex;
                     }

                     packed = (byte)(packed & 255 | mapped << destinationShift & 255);
                     sourceShift -= super.sourceBitsPerPixel;
                     destinationShift -= super.bitsPerPixel;
                  }

                  this.lookupTable[value + tableOffset] = packed;
                  pixel += groupSize;
                  tableOffset += 256;
               }
            }
         } else {
            // Any other mode maps each source index through the inherited remap table and places
            // the entries unchanged.
            byte[] remap = this.buildRemapTable(remapTable, sourceColorModel, destinationColorModel, sourceColorCount, destinationColorCount);

            for(int value = 0; value < 256; ++value) {
               int sourceShift = 8 - super.sourceBitsPerPixel;
               int pixel = 0;
               int tableOffset = 0;

               while(pixel < sourcePixelsPerByte) {
                  byte packed = 0;
                  int destinationShift = 8 - super.bitsPerPixel;

                  for(int part = 0; part < groupSize; ++part) {
                     packed = (byte)(packed & 255 | (remap[value >> sourceShift & sourceMask] & 255) << destinationShift & 255);
                     sourceShift -= super.sourceBitsPerPixel;
                     destinationShift -= super.bitsPerPixel;
                  }

                  this.lookupTable[value + tableOffset] = packed;
                  pixel += groupSize;
                  tableOffset += 256;
               }
            }
         }

      }
   }

   @Override
   protected void convertRows(byte[] source, int sourceOffset, int startBit, int pixelCount, int rowCount, byte[] destination, int destinationOffset, int destinationStride) {
      // sourceByteCount counts the source bytes the span touches from startBit.
      // destinationByteCount counts the output bytes it covers once bit positions are scaled by
      // pixelsPerByte.
      int rowBits = pixelCount * super.sourceBitsPerPixel;
      int sourceByteCount = (startBit + rowBits - 1) / 8 - startBit / 8 + 1;
      int firstDestinationByte = startBit * this.pixelsPerByte / 8;
      int destinationByteCount = ((rowBits + startBit) * this.pixelsPerByte - 1) / 8 - firstDestinationByte + 1;
      // firstPart is the plane where the span starts within its first source byte. Example: 1-bit
      // to 4-bit (pixelsPerByte 4, bitsPerSample 2) with startBit 2 and 5 pixels gives 1 source
      // byte, 3 output bytes and firstPart 1. So planes 1, 2 and 3 are written.
      int firstPart = startBit / this.bitsPerSample % this.pixelsPerByte;

      for(int row = 0; row < rowCount; ++row) {
         int sourceIndex = sourceOffset + super.sourceStride * row;
         int destinationIndex = row * destinationStride + destinationOffset;
         int tableOffset = firstPart * 256;
         int written = 0;
         int part = firstPart;

         for(int column = 0; column < sourceByteCount; ++column) {
            byte value = source[sourceIndex++];
            // Only the first source byte can start mid-way. The count is also capped by the output
            // bytes still owed, so the last source byte can stop early.
            int partCount = MathHelper.min(MathHelper.min(this.pixelsPerByte, this.pixelsPerByte - part), destinationByteCount - written);

            for(int step = 0; step < partCount; ++step) {
               byte mapped = this.lookupTable[tableOffset + (value & 255)];
               destination[destinationIndex + written++] = mapped;
               tableOffset += 256;
            }

            // Every later source byte starts again at plane 0.
            tableOffset = 0;
            part = 0;
         }
      }

   }
}
