package com.belvovio.metadata.internal.c.a.i.internal.pixelconvert;

class Gray16ToGray8 extends BaseFilter {
   @Override
   protected void convert(byte[] input, int inputOffset, int inputLength, int width, int height, byte[] output, int outputOffset, int outputStride) {
      // Keeps the first byte of each two-byte sample of the region, row by row.
      for(int y = 0; y < height; ++y) {
         int inputIndex = inputOffset + this.stride * y;
         int outputIndex = y * outputStride + outputOffset;

         for(int x = 0; x < width; ++x, inputIndex += 2) {
            output[outputIndex++] = input[inputIndex];
         }
      }

   }
}
