/*
 * Reorders three-byte pixels by swapping the first and third bytes. Input rows start stride bytes
 * apart and output rows start outputStride bytes apart, each counted from its own offset.
 */
package com.belvovio.metadata.internal.c.a.i.internal.pixelconvert;

class BgrToRgb extends BaseFilter {
   @Override
   protected void convert(byte[] input, int inputOffset, int inputLength, int width, int height, byte[] output, int outputOffset, int outputStride) {
      for(int y = 0; y < height; ++y) {
         int inputIndex = inputOffset + this.stride * y;
         int outputIndex = y * outputStride + outputOffset;

         for(int x = 0; x < width; ++x) {
            byte first = input[inputIndex++];
            byte second = input[inputIndex++];
            byte third = input[inputIndex++];
            // The bytes are written in reverse order, so (10, 20, 30) becomes (30, 20, 10).
            output[outputIndex++] = third;
            output[outputIndex++] = second;
            output[outputIndex++] = first;
         }
      }

   }
}
