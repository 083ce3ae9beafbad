package com.belvovio.metadata.internal.c.a.i.internal.pixelconvert;

import com.belvovio.metadata.internal.c.a.i.internal.qE.ColorMath;
import com.belvovio.metadata.internal.thirdparty.engine.imaging.internal.util.ByteConverter;

public class Int32ToYCbCr extends BaseFilter {
   @Override
   protected void convert(byte[] input, int inputOffset, int inputLength, int width, int height, byte[] output, int outputOffset, int outputStride) {
      // Walks width ints of each row, from inputOffset plus stride per row, writing from
      // outputOffset plus outputStride per row.
      for(int y = 0; y < height; ++y)
      for(int i = inputOffset + this.stride * y, end = i + width * 4, outputIndex = outputOffset + outputStride * y; i < end; i += 4) {
         // Each four-byte int becomes one luma byte; chroma is set to neutral 0x80.
         output[outputIndex] = ColorMath.intToByte(ByteConverter.toInt32(input, i));
         output[outputIndex + 1] = -128;
         output[outputIndex + 2] = -128;
         outputIndex += 3;
      }

   }
}
