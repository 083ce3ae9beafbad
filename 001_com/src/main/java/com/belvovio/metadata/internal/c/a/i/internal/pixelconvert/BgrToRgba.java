/*
 * Turns three-byte pixels into four-byte ones: the first and third bytes trade places and 0xFF is
 * appended, so (10, 20, 30) becomes (30, 20, 10, 0xFF).
 */
package com.belvovio.metadata.internal.c.a.i.internal.pixelconvert;

class BgrToRgba extends BaseFilter {
   @Override
   protected void convert(byte[] input, int inputOffset, int inputLength, int width, int height, byte[] output, int outputOffset, int outputStride) {
      for(int y = 0; y < height; ++y) {
         int inputIndex = inputOffset + this.stride * y;
         int outputIndex = y * outputStride + outputOffset;

         for(int x = 0; x < width; ++x) {
            byte first = input[inputIndex++];
            byte second = input[inputIndex++];
            byte third = input[inputIndex++];
            output[outputIndex++] = third;
            output[outputIndex++] = second;
            output[outputIndex++] = first;
            // -1 as a byte is 0xFF.
            output[outputIndex++] = -1;
         }
      }

   }
}
