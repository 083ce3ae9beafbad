/*
 * Maps rows of packed palette indices to new indices through one 256-entry table. Each source byte
 * becomes one output byte, with every mapped index at the bit position it was read from. The
 * constructor fills the table either from the inherited remap table or by matching each expanded
 * source palette color to the nearest destination palette color. convertRows then only does byte
 * lookups.
 */
package com.belvovio.metadata.internal.common.imaging.core.internal.colorconvert2;

import com.belvovio.metadata.internal.common.imaging.core.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.MathHelper;
import com.belvovio.metadata.internal.common.imaging.core.internal.palettes.ColorPalette;
import com.belvovio.metadata.internal.common.imaging.core.internal.palettes.ColorRemapTable;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.ArrayEntry;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.ColorModel2;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.PixelLookupCache;

public final class PaletteRemapRowConverter extends PixelConverter {
   private final byte[] packedTable;

   public PaletteRemapRowConverter(int width, int height, int stride, ColorPalette sourcePalette, ColorModel2 colorModel, ArrayEntry entry, int destinationDepth, ColorPalette destinationPalette, int conversionMode, ColorRemapTable remapTable, int fallbackIndex) {
      super(width, height, stride, colorModel, entry.copy(), colorModel, destinationDepth);
      if (sourcePalette == null) {
         throw new ArgumentNullException("sourcePalette");
      } else if (destinationPalette == null) {
         throw new ArgumentNullException("destinationPalette");
      } else {
         this.packedTable = new byte[256];
         int colorCount = (int)MathHelper.pow(2.0D, super.sourceBitsPerPixel);
         Object unused = null;
         int pixelsPerByte = 8 / super.sourceBitsPerPixel;
         int indexMask = colorCount - 1;
         // Matches above the largest source index, 2^depth - 1, are replaced by fallbackIndex.
         int maxIndex = indexMask;
         // Mode 2 maps through the inherited remap table; every other mode matches colors.
         if (conversionMode == 2) {
            byte[] remap = this.buildRemapTable(remapTable, colorModel, colorModel, colorCount, colorCount);

            for(int value = 0; value < 256; ++value) {
               int shift = 8 - super.sourceBitsPerPixel;
               byte packed = 0;

               // Example with 4-bit pixels: value 0xAB holds index 0xA at shift 4 and 0xB at shift
               // 0, and the mapped indices go back to those same shifts.
               for(int pixel = 0; pixel < pixelsPerByte; ++pixel) {
                  packed = (byte)(packed & 255 | (remap[value >> shift & indexMask] & 255) << shift & 255);
                  shift -= super.sourceBitsPerPixel;
               }

               this.packedTable[value] = packed;
            }
         } else {
            int[] sourceColors = expandPalette(sourcePalette, super.sourceBitsPerPixel).getColors();
            // Nearest-color matches come from a PixelLookupCache built over the destination
            // palette.
            PixelLookupCache lookup = new PixelLookupCache(destinationPalette);

            for(int value = 0; value < 256; ++value) {
               int shift = 8 - super.sourceBitsPerPixel;
               byte packed = 0;

               for(int pixel = 0; pixel < pixelsPerByte; ++pixel) {
                  int index = lookup.getNearestColorIndex(sourceColors[value >> shift & indexMask]);
                  if (index > maxIndex) {
                     index = fallbackIndex;
                  }

                  packed = (byte)(packed & 255 | index << shift & 255);
                  shift -= super.sourceBitsPerPixel;
               }

               this.packedTable[value] = packed;
            }
         }

      }
   }

   @Override
   protected void convertRows(byte[] source, int sourceOffset, int startBit, int pixelCount, int rowCount, byte[] destination, int destinationOffset, int destinationStride) {
      // Counts the source bytes the span touches. Example: 2-bit pixels, startBit 4 and 4 pixels
      // give (4 + 8 - 1) / 8 - 0 + 1 = 2 bytes. Bytes are translated whole, so other pixels
      // sharing the first or last byte are mapped too.
      int byteCount = (startBit + pixelCount * super.sourceBitsPerPixel - 1) / 8 - startBit / 8 + 1;

      for(int row = 0; row < rowCount; ++row) {
         int sourceIndex = sourceOffset + super.sourceStride * row;
         int destinationIndex = row * destinationStride + destinationOffset;

         for(int column = 0; column < byteCount; ++column) {
            // Output byte column matches source byte column, because the table keeps every pixel
            // in place.
            destination[destinationIndex + column] = this.packedTable[source[sourceIndex + column] & 255];
         }
      }

   }
}
