package com.belvovio.metadata.internal.c.a.i.internal.pixelconvert;

class Gray16ToGray8 extends BaseFilter {
   @Override
   protected void convert(byte[] input, int inputOffset, int inputLength, int width, int height, byte[] output, int outputOffset, int outputStride) {
      int outputIndex = 0;

      // Keeps the first byte of each two-byte sample; output is half the input length.
      for(int i = 0; i < input.length; i += 2) {
         output[outputIndex++] = input[i];
      }

   }
}
