package com.belvovio.metadata.internal.c.a.i.internal.pixelconvert;

class GrayToGrayAlpha extends BaseFilter {
   @Override
   protected void convert(byte[] input, int inputOffset, int inputLength, int width, int height, byte[] output, int outputOffset, int outputStride) {
      int outputIndex = 0;

      for(int i = 0; i < input.length; ++i) {
         output[outputIndex] = input[i];
         // Each gray byte gains an opaque 0xFF alpha, doubling the length.
         output[outputIndex + 1] = -1;
         outputIndex += 2;
      }

   }
}
