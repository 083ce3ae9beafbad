/*
 * Turns two-byte gray samples into three-byte pixels: the first byte of each sample becomes the
 * first output byte, and the other two output bytes are set to 0x80.
 */
package com.belvovio.metadata.internal.c.a.i.internal.pixelconvert;

class GrayToYCbCr extends BaseFilter {
   @Override
   protected void convert(byte[] input, int inputOffset, int inputLength, int width, int height, byte[] output, int outputOffset, int outputStride) {
      for(int y = 0; y < height; ++y) {
         int inputIndex = inputOffset + this.stride * y;
         int outputIndex = y * outputStride + outputOffset;

         for(int x = 0; x < width; ++x, inputIndex += 2) {
            output[outputIndex] = input[inputIndex];
            // -128 as a byte is 0x80, which is 128 unsigned.
            output[outputIndex + 1] = -128;
            output[outputIndex + 2] = -128;
            outputIndex += 3;
         }
      }

   }
}
