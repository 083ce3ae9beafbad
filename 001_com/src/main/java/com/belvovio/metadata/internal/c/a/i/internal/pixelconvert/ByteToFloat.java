package com.belvovio.metadata.internal.c.a.i.internal.pixelconvert;

import com.belvovio.metadata.internal.bytes2.ByteConverters;

public class ByteToFloat extends BaseFilter {
   @Override
   protected void convert(byte[] input, int inputOffset, int inputLength, int width, int height, byte[] output, int outputOffset, int outputStride) {
      // Converts width bytes of each row, from inputOffset plus stride per row, writing four
      // bytes per input byte from outputOffset plus outputStride per row.
      for(int y = 0; y < height; ++y)
      for(int i = inputOffset + this.stride * y, end = i + width, outputIndex = outputOffset + outputStride * y; i < end; ++i) {
         ByteConverters.alternate.putFloat((float)(input[i] & 255), output, outputIndex);
         outputIndex += 4;
      }

   }
}
