/*
 * Maps three-byte pixels to the nearest palette indices found by colorMap and packs several
 * indices into each output byte. A flush at the end of every row means rows never share a byte.
 */
package com.belvovio.metadata.internal.c.a.i.internal.pixelconvert;

class RgbToIndexed extends ClipShape {
   /**
    * Holds the byte being assembled. It is cleared after each flush and kept between calls.
    */
   private byte currentPixel;

   @Override
   protected void convert(byte[] input, int inputOffset, int inputLength, int width, int height, byte[] output, int outputOffset, int outputStride, int startShift) {
      for(int y = 0; y < height; ++y) {
         int rowStart = inputOffset + this.stride * y;
         int outputIndex = y * outputStride + outputOffset;
         int shift = startShift;
         int pixelIndex = rowStart;

         for(int x = 0; x < width; ++x) {
            int index = pixelIndex;
            byte blue = input[index++];
            byte green = input[index++];
            int argb = -16777216 | (input[index] & 255) << 16 | (green & 255) << 8 | blue & 255;
            int nearestColorIndex = this.colorMap.getNearestColorIndex(argb);
            if (nearestColorIndex > this.maxIndex) {
               nearestColorIndex = this.defaultIndex;
            }

            // Pack several palette indices into one output byte.
            this.currentPixel = (byte)(this.currentPixel & 255 | (byte)(nearestColorIndex << shift) & 255);
            shift -= this.bitsPerPixel;
            // With 4 bits per pixel and shifts of 4, indices 3 and 5 build 0x30 and then 0x35,
            // which is written once the shift drops to -4.
            if (shift < 0 || x + 1 == width) {
               shift = this.resetShift;
               output[outputIndex++] = this.currentPixel;
               this.currentPixel = 0;
            }

            pixelIndex += this.pixelStep;
         }
      }

   }
}
