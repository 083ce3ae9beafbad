/*
 * Expands each one-byte gray pixel into two bytes, the gray value followed by 0xFF, so each output
 * row needs twice the width in bytes.
 */
package com.belvovio.metadata.internal.c.a.i.internal.pixelconvert;

class GrayToGrayAlpha extends BaseFilter {
   @Override
   protected void convert(byte[] input, int inputOffset, int inputLength, int width, int height, byte[] output, int outputOffset, int outputStride) {
      for(int y = 0; y < height; ++y) {
         int inputIndex = inputOffset + this.stride * y;
         int outputIndex = y * outputStride + outputOffset;

         for(int x = 0; x < width; ++x) {
            output[outputIndex] = input[inputIndex++];
            // -1 is the byte 0xFF.
            output[outputIndex + 1] = -1;
            outputIndex += 2;
         }
      }

   }
}
