/*
 * Converts lines of three-byte colour pixels into palette indices packed several to a byte. Each
 * pixel is built into an opaque ARGB int and looked up in the inherited palette, falling back to
 * defaultIndex when the found index exceeds maxIndex. Indices are placed from the high bits down,
 * starting at startShift and stepping by sourceBitsPerPixel. A byte is written when it fills or
 * the line ends. The packedByte field carries the partial byte between pixels.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.colorconversion;

import com.belvovio.metadata.internal.shaded.graphics.psd.internal.color.Palette;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.ChannelLayout;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.PixelFormat;

class IndexedBitPacker extends BitPackedConverter {
   /**
    * Holds the byte being filled; it is set back to 0 after every write, and because every line
    * ends with a write, each line starts from an empty byte.
    */
   private byte packedByte;

   public IndexedBitPacker(int width, int height, int sourceStride, ChannelLayout sourceLayout, PixelFormat pixelFormat, ChannelLayout destinationLayout, int destinationStride, Palette palette, int bitsPerPixel) {
      super(width, height, sourceStride, sourceLayout, pixelFormat.getValue(), destinationLayout, destinationStride, palette, bitsPerPixel);
   }

   @Override
   protected void packLines(byte[] source, int sourceOffset, int sourceLength, int width, int lineCount, byte[] destination, int destinationOffset, int destinationStride, int startShift) {
      for (int line = 0; line < lineCount; ++line) {
         int lineStart = sourceOffset + super.sourceLineSize * line;
         int destinationIndex = line * destinationStride + destinationOffset;
         int shift = startShift;
         int sourceIndex = lineStart;

         for (int x = 0; x < width; ++x) {
            // The first source byte lands in bits 16 to 23, the second in 8 to 15 and the third in
            // 0 to 7, with alpha forced to 0xFF so the lookup always sees an opaque colour.
            int color = 0xff000000 | (source[sourceIndex++] & 255) << 16 | (source[sourceIndex++] & 255) << 8 | source[sourceIndex++] & 255;
            int index = super.palette.findIndex(color);
            // Indices above maxIndex would not fit in sourceBitsPerPixel bits, so they are
            // replaced by defaultIndex.
            if (index > super.maxIndex) {
               index = super.defaultIndex;
            }

            index <<= shift;
            // ORs the shifted index into the pending byte; only its low 8 bits survive the byte
            // cast.
            this.packedByte = (byte)(this.packedByte & 255 | (byte)index & 255);
            // With 4 bits per pixel and a start shift of 4, the first index fills bits 4 to 7 and
            // the second bits 0 to 3, after which shift reaches -4 and the byte is written.
            shift -= super.sourceBitsPerPixel;
            // Flush the byte when it is full or the line ends
            if (shift < 0 || x + 1 == width) {
               // Restarting at initialShift means the next byte fills from its high bits, while
               // startShift applies only to the first byte of each line.
               shift = super.initialShift;
               destination[destinationIndex++] = this.packedByte;
               this.packedByte = 0;
            }
         }
      }

   }
}
