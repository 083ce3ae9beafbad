/*
 * Expands gray samples into four-byte pixels: the gray byte is copied into the first three
 * positions and 0xFF goes into the fourth.
 */
package com.belvovio.metadata.internal.c.a.i.internal.pixelconvert;

class GrayToRgba extends BaseFilter {
   @Override
   protected void convert(byte[] input, int inputOffset, int inputLength, int width, int height, byte[] output, int outputOffset, int outputStride) {
      for(int y = 0; y < height; ++y) {
         int inputIndex = inputOffset + this.stride * y;
         int outputIndex = y * outputStride + outputOffset;

         for(int x = 0; x < width; ++x) {
            byte gray = input[inputIndex];
            output[outputIndex++] = gray;
            output[outputIndex++] = gray;
            output[outputIndex++] = gray;
            output[outputIndex++] = -1;
            // Input advances two bytes per pixel, so only the first byte of each two-byte sample
            // is read.
            inputIndex += 2;
         }
      }

   }
}
