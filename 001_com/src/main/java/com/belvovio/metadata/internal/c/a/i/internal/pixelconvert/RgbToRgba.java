/*
 * Widens three-byte pixels to four bytes by copying the three bytes in order and appending 0xFF,
 * so (10, 20, 30) becomes (10, 20, 30, 0xFF).
 */
package com.belvovio.metadata.internal.c.a.i.internal.pixelconvert;

class RgbToRgba extends BaseFilter {
   @Override
   protected void convert(byte[] input, int inputOffset, int inputLength, int width, int height, byte[] output, int outputOffset, int outputStride) {
      for(int y = 0; y < height; ++y) {
         int rowStart = inputOffset + this.stride * y;
         int outputIndex = y * outputStride + outputOffset;

         for(int x = 0; x < width; ++x) {
            // Each pixel is read at rowStart + 3x, independent of the previous pixel.
            int inputIndex = x * 3 + rowStart;
            byte first = input[inputIndex++];
            byte second = input[inputIndex++];
            byte third = input[inputIndex];
            output[outputIndex++] = first;
            output[outputIndex++] = second;
            output[outputIndex++] = third;
            output[outputIndex++] = -1;
         }
      }

   }
}
