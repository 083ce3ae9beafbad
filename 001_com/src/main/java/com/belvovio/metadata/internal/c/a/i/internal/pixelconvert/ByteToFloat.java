package com.belvovio.metadata.internal.c.a.i.internal.pixelconvert;

import com.belvovio.metadata.internal.bytes2.ByteConverters;

public class ByteToFloat extends BaseFilter {
   @Override
   protected void convert(byte[] input, int inputOffset, int inputLength, int width, int height, byte[] output, int outputOffset, int outputStride) {
      int outputIndex = 0;

      // Converts every input byte, ignoring offsets and size; output must hold four bytes per
      // input byte.
      for(byte value : input) {
         ByteConverters.alternate.putFloat((float)(value & 255), output, outputIndex);
         outputIndex += 4;
      }

   }
}
