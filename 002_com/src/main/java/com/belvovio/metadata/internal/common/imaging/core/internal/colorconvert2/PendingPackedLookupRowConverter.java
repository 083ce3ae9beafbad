/*
 * Packs several source bytes into each output byte through plane 0 of the inherited lookup table.
 * Each looked-up byte holds its index in the top bits; it is shifted into place and ORed into
 * pendingByte, which is written once full. pendingByte is kept on the instance, so an output byte
 * left incomplete at the end of one call is finished by the next.
 */
package com.belvovio.metadata.internal.common.imaging.core.internal.colorconvert2;

import com.belvovio.metadata.internal.common.imaging.core.internal.palettes.ColorPalette;
import com.belvovio.metadata.internal.common.imaging.core.internal.palettes.ColorRemapTable;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.ArrayEntry;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.ColorModel2;

public class PendingPackedLookupRowConverter extends PackedLookupRowConverter {
   /**
    * The output byte being assembled; it is reset to zero after every write.
    */
   private byte pendingByte;

   public PendingPackedLookupRowConverter(int width, int height, int stride, ColorPalette sourcePalette, ColorModel2 sourceColorModel, ArrayEntry entry, int destinationDepth, ColorPalette destinationPalette, ColorModel2 destinationColorModel, int conversionMode, ColorRemapTable remapTable, int fallbackIndex) {
      super(width, height, stride, sourcePalette, sourceColorModel, entry.copy(), destinationDepth, destinationPalette, destinationColorModel, conversionMode, remapTable, fallbackIndex);
   }

   @Override
   protected void convertRows(byte[] source, int sourceOffset, int startBit, int pixelCount, int rowCount, byte[] destination, int destinationOffset, int destinationStride) {
      int lastByte = (startBit + pixelCount * super.sourceBitsPerPixel - 1) / 8;
      int sourceByteCount = lastByte - startBit / 8 + 1;
      // Source bytes per output byte. Example: an 8-bit source into a 4-bit destination gives
      // depthRatio 2 and partShift 4. The first byte's index stays in the high nibble and the
      // second is shifted into the low nibble.
      int depthRatio = super.sourceBitsPerPixel / super.bitsPerPixel;
      int groupBits = depthRatio * 8;
      int partShift = 8 / depthRatio;
      // Position of the span within its group of depthRatio source bytes. Example: 8-bit to 4-bit
      // with startBit 8 gives 8 % 16 / 8 = 1, so the span continues the pending byte's low nibble.
      int firstPart = startBit % groupBits / 8;
      // A partly filled byte is written out at the end of every row but the span's last, and on
      // that last row only when the span ends at the image row end; otherwise it stays pending
      // for a later call.
      boolean reachesRowEnd = lastByte == (super.sourceColorModel.getWidth() * super.sourceBitsPerPixel - 1) / 8;

      for(int row = 0; row < rowCount; ++row) {
         int sourceIndex = sourceOffset + super.sourceStride * row;
         int destinationIndex = row * destinationStride + destinationOffset;
         int part = firstPart;

         for(int column = 0; column < sourceByteCount; ++column) {
            byte value = source[sourceIndex++];
            byte shifted = (byte)((super.lookupTable[value & 255] & 255) >> partShift * part);
            this.pendingByte = (byte)(this.pendingByte & 255 | shifted & 255);
            // After depthRatio source bytes the output byte is complete.
            if (++part == depthRatio) {
               part = 0;
               destination[destinationIndex++] = this.pendingByte;
               this.pendingByte = 0;
            }
         }

         // flush a partially filled byte at the end of the row
         if ((reachesRowEnd || row < rowCount - 1) && part > 0) {
            // The destination index is not advanced here, because the next row starts at its own
            // stride offset.
            destination[destinationIndex] = this.pendingByte;
            this.pendingByte = 0;
         }
      }

   }
}
